// Stand-in for the scan engine SDK, a malware and rooting scan engine that can't be had here. The engine checks
// its licence (Constants.site_id and license_key) with its maker's licence server, which is not here either:
// this check refuses every licence, so no scan runs and no result is broadcast.
package com.secureland.smartmedic

import android.app.Activity
import android.util.Log

import com.secureland.smartmedic.core.Constants

object SmartMedic {
    fun init(activity: Activity) {
        val reason = if (Constants.site_id.isEmpty() || Constants.license_key.isEmpty()) "no licence set"
            else "no licence server"
        Log.w("SmartMedic", "licence of site '${Constants.site_id}' refused for ${activity.packageName}: $reason")
    }
}
