// Stand-in for the scan engine's scan activity (the engine can't be had here). A scan runs only behind the
// engine's licence check, which refuses every licence here (see SmartMedic): it runs no scan, broadcasts no
// result and finishes.
package com.TouchEn.mVaccine.b2b2c.activity

import android.app.Activity
import android.os.Bundle
import android.util.Log

class BackgroundScanActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.w("BackgroundScanActivity", "no scan: the licence was refused")
        finish()
    }
}
