/*
 * Tests MainActivity's four category tabs once the update job has filled kategoriler from UPDATES.
 * A category's check lives in a SharedPreferences file named after its type, such as kanun or
 * yonetmelik, where its ID maps to "1". The helper stored reads such a file and checked reads the
 * boxes on screen, so tests compare the two. The main screen's font size lives in the "font" file
 * under "size".
 */
package com.brirevia.mevzuat

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brirevia.mevzuat.Fragments.KHK
import com.brirevia.mevzuat.Fragments.Kanunlar
import com.brirevia.mevzuat.Fragments.Teblig
import com.brirevia.mevzuat.Fragments.Yonetmelikler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The category lists of the four tabs (jobs 3 to 6) and the font size of the main screen (job 8). */
@RunWith(RobolectricTestRunner::class)
class CategoryListTest {

    /**
     * One boolean per visible row, in display order.
     */
    private fun checked(list: androidx.recyclerview.widget.RecyclerView) =
        list.rows().map { it.findViewById<CheckBox>(R.id.kategoriCheck).isChecked }

    /**
     * all returns every key in the file, so an empty map means nothing is checked.
     */
    private fun stored(main: MainActivity, type: String) = main.getSharedPreferences(type, Context.MODE_PRIVATE).all

    @Test
    fun eachTabListsTheCategoriesOfItsTypeInOrderWithTheirStoredChecks() {
        serve(UPDATES)
        // The first start fills the database after the lists are drawn. The second start is used
        // only to write a check before the third start reads it.
        start()
        start().getSharedPreferences("kanun", Context.MODE_PRIVATE).edit().putString("k1", "1").commit()
        val main = start()
        // Borçlar Kanunu (sira 1) comes before Medeni Kanun (sira 2).
        assertEquals(listOf("Borçlar Kanunu", "Medeni Kanun"), main.tab(Kanunlar::class.java).texts(R.id.kategoriName))
        assertEquals(listOf(false, true), checked(main.tab(Kanunlar::class.java)))
        assertEquals(listOf("İş Yönetmeliği"), main.tab(Yonetmelikler::class.java).texts(R.id.kategoriName))
        assertEquals(listOf("Personel KHK"), main.tab(KHK::class.java).texts(R.id.kategoriName))
        assertEquals(listOf("Vergi Tebliği"), main.tab(Teblig::class.java).texts(R.id.kategoriName))
    }

    @Test
    fun checkingACategoryStoresItAndUncheckingRemovesIt() {
        val main = openApp()
        val list = main.tab(Kanunlar::class.java)
        // Row 1 is Medeni Kanun, ID k1.
        list.row(1).findViewById<CheckBox>(R.id.kategoriCheck).click()
        assertEquals(mapOf("k1" to "1"), stored(main, "kanun"))
        assertEquals(listOf(false, true), checked(list))
        list.row(1).findViewById<CheckBox>(R.id.kategoriCheck).click()
        // Unchecking removes the key rather than storing another value.
        assertEquals(emptyMap<String, Any>(), stored(main, "kanun"))
        assertEquals(listOf(false, false), checked(list))
    }

    @Test
    fun chooseSelectsEveryCategoryOfTheTabThenClearsThem() {
        val main = openApp()
        // Page 1 is the Yönetmelik tab. choose acts on the current tab only, so the kanun file
        // stays empty.
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        settle()
        // The item's title switches between Hepsini Seç and Seçimi Kaldır as the tab is selected
        // or cleared.
        assertEquals("Hepsini Seç", main.menuTitle(R.id.toolbar, R.id.choose))
        main.tap(R.id.toolbar, R.id.choose)
        assertEquals(mapOf("y1" to "1"), stored(main, "yonetmelik"))
        assertEquals(listOf(true), checked(main.tab(Yonetmelikler::class.java)))
        assertEquals(emptyMap<String, Any>(), stored(main, "kanun"))
        assertEquals("Seçimi Kaldır", main.menuTitle(R.id.toolbar, R.id.choose))
        main.tap(R.id.toolbar, R.id.choose)
        assertEquals(emptyMap<String, Any>(), stored(main, "yonetmelik"))
        assertEquals(listOf(false), checked(main.tab(Yonetmelikler::class.java)))
    }

    @Test
    fun typingListsTheCheckedCategoriesFirstThenThoseWhoseNameHoldsTheText() {
        val main = openApp()
        val list = main.tab(Kanunlar::class.java)
        list.row(1).findViewById<CheckBox>(R.id.kategoriCheck).click()
        val search = main.searchBox(R.id.toolbar)
        // The checked Medeni Kanun comes first even though its name lacks "borç"; Borçlar Kanunu
        // follows because its name holds the text, with case ignored.
        search.type("borç")
        assertEquals(listOf("Medeni Kanun", "Borçlar Kanunu"), list.texts(R.id.kategoriName))
        // "kanun" matches both names, yet the checked one still leads, which reverses the sira
        // order.
        search.type("kanun")
        assertEquals(listOf("Medeni Kanun", "Borçlar Kanunu"), list.texts(R.id.kategoriName))
        search.type("xyz")
        // Nothing matches "xyz", so only the checked category is left.
        assertEquals(listOf("Medeni Kanun"), list.texts(R.id.kategoriName))
        search.type("")
        // An empty query restores the full list in sira order.
        assertEquals(listOf("Borçlar Kanunu", "Medeni Kanun"), list.texts(R.id.kategoriName))
    }

    @Test
    fun fontSizeShowsThePanelAndPlusMinusChangeTheStoredSizeAndTheRows() {
        val main = openApp()
        val panel = main.findViewById<View>(R.id.fonMSizeLayout)
        main.tap(R.id.toolbar, R.id.fontSize)
        assertEquals(View.VISIBLE, panel.visibility)
        main.findViewById<View>(R.id.plusMFont).click()
        main.findViewById<View>(R.id.plusMFont).click()
        // Two presses of + give 16 and one press of − gives 15, so each press moves the size by
        // one from a start of 14.
        assertEquals(16, main.getSharedPreferences("font", Context.MODE_PRIVATE).getInt("size", 0))
        // Teblig and Kanunlar are read here to show that the size reaches every tab, not only the
        // visible one.
        assertEquals(16f, main.tab(Teblig::class.java).row(0).findViewById<TextView>(R.id.kategoriName).textSize)
        main.findViewById<View>(R.id.minusMFont).click()
        assertEquals(15f, main.tab(Kanunlar::class.java).row(0).findViewById<TextView>(R.id.kategoriName).textSize)
        main.tap(R.id.toolbar, R.id.fontSize)
        assertEquals(View.GONE, panel.visibility)
    }
}
