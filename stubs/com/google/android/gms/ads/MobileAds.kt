// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which needs Google Play
// services to run: it keeps the app id it is given and serves no ads.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    var appId: String? = null
        private set

    @JvmStatic
    fun initialize(context: Context, appId: String) {
        this.appId = appId
    }
}
