/*
 * Tests the start screen and the update job. serve puts a version1 map of numbered statement lists
 * and a bildirim map of news texts into the realtime database. The job runs the versions in
 * ascending order, skips those already covered by the stored "vrs" value, stops at the first
 * absent number, stores the last version it ran, and gathers the news of those versions into one
 * dialog. count and storedVersion read the results back.
 */
package com.brirevia.mevzuat

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.brirevia.mevzuat.DB.DBHelper
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The start (job 1) and the update job that fills the database from the realtime database (job 2). */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    private fun count(table: String) =
        DBHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { it.rawQuery("SELECT ID FROM $table", null).use { c -> c.count } }

    /**
     * 0 when no version has been stored yet.
     */
    private fun storedVersion() =
        RuntimeEnvironment.getApplication().getSharedPreferences("versions", Context.MODE_PRIVATE).getInt("vrs", 0)

    private fun news(): String? {
        // null when no dialog was ever shown or the latest one is no longer showing.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog? ?: return null
        return if (dialog.isShowing) dialog.findViewById<TextView>(android.R.id.message)!!.text.toString() else null
    }

    @Test
    fun startShowsTheFourTabsUnderTheToolbarOnceTheSplashHides() {
        serve(emptyMap())
        val main = start()
        assertEquals(View.GONE, main.findViewById<View>(R.id.acilis).visibility)
        assertNotNull(main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.choose))
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        // Each tab title is padded with a space on both sides.
        assertEquals(listOf(" Kanun ", " Yönetmelik ", " KHK ", " Tebliğ "), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(4, main.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
    }

    @Test
    fun updatesRunEachVersionStoreItAndShowTheGatheredNews() {
        serve(UPDATES, mapOf(92 to "Listeler eklendi", 93 to "Maddeler eklendi"))
        start()
        // 92 adds 5 categories and 93 adds 3 articles plus 2 içtihat rows.
        assertEquals(5, count("kategoriler"))
        assertEquals(3, count("kanunlar"))
        assertEquals(2, count("ictihatlar"))
        assertEquals(93, storedVersion())
        // Each news text gets a leading newline, in version order: "\nListeler eklendi\nMaddeler
        // eklendi".
        assertEquals("\nListeler eklendi\nMaddeler eklendi", news())
    }

    @Test
    fun aLaterStartRunsOnlyTheVersionsItHasNotRun() {
        serve(UPDATES, mapOf(92 to "Listeler eklendi"))
        start()
        // Reset so that news sees only dialogs from the next start.
        ShadowDialog.reset()
        start()
        assertNull(news())
        serve(UPDATES + (94 to listOf(kategori("k3", "Tüketici Kanunu", KANUN, 3))), mapOf(92 to "Listeler eklendi", 94 to "Tüketici eklendi"))
        start()
        // Only 94 ran, so only its news shows and 92's is not repeated.
        assertEquals("\nTüketici eklendi", news())
        assertEquals(6, count("kategoriler"))
        assertEquals(94, storedVersion())
    }

    @Test
    fun theUpdateLoopStopsAtTheFirstMissingVersion() {
        // 93 is absent, so the job stops after 92 and never reaches 94. With no news served, no
        // dialog shows.
        serve(mapOf(92 to UPDATES.getValue(92), 94 to listOf(kategori("k3", "Tüketici Kanunu", KANUN, 3))))
        start()
        assertEquals(5, count("kategoriler"))
        assertEquals(92, storedVersion())
        assertNull(news())
    }

    @Test
    fun aFailingStatementDoesNotStopTheRestOfItsVersion() {
        // The middle statement names a table that does not exist. A failing statement is passed
        // over, and both inserts around it still land.
        serve(mapOf(92 to listOf(kategori("k1", "Medeni Kanun", KANUN, 1), "INSERT INTO yok VALUES(1)", kategori("k2", "Borçlar Kanunu", KANUN, 2))))
        start()
        assertEquals(2, count("kategoriler"))
    }
}
