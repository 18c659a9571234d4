/*
 * Dialog click listener object that ignores every click.
 */
package com.brirevia.mevzuat

import android.content.DialogInterface

internal object MainActivityFireBaseOnDataChangeClosure1x1: DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {

    }
}
