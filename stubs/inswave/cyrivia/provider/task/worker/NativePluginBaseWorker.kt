// Stand-in for the host SDK's base of plug-in workers (the host can't be had here): only what the plug-in uses.
package inswave.cyrivia.provider.task.worker

import android.app.Activity
import android.content.Intent

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.google.common.util.concurrent.ListenableFuture

import inswave.cyrivia.provider.ProviderManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * A plug-in worker on the host's application context. [startWork] calls [onCreate], which completes the result
 * through [completer]; the host forwards its activity's lifecycle to the other callbacks.
 */
abstract class NativePluginBaseWorker(providerManager: ProviderManager, parameters: WorkerParameters) :
    ListenableWorker(providerManager.activity.applicationContext, parameters) {

    /** The host activity. */
    val pluginWorkerActivity: Activity = providerManager.activity

    /** A scope on the main thread. */
    val cyriViaScope: CoroutineScope = MainScope()

    /** Completes the future that [startWork] returned. */
    var completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>? = null

    override fun startWork(): ListenableFuture<ListenableWorker.Result> =
        CallbackToFutureAdapter.getFuture { completer ->
            this.completer = completer
            onCreate()
            javaClass.simpleName
        }

    abstract fun onCreate()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)

    abstract fun onResume()

    abstract fun onPause()

    abstract fun onDestroy()
}
