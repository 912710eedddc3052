// Stand-in for the scan engine's receiver of package broadcasts (the engine can't be had here). It would scan
// an added or changed package, but only behind the engine's licence check, which refuses every licence here
// (see SmartMedic): it does nothing.
package com.TouchEn.mVaccine.b2b2c.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScanReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}
}
