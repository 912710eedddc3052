// Stand-in for the scan engine SDK's settings (the engine can't be had here): the licence that SmartMedic.init
// reads.
package com.secureland.smartmedic.core

object Constants {
    /** Licence site ID. */
    var site_id = ""

    /** Licence key. */
    var license_key = ""
}
