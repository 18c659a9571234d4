/*
 * Tests searching from the main screen, which opens SearchResult on the articles of the checked
 * categories, and searching again inside SearchResult. checkedApp stores k1 in the kanun file
 * after openApp, so Medeni Kanun's articles m1 and m2 are searched and Borçlar Kanunu's m3 is not.
 */
package com.brirevia.mevzuat

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Searching the articles of the checked categories from a tab, and in SearchResult (job 7). */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val mark = "<span style=\"background-color: #ffff00;\"><strong>"

    /** The app with Medeni Kanun checked in the Kanun tab. */
    private fun checkedApp() =
        openApp().also { it.getSharedPreferences("kanun", Context.MODE_PRIVATE).edit().putString("k1", "1").commit() }

    private fun search(main: MainActivity, query: String): RecyclerView {
        main.searchBox(R.id.toolbar).type(query, submit = true)
        return follow<SearchResult>().findViewById(R.id.searchRv)
    }

    /**
     * nextStartedActivity is null once no started screen is left, which shows that a refused
     * search opened nothing.
     */
    private fun nothingStarted() = assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

    @Test
    fun submittingOpensTheArticlesOfTheCheckedCategoriesWithEachMatchHighlightedInItsOwnCasing() {
        // "MADDE" matches "Madde" and the lowercase "madde" inside m2, and each highlight keeps
        // the casing found in the text.
        assertEquals(
            listOf(
                "${mark}Madde</strong></span> 1 - Dürüstlük kuralı her ${mark}madde</strong></span> için geçerlidir.",
                "${mark}Madde</strong></span> 2 - Kişilik doğumla başlar."
            ),
            search(checkedApp(), "MADDE").pages()
        )
    }

    @Test
    fun aSearchIsRefusedWithNothingCheckedOrAQueryFromTheTagListAndNoMatchSaysSo() {
        val main = openApp()
        // Nothing is checked yet, so the search is refused whatever the query.
        main.searchBox(R.id.toolbar).type("kişilik", submit = true)
        assertEquals("Lütfen aramadan önce arama yapılacak içeriği seçiniz.", ShadowToast.getTextOfLatestToast())
        nothingStarted()
        main.getSharedPreferences("kanun", Context.MODE_PRIVATE).edit().putString("k1", "1").commit()
        main.searchBox(R.id.toolbar).type("tab", submit = true)
        assertEquals("Lütfen daha uzun bir karakter giriniz", ShadowToast.getTextOfLatestToast())
        nothingStarted()
        // "sözleşme" occurs only in m3, whose category is unchecked, so SearchResult opens empty
        // and shows the no-result toast.
        assertEquals(0, search(main, "sözleşme").childCount)
        assertEquals("Sonuç bulunamadı", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchResultSearchesAgainFromThreeCharactersAndTypingFiltersTheResults() {
        val list = search(checkedApp(), "madde")
        val search = (list.context as SearchResult).searchBox(R.id.searchToolBar)
        // "do" has two letters, so it is refused and both rows stay.
        search.type("do", submit = true)
        assertEquals("Lütfen daha uzun bir karakter giriniz", ShadowToast.getTextOfLatestToast())
        assertEquals(2, list.childCount)
        search.type("doğum", submit = true)
        assertEquals(listOf("Madde 2 - Kişilik ${mark}doğum</strong></span>la başlar."), list.pages())
        search.type("")
        search.type("madde", submit = true)
        // Typing "kişi" without submitting narrows the list to m2, while the highlight from the
        // submitted "madde" remains.
        search.type("kişi")
        assertEquals(1, list.childCount)
        assertTrue(list.pages()[0].startsWith("${mark}Madde</strong></span> 2 - Kişilik"))
    }
}
