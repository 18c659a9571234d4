package com.brirevia.mevzuat

class Globals {
    // used to store and collect public static  data as adapter references etc.
    companion object adapter {
        /**
         * Despite its name, this holds a FavAdapter. All three fields are null until assigned.
         */
        var context: FavAdapter? = null
        var iAdapter :IctihatAdapter? = null
        var key: String? = null

        fun returnContext(): FavAdapter? {
            return context
        }

        fun returnIAdapter(): IctihatAdapter? {
            return iAdapter
        }

        fun returnKey(): String? {
            return key
        }
    }
}
