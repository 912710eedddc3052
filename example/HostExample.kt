// The start: the host's part (a host app and its SDK), which loads the plug-in, in one short example run under
// Robolectric (README: mvn test -Dtest=HostExample). The tests start the plug-in the same way.
package cyrivia.plugin.mvaccine

import android.app.Activity
import android.content.Context
import android.os.Looper

import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.TestListenableWorkerBuilder

import inswave.cyrivia.CyriViaSdk
import inswave.cyrivia.provider.ProviderManager
import inswave.cyrivia.provider.task.worker.NativePluginBaseWorker

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the whole host flow once and prints each state instead of asserting it: the receivers
 * before start, the worker result, the started scan with its extras, then the receivers and the
 * result after the lifecycle callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    /**
     * These helpers are shared with MVaccinePluginWorkerTest and MVaccineReceiverTest, so a change
     * to them changes those tests too.
     */
    companion object {
        /**
         * The host app registers the plug-in; the host SDK builds its worker from the request that it registered,
         * with a factory that hands the worker the host's ProviderManager.
         */
        fun registerAndBuildWorker(host: Activity, licenseID: String, licenseKey: String): NativePluginBaseWorker {
            // The options object is shared across the JVM; without this clear, requests left by
            // earlier init calls would make single() throw IllegalArgumentException.
            CyriViaSdk.options.nativePluginWorkerArr.clear()
            MVaccinePlugin().init(licenseID, licenseKey)
            // single() also fails if init added no request.
            val request = CyriViaSdk.options.nativePluginWorkerArr.single().build()
            // WorkManager's default factory calls a (Context, WorkerParameters) constructor. This
            // factory instead needs a public (ProviderManager, WorkerParameters) constructor, and
            // getConstructor throws NoSuchMethodException if the worker lacks one.
            val factory = object : WorkerFactory() {
                override fun createWorker(context: Context, workerClassName: String, parameters: WorkerParameters) =
                    Class.forName(workerClassName)
                        .getConstructor(ProviderManager::class.java, WorkerParameters::class.java)
                        .newInstance(ProviderManager(host), parameters) as ListenableWorker
            }
            // The cast throws ClassCastException if the registered worker doesn't extend
            // NativePluginBaseWorker.
            return TestListenableWorkerBuilder.from(host, request).setWorkerFactory(factory).build()
                as NativePluginBaseWorker
        }

        /**
         * Robolectric records receivers as instances; mapping them to simple names lets callers
         * compare them, and a receiver registered twice appears twice.
         */
        fun receivers(host: Activity) =
            shadowOf(host.application).registeredReceivers.map { it.broadcastReceiver.javaClass.simpleName }
    }

    @Test
    fun run() {
        // setup() takes the activity through create, start and resume, so it can start activities
        // and register receivers.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val worker = registerAndBuildWorker(host, "example-site", "example-key")
        println("receivers before start: ${receivers(host)}")
        val result = worker.startWork()
        // get() blocks until the worker completes the future.
        println("worker result: ${result.get()}")
        // This holds null if no activity was started, and the next line then throws.
        val scan = shadowOf(host).nextStartedActivity
        println("started ${scan.component?.className} with ${scan.extras?.let { e -> e.keySet().associateWith { e.get(it) } }}")
        println("receivers after start: ${receivers(host)}")
        worker.onPause()
        worker.onResume()
        worker.onDestroy()
        // Runs anything queued on the main looper, so release work posted there has finished
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("result after release: ${result.get()}")
        println("receivers after release: ${receivers(host)}")
    }
}
