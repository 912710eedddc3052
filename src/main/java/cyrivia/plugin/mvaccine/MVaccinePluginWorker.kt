package cyrivia.plugin.mvaccine

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.TouchEn.mVaccine.b2b2c.activity.BackgroundScanActivity
import com.TouchEn.mVaccine.b2b2c.receiver.ScanReceiver
import com.secureland.smartmedic.SmartMedic
import com.secureland.smartmedic.core.Constants

import inswave.cyrivia.provider.ProviderManager
import inswave.cyrivia.provider.task.worker.NativePluginBaseWorker
import inswave.cyrivia.utils.WLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *  MVaccinePluginWorker class
 * MVaccine Plugin Worker Class<br>
 * @param providerManager CyriVia Manager Object
 * @param parameters WorkerRequest
 */
class MVaccinePluginWorker (providerManager: ProviderManager, parameters: WorkerParameters) :
    NativePluginBaseWorker(providerManager, parameters){

    /**
     * Class Companion Object
     */
    companion object {
        /**
         * TAG
         */
        val TAG = MVaccinePluginWorker::class.simpleName!!

        /**
         * MVaccine License ID
         */
        lateinit var mVaccineID: String

        /**
         * MVaccine LicenseKey
         */
        lateinit var mVaccineLicenseKey: String
    }

    /**
     * MVaccine Receiver
     */
    private val mVaccineReceiver by lazy { MVaccineReceiver() }

    /**
     * Scan Receiver
     */
    private val mScanReceiver by lazy { ScanReceiver() }

    /**
     * Worker Create
     * MVaccine SDK Initialization
     */
    override fun onCreate() {
        // SmartMedic.init reads these Constants, so they are set before it. Reading the lateinit
        // fields throws unless MVaccinePlugin.init ran first.
        Constants.site_id = mVaccineID
        Constants.license_key = mVaccineLicenseKey

        try{
            // Receivers are registered before the scan starts so no result broadcast is missed.
            init()
            startCheck()

            // Success means the scan activity was launched, not that the scan finished. Findings
            // arrive later through MVaccineReceiver.
            completer?.set(ListenableWorker.Result.success())
        } catch (ex:Exception) {
            ex.printStackTrace()
            completer?.set(ListenableWorker.Result.failure())
        }
    }

    /**
     * Activity Result (not used)
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

    }

    /**
     * Worker Resume
     */
    override fun onResume() {
        // Nothing to do on resume; the pending result is completed as success.
        completer?.set(ListenableWorker.Result.success())
    }

    /**
     * Worker Pause
     */
    override fun onPause() {
        // Nothing to do on pause; the pending result is completed as success.
        completer?.set(ListenableWorker.Result.success())
    }

    /**
     * Worker Stop
     * MVaccine Releasing
     */
    override fun onDestroy() {
        // Undoes the receiver registrations made in init.
        releaseMVaccine()
    }

    /**
     * mVaccine init
     */
    private fun init(){
        SmartMedic.init(pluginWorkerActivity)

        val pkgFilter = IntentFilter()
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED)                   // 업데이트 or 신규 설치
        pkgFilter.addAction(Intent.ACTION_PACKAGE_INSTALL)                 // 신규 설치
        pkgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED)
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        // Package broadcasts carry package: URIs, so a filter without this scheme would not match
        // them.
        pkgFilter.addDataScheme("package")
        applicationContext.registerReceiver(mScanReceiver, pkgFilter)

        val intentFilter = IntentFilter()
        // The package-name prefix keeps the action distinct per app, and RECEIVER_NOT_EXPORTED
        // limits senders to this app.
        intentFilter.addAction(applicationContext.packageName + ".mVaccine.FIRE")
        ContextCompat.registerReceiver(
            applicationContext,
            mVaccineReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Start BackgroundScanActivity
     */
    private fun startCheck() {
        val intent = Intent(pluginWorkerActivity, BackgroundScanActivity::class.java)
        intent.putExtra("useBlackAppCheck", true)     // 블랙앱 사용여부
        intent.putExtra("scan_rooting", true)        // 루팅검사 사용여부
        intent.putExtra("scan_package", true)        // 특정앱 검사 사용여부
        intent.putExtra("useDualEngine", true)       // 듀얼엔진 사용여부
        intent.putExtra("backgroundScan", true)      // 백그라운드 스캔 실행
        intent.putExtra("rootingexitapp", true)      // Rooting 검출시 앱종료(true)/작업계속(false)
        intent.putExtra("show_update", false)         // 업데이트시 확인 메시지
        intent.putExtra("show_license", false)         // 라이선스 만료시 확인 메시지
        intent.putExtra("show_notify", true)         // "바탕화면으로" 이동하면 노티피케이션 보여주기
        intent.putExtra("show_toast", false)       // "바탕화면으로" 이동하면 토스트 메시지 보여주기
        intent.putExtra("show_warning", false)       // 경고 메시지 표시 여부
        intent.putExtra("show_scan_ui", false)       // 스캔 UI 표시 여부

        // If pluginWorkerActivity is null, no scan starts, yet onCreate still reports success.
        pluginWorkerActivity?.startActivity(intent)
    }

    /**
     * MVaccine Release
     */
    private fun releaseMVaccine() {
        // Runs on the main thread. If cyriViaScope is null, no cleanup runs and no result is set
        // here.
        cyriViaScope?.launch (Dispatchers.Main){
            try {
                // unregisterReceiver throws for a receiver that is not registered, for example
                // after init failed. The catch lets the notification cleanup and completion still
                // run.
                applicationContext.unregisterReceiver(mVaccineReceiver)
                applicationContext.unregisterReceiver(mScanReceiver)
                WLog.d(TAG, "mVaccine Receiver is unregistered successfully.")
            } catch (e: Throwable) {}

            // Close notification
            val mNotificationManager = pluginWorkerActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            mNotificationManager?.cancel(12345)
            // Cancelling an ID with no posted notification does nothing, so both IDs are always
            // cancelled.
            mNotificationManager?.cancel(123456)

            completer?.set(ListenableWorker.Result.success())
        }
    }


}
