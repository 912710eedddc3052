/*
 * Turns scan results broadcast to this receiver into an on-screen error dialog. onReceive reads
 * the integer "result" extra and passes five known codes to processFail. processFail resolves a
 * string resource by name, formats it with the code and hands the text to showErrorMessage.
 * showErrorMessage then starts MVaccineDialogActivity with that text as its "error_message" extra.
 */
package cyrivia.plugin.mvaccine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import inswave.cyrivia.utils.WLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MVaccineReceiver : BroadcastReceiver() {

    companion object {
        private val TAG = MVaccineReceiver::class.java.simpleName
    }

    /**
     * mVaccine 결과를 처리한다.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // 스캔 결과 값
        val resultCode = intent!!.getIntExtra("result", 0)

        WLog.d(TAG, "mVaccine resultCode = $resultCode")

        // Any other code is logged and dropped, including 0, which is what a broadcast without a
        // "result" extra yields.
        when (resultCode) {
            1100 -> {
                // 주의 단말 - 악성코드 발견
                processFail(context, resultCode)
            }
            1200, 1210, 1240, 1250 -> {
                processFail(context, resultCode)
            }

            else -> {}
        }
    }

    /**
     * 보안 검사 후 결과 처리 실패 인 경우. 오류 메시지를 보여준다.
     */
    private fun processFail(context: Context?, resultCode: Int) {

        // Codes share message resources: 1200 and 1210 both use mv_msg_rootingexitapp, and 1240
        // and 1250 both use mv_msg_dbexitapp. The code is the only format argument, so for 1250
        // the number 1250 fills the string's placeholder if it has one.
        when (resultCode) {
            1100 -> {
                // 주의 단말 - 악성코드 발견
                val msg_virusprocess = context?.getString(getResourceID(context, "mv_msg_virusprocess", "string"))!!
                val msg = String.format(msg_virusprocess, resultCode)
                showErrorMessage(context, msg)
            }
            1200 -> {
                val msg_rootingexitapp = context?.getString(getResourceID(context, "mv_msg_rootingexitapp", "string"))!!
                val msg = String.format(msg_rootingexitapp, resultCode)
                showErrorMessage(context, msg)
            }
            1210 -> {
                // 주의 단말 - 루팅이 되어 있는 단말
                val msg_rootingexitapp = context?.getString(getResourceID(context, "mv_msg_rootingexitapp", "string"))!!
                val msg = String.format(msg_rootingexitapp, resultCode)
                showErrorMessage(context, msg)
            }
            1240 -> {
                val msg_dbexitapp = context?.getString(getResourceID(context, "mv_msg_dbexitapp", "string"))!!
                val msg = String.format(msg_dbexitapp, resultCode)
                showErrorMessage(context, msg)
            }
            1250 -> {
                val msg_dbexitapp = context?.getString(getResourceID(context, "mv_msg_dbexitapp", "string"))!!
                val msg = String.format(msg_dbexitapp, resultCode)
                showErrorMessage(context, msg)
            }
            else -> {}
        }
    }

    /**
     * 결과 메시지 창
     */
    private fun showErrorMessage(context: Context?, message: String) {
        // The message is already built when this runs, so only the activity start is posted to the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val intent = Intent(context, MVaccineDialogActivity::class.java)
            // NEW_TASK is required to start an activity from a receiver context. With CLEAR_TOP,
            // a later result replaces an open dialog instead of stacking on it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("error_message", message)
            context?.startActivity(intent)
        }
    }

    /**
     * 리소스 ID 가져오기
     */
    private fun getResourceID(context: Context?, id_string: String, type_string: String): Int {
        // The names are looked up at run time in the app's own package, so the strings must exist
        // in the host app's resources. getIdentifier returns 0 for a name it cannot find.
        val packageManager = context?.packageManager
        val resources = packageManager?.getResourcesForApplication(context!!.packageName)

        return resources?.getIdentifier(id_string, type_string, context!!.packageName)!!
    }
}
