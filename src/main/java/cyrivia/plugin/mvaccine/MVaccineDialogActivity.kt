package cyrivia.plugin.mvaccine

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MVaccineDialogActivity: AppCompatActivity() {
    /**
     * Invoke When Activity Created
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set by MVaccineReceiver under the same "error_message" key, so the two key strings must
        // stay in sync.
        val errorMessage = intent.getStringExtra("error_message")

        val builder = MaterialAlertDialogBuilder(this)
        builder.setMessage(errorMessage)
        // Finishing on OK, back or a tap outside closes this otherwise empty activity along with
        // the dialog.
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            finish()
        }
        builder.setOnCancelListener { finish() }
        builder.show()
    }

}
