/*
 * Listener for Mobile Ads initialization that does nothing when it completes and ignores the
 * status it receives.
 */
package com.brirevia.mevzuat

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object MainActivityOnCreateClosure: OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus?) {
    }
}
