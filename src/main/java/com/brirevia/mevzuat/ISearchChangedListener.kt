package com.brirevia.mevzuat

/**
 * @descripton: Interface to respond to the changes in the searchbox
 */


interface ISearchChangedListener {
    /**
     * newString may be null.
     */
    fun onTextChanged(newString: String?)
    /**
     * Called when the search is submitted.
     */
    fun onSearchSubmitted()
}
