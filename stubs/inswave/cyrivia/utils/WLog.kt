// Stand-in for the host SDK's log (the host can't be had here): hands on to android.util.Log.
package inswave.cyrivia.utils

import android.util.Log

object WLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
