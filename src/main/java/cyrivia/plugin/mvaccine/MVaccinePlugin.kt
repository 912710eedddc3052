package cyrivia.plugin.mvaccine

import androidx.work.OneTimeWorkRequest

import inswave.cyrivia.CyriViaSdk

/**
 *  MVaccinePlugin class
 * Plugin Class Responsible for Initializing Plugins<br>
 * Generate Plugin Worker and Registration<br>
 * @see MVaccinePluginWorker
 */
class MVaccinePlugin {

    /**
     * Plugin Initialization
     * @param licenseID License ID
     * @param licenseKey License Key
     */
    fun init(licenseID: String, licenseKey: String) {
        // MVaccinePluginWorker reads these lateinit fields in onCreate and throws if they are
        // unset, so they must be set before the worker runs.
        MVaccinePluginWorker.mVaccineID = licenseID
        MVaccinePluginWorker.mVaccineLicenseKey = licenseKey

        // Generate Plugin Worker
        val mVaccineWorker =
            OneTimeWorkRequest.Builder(
                MVaccinePluginWorker::class.java
            )

        // Plugin Worker Registration and Processing.
        CyriViaSdk.options.nativePluginWorkerArr.add(mVaccineWorker)
    }

}
