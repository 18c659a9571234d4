/*
 * Tests KanunMadde, reached by tapping Medeni Kanun in the Kanun tab, and the Gerekce, Ictihat and
 * IctihatDetay screens opened from its row buttons. Every test starts through medeniKanun and
 * openApp, so the data is UPDATES: articles m1 and m2 of k1, with both gerekçe and both içtihat
 * rows pointing at m2. favourites reads back the Favoriler table of the local database, and
 * fontPanelWorks checks the font panel that each of these screens has.
 */
package com.brirevia.mevzuat

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brirevia.mevzuat.DB.LocalDBHelper
import com.brirevia.mevzuat.Fragments.Kanunlar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The articles of a category (job 9), their actions (job 10), gerekçe (job 11) and içtihat (job 12). */
@RunWith(RobolectricTestRunner::class)
class ArticleTest {
    /**
     * The opening tags put around each highlighted match; expected texts add the closing tags
     * after it.
     */
    private val mark = "<span style=\"background-color: #ffff00;\"><strong>"

    /** Opens KanunMadde on Medeni Kanun from the Kanun tab. */
    private fun medeniKanun(): KanunMadde {
        // Row 1 is Medeni Kanun because the tab orders by sira: Borçlar Kanunu has 1, Medeni Kanun
        // 2.
        openApp().tab(Kanunlar::class.java).row(1).click()
        return follow()
    }

    /**
     * row(row) calls the RecyclerView extension from AppDriver, because the Int parameter named
     * row cannot be invoked.
     */
    private fun RecyclerView.button(row: Int, id: Int) = row(row).findViewById<ImageView>(id)

    /**
     * Gives each favourite as "id type baslik", ordered by id so the result does not depend on
     * insert order. A null baslik prints as "null".
     */
    private fun favourites() = LocalDBHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { db -> db.rawQuery("SELECT id, type, baslik FROM Favoriler ORDER BY id", null).use { c -> generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getString(1)} ${c.getString(2)}" else null }.toList() } }

    /** The font-size menu item shows the panel, and its + makes the rows' text one size larger. */
    private fun fontPanelWorks(screen: Activity, toolbar: Int, panel: Int, plus: Int, list: Int) {
        // The same menu item toggles the panel: the first tap shows it and the second hides it.
        screen.tap(toolbar, R.id.fontSize)
        assertEquals(View.VISIBLE, screen.findViewById<View>(panel).visibility)
        screen.findViewById<View>(plus).click()
        // 15 is the expected size after a single press of +.
        assertEquals(15, screen.findViewById<RecyclerView>(list).row(0).findViewById<WebView>(R.id.maddeWeb).settings.defaultFontSize)
        screen.tap(toolbar, R.id.fontSize)
        assertEquals(View.GONE, screen.findViewById<View>(panel).visibility)
    }

    @Test
    fun aCategoryOpensItsArticlesInOrderAndTheirSearchFiltersAndHighlights() {
        val madde = medeniKanun()
        val list = madde.findViewById<RecyclerView>(R.id.maddelerRv)
        // m2 comes first because articles follow sira (m2 has 1, m1 has 2), not id.
        assertEquals(listOf("Madde 1 - Dürüstlük kuralı her madde için geçerlidir.", "Madde 2 - Kişilik doğumla başlar."), list.pages())
        fontPanelWorks(madde, R.id.maddeToolBar, R.id.fonSizeLayout, R.id.plusFont, R.id.maddelerRv)
        // A submitted query keeps only the matching rows. "doğum" occurs only in m2.
        madde.searchBox(R.id.maddeToolBar).type("doğum", submit = true)
        assertEquals(listOf("Madde 2 - Kişilik ${mark}doğum</strong></span>la başlar."), list.pages())
        madde.searchBox(R.id.maddeToolBar).type("yok", submit = true)
        assertEquals("Sonuç bulunamadı", ShadowToast.getTextOfLatestToast())
        // "tab" has three letters, yet it is refused with the same message as a too-short query.
        madde.searchBox(R.id.maddeToolBar).type("tab", submit = true)
        assertEquals("Lütfen daha uzun bir karakter giriniz", ShadowToast.getTextOfLatestToast())
        madde.tap(R.id.maddeToolBar, R.id.action_print)
        // action_print opens Favoriler, and follow asserts the class of the started screen.
        follow<Favoriler>()
    }

    @Test
    fun backFirstClearsTheSearchThenCloses() {
        val madde = medeniKanun()
        val list = madde.findViewById<RecyclerView>(R.id.maddelerRv)
        madde.searchBox(R.id.maddeToolBar).type("doğum", submit = true)
        // The first back press only clears the search, which brings back both rows and keeps the
        // screen open.
        madde.onBackPressed()
        settle()
        assertFalse(madde.isFinishing)
        assertEquals(2, list.childCount)
        madde.onBackPressed()
        assertTrue(madde.isFinishing)
    }

    @Test
    fun copyPutsTheTextOnTheClipboard() {
        val madde = medeniKanun()
        // Row 1 holds m1, so its text "Madde 2 - …" is what gets copied.
        madde.findViewById<RecyclerView>(R.id.maddelerRv).button(1, R.id.kopyalaButton).click()
        val clipboard = madde.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Madde 2 - Kişilik doğumla başlar.", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Kopyalandı", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachArticlesFavouriteButtonTurnsItsOwnFavouriteOnAndOff() {
        val list = medeniKanun().findViewById<RecyclerView>(R.id.maddelerRv)
        list.button(0, R.id.favButton).click()
        list.button(1, R.id.favButton).click()
        // Articles are stored with type kanun and no baslik.
        assertEquals(listOf("m1 kanun null", "m2 kanun null"), favourites())
        assertEquals(R.drawable.fav, shadowOf(list.button(0, R.id.favButton).drawable).createdFromResId)
        // Row 0 is m2, so only m2 is removed and m1 stays. The icons show that each button tracks
        // its own article.
        list.button(0, R.id.favButton).click()
        assertEquals(listOf("m1 kanun null"), favourites())
        assertEquals(R.drawable.unfav, shadowOf(list.button(0, R.id.favButton).drawable).createdFromResId)
        assertEquals(R.drawable.fav, shadowOf(list.button(1, R.id.favButton).drawable).createdFromResId)
    }

    @Test
    fun gerekceAndIctihatButtonsShowOnlyWhereRowsExist() {
        val list = medeniKanun().findViewById<RecyclerView>(R.id.maddelerRv)
        // Row 0 is m2, which g1, g2, i1 and i2 all point at; row 1 is m1, which has none, so its
        // buttons are hidden.
        assertEquals(View.VISIBLE, list.button(0, R.id.gerekceButton).visibility)
        assertEquals(View.VISIBLE, list.button(0, R.id.ictihatButton).visibility)
        assertEquals(View.GONE, list.button(1, R.id.gerekceButton).visibility)
        assertEquals(View.GONE, list.button(1, R.id.ictihatButton).visibility)
    }

    @Test
    fun gerekceListsTheRowsOfTheArticleAndTypingFiltersAndHighlights() {
        medeniKanun().findViewById<RecyclerView>(R.id.maddelerRv).button(0, R.id.gerekceButton).click()
        val gerekce = follow<Gerekce>()
        val list = gerekce.findViewById<RecyclerView>(R.id.gerekceRv)
        assertEquals(listOf("Dürüstlük ilkesi genel kuraldır.", "Kural herkese uygulanır."), list.pages())
        // Typing without submitting filters as you type. Matching ignores case, but each highlight
        // keeps the text's own casing, as in "Kural".
        gerekce.searchBox(R.id.gerekceToolBar).type("kural")
        assertEquals(listOf("Dürüstlük ilkesi genel ${mark}kural</strong></span>dır.", "${mark}Kural</strong></span> herkese uygulanır."), list.pages())
        gerekce.searchBox(R.id.gerekceToolBar).type("ilkesi")
        assertEquals(listOf("Dürüstlük ${mark}ilkesi</strong></span> genel kuraldır."), list.pages())
        // An empty query brings back both rows.
        gerekce.searchBox(R.id.gerekceToolBar).type("")
        assertEquals(2, list.childCount)
        fontPanelWorks(gerekce, R.id.gerekceToolBar, R.id.fonGSizeLayout, R.id.plusGFont, R.id.gerekceRv)
    }

    @Test
    fun ictihatListsTheTitlesAndATapOpensTheTextWithSearchFontAndFavourite() {
        medeniKanun().findViewById<RecyclerView>(R.id.maddelerRv).button(0, R.id.ictihatButton).click()
        val titles = follow<Ictihat>().findViewById<RecyclerView>(R.id.ictihatRv)
        // Titles are sorted by baslik, so Yargıtay A (i2) comes before Yargıtay B (i1) even though
        // i1 has the lower id.
        assertEquals(listOf("Yargıtay A", "Yargıtay B"), titles.texts(R.id.ictihatBaslik))
        titles.row(0).click()
        val detay = follow<IctihatDetay>()
        val list = detay.findViewById<RecyclerView>(R.id.ictihatDetayRv)
        // The detail screen shows only the tapped row: row 0 is i2.
        assertEquals(listOf("Hak açıkça kötüye kullanılamaz."), list.pages())
        detay.searchBox(R.id.ictihatToolBar).type("kötüye")
        assertEquals(listOf("Hak açıkça ${mark}kötüye</strong></span> kullanılamaz."), list.pages())
        detay.searchBox(R.id.ictihatToolBar).type("")
        fontPanelWorks(detay, R.id.ictihatToolBar, R.id.fonISizeLayout, R.id.plusIFont, R.id.ictihatDetayRv)
        list.button(0, R.id.favButton).click()
        // An içtihat favourite is stored with type ictihatlar and its title as baslik.
        assertEquals(listOf("i2 ictihatlar Yargıtay A"), favourites())
    }
}
