package com.brirevia.mevzuat

class Globals {
    // used to store and collect public static  data as adapter references etc.
    companion object adapter {
        /**
         * All three fields are null until assigned.
         */
        var favAdapter: FavAdapter? = null
        var iAdapter :IctihatAdapter? = null
        var key: String? = null

        fun returnFavAdapter(): FavAdapter? {
            return favAdapter
        }

        fun returnIAdapter(): IctihatAdapter? {
            return iAdapter
        }

        fun returnKey(): String? {
            return key
        }
    }
}
