/*
 * Checks how a result broadcast from the scan engine becomes a warning dialog, and how that dialog
 * behaves. The first test starts a worker through HostExample so that its receivers are
 * registered, and drops the scan intent. It then sends one broadcast per result code and expects a
 * dialog intent only for 1100, 1210 and 1250, each carrying a message formatted with its code. Any
 * other code, or a broadcast with no result, must start nothing. The second test starts the dialog
 * activity directly and checks its text and its OK button.
 */
package cyrivia.plugin.mvaccine

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MVaccineReceiverTest {

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Sends the scan engine's result broadcast to the receiver that the started worker registered. */
    private fun fire(result: Int?): Intent? {
        // The action is the host's package name plus a fixed suffix, so the receiver is expected
        // to listen under the host app's package.
        val intent = Intent(host.packageName + ".mVaccine.FIRE")
        // Leaving the extra out tests the broadcast that carries no result.
        if (result != null) intent.putExtra("result", result)
        host.sendBroadcast(intent)
        // The broadcast is delivered through the main looper, so idling runs the receiver before
        // the started activities are read.
        shadowOf(Looper.getMainLooper()).idle()
        // This gives null when nothing was started, which the two assertNull checks rely on.
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun badResultsStartTheDialogWithTheirMessage() {
        HostExample.registerAndBuildWorker(host, "site", "key").startWork()
        // Removes the scan intent, so that the first fire() returns the dialog intent and not the
        // scan.
        shadowOf(host).nextStartedActivity // the scan

        val messages = mapOf(
            1100 to R.string.mv_msg_virusprocess, 1210 to R.string.mv_msg_rootingexitapp, 1250 to R.string.mv_msg_dbexitapp
        )
        for ((code, message) in messages) {
            val dialog = fire(code)!!
            assertEquals(MVaccineDialogActivity::class.java.name, dialog.component?.className)
            // Android needs this flag when an activity is started from a context that is not an
            // activity.
            assertTrue(dialog.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            // getString(message, code) formats the code into the string, so the message for 1100
            // contains 1100.
            assertEquals(host.getString(message, code), dialog.getStringExtra("error_message"))
        }
        assertNull(fire(1300))
        assertNull(fire(null))
    }

    @Test
    fun dialogShowsTheMessageAndOkFinishes() {
        val intent = Intent(host, MVaccineDialogActivity::class.java).putExtra("error_message", "Malware (code 1100)")
        val activity = Robolectric.buildActivity(MVaccineDialogActivity::class.java, intent).setup().get()

        // The activity is expected to show an AlertDialog, and getLatestDialog returns the one
        // shown last.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Malware (code 1100)", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
