// Stand-in for the host SDK, the host program that loads this plug-in and can't be had here: only what the
// plug-in uses.
package inswave.cyrivia

import androidx.work.OneTimeWorkRequest

/**
 * The host SDK: plug-ins add their worker requests to [options], and the host runs each of them.
 */
object CyriViaSdk {
    val options = Options()

    class Options {
        /** The worker requests of the native plug-ins. */
        val nativePluginWorkerArr = ArrayList<OneTimeWorkRequest.Builder>()
    }
}
