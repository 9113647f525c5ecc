// Stand-in for Google Mobile Ads' AdRequest (see MobileAds.kt): holds the keywords it is built with.
package com.google.android.gms.ads

class AdRequest private constructor(val keywords: Set<String>) {
    class Builder {
        private val keywords = linkedSetOf<String>()

        fun addKeyword(keyword: String): Builder {
            keywords.add(keyword)
            return this
        }

        fun build() = AdRequest(keywords.toSet())
    }
}
