/*
 * Tests the Favoriler screen and its five tabs, and shows that a favourite removed in a detail
 * screen leaves the list once the user goes back. favouriteAnArticle saves m2, the first article
 * of Medeni Kanun, in KanunMadde and opens Favoriler from that screen's toolbar. The last test
 * writes to the local database directly and rebuilds each tab's view, to check that rows are not
 * listed twice.
 */
package com.brirevia.mevzuat

import android.app.Activity
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brirevia.mevzuat.DB.LocalDBHelper
import com.brirevia.mevzuat.Fragments.FavIctihat
import com.brirevia.mevzuat.Fragments.FavKanun
import com.brirevia.mevzuat.Fragments.Kanunlar
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The favourites screen and its detail screens (job 13). */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    private fun favButton(screen: Activity, list: Int) =
        screen.findViewById<RecyclerView>(list).row(0).findViewById<ImageView>(R.id.favButton)

    /**
     * Finds the tab fragment by its class and returns its list.
     */
    private fun Favoriler.list(fragment: Class<*>, id: Int): RecyclerView =
        supportFragmentManager.fragments.first { fragment.isInstance(it) }.requireView().findViewById(id)

    /** Favourites the first article of Medeni Kanun in KanunMadde and opens Favoriler from there. */
    private fun favouriteAnArticle(): Favoriler {
        openApp().tab(Kanunlar::class.java).row(1).click()
        val madde = follow<KanunMadde>()
        favButton(madde, R.id.maddelerRv).click()
        madde.tap(R.id.maddeToolBar, R.id.action_print)
        return follow()
    }

    @Test
    fun favoritesShowsTheTypeTabsAndTheIctihatTab() {
        val tabs = favouriteAnArticle().findViewById<TabLayout>(R.id.favTabs)
        // Four type tabs plus İçtihat, without the padding spaces of the main screen's tab titles.
        assertEquals(listOf("Kanun", "Yönetmelik", "KHK", "Tebliğ", "İçtihat"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
    }

    @Test
    fun unfavouritingAnArticleInItsDetailThenGoingBackRemovesItFromTheList() {
        val favoriler = favouriteAnArticle()
        val list = favoriler.list(FavKanun::class.java, R.id.favRv)
        // FavKanun's row text goes through Html.fromHtml, so the expected value does too.
        assertEquals(listOf(Html.fromHtml("Madde 1 - Dürüstlük kuralı her madde için geçerlidir.", 0).toString()), list.texts(R.id.favTextKanun))
        list.row(0).click()
        val detay = follow<FavKanunDetay>()
        // Going back without a change keeps the row.
        detay.onBackPressed()
        settle()
        assertEquals(1, list.childCount)
        list.row(0).click()
        val again = follow<FavKanunDetay>()
        again.tap(R.id.kanunDetayToolBar, R.id.fontSize)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.fonDSizeLayout).visibility)
        again.findViewById<View>(R.id.plusDFont).click()
        assertEquals(15, again.findViewById<RecyclerView>(R.id.favKanunDetayRv).row(0).findViewById<WebView>(R.id.maddeWeb).settings.defaultFontSize)
        // Unfavouriting in the detail screen and going back empties the list, so the list has to
        // be reloaded when Favoriler returns.
        favButton(again, R.id.favKanunDetayRv).click()
        again.onBackPressed()
        settle()
        assertEquals(0, list.childCount)
    }

    @Test
    fun unfavouritingAnIctihatInItsDetailThenGoingBackRemovesItFromTheIctihatTab() {
        openApp().tab(Kanunlar::class.java).row(1).click()
        val madde = follow<KanunMadde>()
        // Row 0 is m2, the article that has içtihat rows.
        madde.findViewById<RecyclerView>(R.id.maddelerRv).row(0).findViewById<View>(R.id.ictihatButton).click()
        // The titles are sorted A then B, so row 1 is Yargıtay B, which is i1.
        follow<Ictihat>().findViewById<RecyclerView>(R.id.ictihatRv).row(1).click()
        val detay = follow<IctihatDetay>()
        favButton(detay, R.id.ictihatDetayRv).click()
        detay.onBackPressed()
        // Favoriler is opened only after the detail screen has closed, so its İçtihat tab shows
        // the saved i1.
        madde.tap(R.id.maddeToolBar, R.id.action_print)
        val list = follow<Favoriler>().list(FavIctihat::class.java, R.id.favIctihatRv)
        assertEquals(listOf("Yargıtay B"), list.texts(R.id.ictihatBaslik))
        list.row(0).click()
        // An içtihat favourite opens the same IctihatDetay screen, here showing i1's text.
        val favDetay = follow<IctihatDetay>()
        assertEquals(listOf("Kötü niyet korunmaz."), favDetay.findViewById<RecyclerView>(R.id.ictihatDetayRv).pages())
        favButton(favDetay, R.id.ictihatDetayRv).click()
        favDetay.onBackPressed()
        settle()
        assertEquals(0, list.childCount)
    }

    @Test
    fun eachTabWhoseViewIsMadeAgainListsItsFavouritesOnce() {
        LocalDBHelper(RuntimeEnvironment.getApplication()).writableDatabase.use { db ->
            for (type in listOf("kanun", "yonetmelik", "khk", "teblig", "ictihatlar"))
                // One row for each type, with the type itself as id; use closes the database
                // afterwards.
                db.execSQL("INSERT INTO Favoriler(id,metin,baslik,type) VALUES(?,?,?,?)", arrayOf(type, "Metin", "Başlık", type))
        }
        val favoriler = Robolectric.buildActivity(Favoriler::class.java).setup().get()
        for (fragment in favoriler.supportFragmentManager.fragments) {
            // Detaching and attaching rebuild the view of the same fragment instance, so
            // onViewCreated runs again on a list that already holds its row.
            favoriler.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
            favoriler.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
            // Type tabs use favRv and the içtihat tab uses favIctihatRv. findViewById returns null
            // on a miss, so the elvis operator picks the other one.
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.favRv) ?: fragment.requireView().findViewById(R.id.favIctihatRv)
            // The fragment's class name is the assertion message, so a failure names the tab.
            assertEquals(fragment.javaClass.simpleName, 1, list.adapter!!.itemCount)
        }
    }
}
