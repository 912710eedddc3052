/*
 * Checks the plug-in worker's contract with the host and the scan engine under Robolectric. Every
 * test but the first gets its worker from HostExample.registerAndBuildWorker, which clears and
 * refills the host SDK's shared request list. The licence values in Constants and in
 * MVaccinePluginWorker's static-like fields are process-wide and outlive a test. Each test
 * therefore uses its own site and key, so that a value left by another test can't pass its
 * assertions. The start test reads the started scan intent and the names of the registered
 * receivers. The destroy test posts notifications itself and checks which ones onDestroy removes.
 */
package cyrivia.plugin.mvaccine

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Looper

import androidx.work.ListenableWorker

import com.TouchEn.mVaccine.b2b2c.activity.BackgroundScanActivity
import com.secureland.smartmedic.core.Constants

import inswave.cyrivia.CyriViaSdk

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MVaccinePluginWorkerTest {

    /** A host whose activity can't be started, as when the scan engine's activity is missing. */
    class HostWithoutScanActivity : Activity() {
        /**
         * Throwing here stands in for startActivity when no activity matches the intent; the test
         * expects startWork to turn this into a failure result.
         */
        override fun startActivity(intent: Intent?) = throw ActivityNotFoundException()
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh host activity.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun initRegistersTheWorkerRequestAndTheLicence() {
        // The options object is shared across the JVM, so without clearing, a request left by an
        // earlier init would make single() throw.
        CyriViaSdk.options.nativePluginWorkerArr.clear()
        MVaccinePlugin().init("site-1", "key-1")

        val request = CyriViaSdk.options.nativePluginWorkerArr.single().build()
        // Only the class name is checked, because the host builds the worker from this name by
        // reflection, as HostExample's factory does.
        assertEquals(MVaccinePluginWorker::class.java.name, request.workSpec.workerClassName)
        // init is expected to store the licence itself, before any worker exists.
        assertEquals("site-1", MVaccinePluginWorker.mVaccineID)
        assertEquals("key-1", MVaccinePluginWorker.mVaccineLicenseKey)
    }

    @Test
    fun startWorkHandsTheLicenceOnRegistersTheReceiversAndStartsTheScan() {
        val worker = HostExample.registerAndBuildWorker(host, "site-2", "key-2")

        // The future is expected to be complete with success as soon as startWork returns;
        // otherwise get() would block here.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get())
        // Starting the worker is expected to copy the licence from the worker's fields into the
        // engine's Constants.
        assertEquals("site-2", Constants.site_id)
        assertEquals("key-2", Constants.license_key)
        assertEquals(setOf("ScanReceiver", "MVaccineReceiver"), HostExample.receivers(host).toSet())
        val scan = shadowOf(host).nextStartedActivity
        assertEquals(BackgroundScanActivity::class.java.name, scan.component?.className)
        // Each extra is read with getBoolean, which gives false for a missing or non-boolean
        // value, so this map checks keys and boolean values only.
        val options = scan.extras!!.let { extras -> extras.keySet().associateWith { extras.getBoolean(it) } }
        assertEquals(
            mapOf(
                "useBlackAppCheck" to true, "scan_rooting" to true, "scan_package" to true, "useDualEngine" to true,
                "backgroundScan" to true, "rootingexitapp" to true, "show_update" to false, "show_license" to false,
                "show_notify" to true, "show_toast" to false, "show_warning" to false, "show_scan_ui" to false
            ),
            options
        )
    }

    @Test
    fun startWorkFailsWhenTheScanCannotStart() {
        val host = Robolectric.buildActivity(HostWithoutScanActivity::class.java).setup().get()
        val worker = HostExample.registerAndBuildWorker(host, "site-3", "key-3")

        assertEquals(ListenableWorker.Result.failure(), worker.startWork().get())
    }

    @Test
    fun destroyUnregistersTheReceiversAndCancelsTheNotifications() {
        val worker = HostExample.registerAndBuildWorker(host, "site-4", "key-4")
        val result = worker.startWork()
        val notifications = host.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posts three notifications so the test can see which ones onDestroy cancels: 12345 and
        // 123456 must be gone and 7 must remain.
        for (id in listOf(12345, 123456, 7)) {
            notifications.notify(id, Notification.Builder(host, "scan").setSmallIcon(android.R.drawable.ic_dialog_alert).build())
        }

        worker.onDestroy()
        // Runs work queued on the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<String>(), HostExample.receivers(host))
        assertEquals(listOf(7), shadowOf(notifications).activeNotifications.map { it.id })
        // The result completed at start is still what the future holds after destroy.
        assertEquals(ListenableWorker.Result.success(), result.get())
    }
}
