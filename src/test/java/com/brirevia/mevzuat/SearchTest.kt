package com.brirevia.mevzuat

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    private fun checkMedeniKanun(main: MainActivity) =
        main.getSharedPreferences("kanun", Context.MODE_PRIVATE).edit().putString("k1", "1").commit()

    private fun nothingStarted() = assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

    @Test
    fun submittingOpensTheHighlightedArticlesOfTheCheckedCategories() {
        val main = openApp()
        checkMedeniKanun(main)
        main.searchBox(R.id.toolbar).type("kişilik", submit = true)
        val result = follow<SearchResult>()
        assertEquals(listOf("Madde 2 - ${mark}Kişilik</strong></span> doğumla başlar."), result.findViewById<RecyclerView>(R.id.searchRv).pages())
    }

    @Test
    fun aSearchIsRefusedWithNothingCheckedOrAQueryFromTheTagList() {
        val main = openApp()
        main.searchBox(R.id.toolbar).type("kişilik", submit = true)
        assertEquals("Lütfen aramadan önce arama yapılacak içeriği seçiniz.", ShadowToast.getTextOfLatestToast())
        nothingStarted()
        checkMedeniKanun(main)
        main.searchBox(R.id.toolbar).type("tab", submit = true)
        assertEquals("Lütfen daha uzun bir karakter giriniz", ShadowToast.getTextOfLatestToast())
        nothingStarted()
    }

    @Test
    fun theHighlightKeepsEachMatchsOwnCasingAndNoMatchSaysSo() {
        val main = openApp()
        checkMedeniKanun(main)
        main.searchBox(R.id.toolbar).type("MADDE", submit = true)
        val pages = follow<SearchResult>().findViewById<RecyclerView>(R.id.searchRv).pages()
        assertEquals("${mark}Madde</strong></span> 1 - Dürüstlük kuralı her ${mark}madde</strong></span> için geçerlidir.", pages[0])
        main.searchBox(R.id.toolbar).type("sözleşme", submit = true)
        assertEquals(0, follow<SearchResult>().findViewById<RecyclerView>(R.id.searchRv).childCount)
        assertEquals("Sonuç bulunamadı", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchResultSearchesAgainFromThreeCharactersAndTypingFiltersTheResults() {
        val main = openApp()
        checkMedeniKanun(main)
        main.searchBox(R.id.toolbar).type("madde", submit = true)
        val result = follow<SearchResult>()
        val list = result.findViewById<RecyclerView>(R.id.searchRv)
        assertEquals(2, list.childCount)
        val search = result.searchBox(R.id.searchToolBar)
        search.type("do", submit = true)
        assertEquals("Lütfen daha uzun bir karakter giriniz", ShadowToast.getTextOfLatestToast())
        assertEquals(2, list.childCount)
        search.type("doğum", submit = true)
        assertEquals(listOf("Madde 2 - Kişilik ${mark}doğum</strong></span>la başlar."), list.pages())
        search.type("")
        search.type("madde", submit = true)
        search.type("kişi")
        assertEquals(1, list.childCount)
        assertEquals(true, list.pages()[0].startsWith("${mark}Madde</strong></span> 2 - Kişilik"))
    }
}
