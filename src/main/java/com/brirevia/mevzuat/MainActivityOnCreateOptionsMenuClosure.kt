/*
 * Search listener that acts on no query: both callbacks return false, so SearchView keeps its
 * default handling.
 */
package com.brirevia.mevzuat

import androidx.appcompat.widget.SearchView

class MainActivityOnCreateOptionsMenuClosure internal constructor() : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(s: String): Boolean {
        return false
    }

}
