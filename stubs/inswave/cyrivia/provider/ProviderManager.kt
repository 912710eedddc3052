// Stand-in for the host SDK's manager (the host can't be had here): it hands a plug-in worker its host activity.
package inswave.cyrivia.provider

import android.app.Activity

class ProviderManager(val activity: Activity)
