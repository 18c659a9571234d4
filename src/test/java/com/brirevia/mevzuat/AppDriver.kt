package com.brirevia.mevzuat

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

// Drives the app as a user would, on data that the realtime-database replacement serves.

const val KANUN = "b4d3ed093607fab04b37ad62d2ac493d"
const val YONETMELIK = "b4d3ed093607fab04b37ad62d2ac7d38"
const val KHK_TIP = "b4d3ed093607fab04b37ad62d2ac59f5"
const val TEBLIG = "b4d3ed093607fab04b37ad62d2ac6ea0"

fun kategori(id: String, isim: String, tip: String, sira: Int) =
    "INSERT INTO kategoriler(ID,isim,tip,sira) VALUES('$id','$isim','$tip',$sira)"

fun madde(id: String, metin: String, kategori: String, sira: Int) =
    "INSERT INTO kanunlar(ID,metin,kategori,sira) VALUES('$id','$metin','$kategori',$sira)"

val UPDATES = mapOf(
    92 to listOf(
        kategori("k1", "Medeni Kanun", KANUN, 2), kategori("k2", "Borçlar Kanunu", KANUN, 1),
        kategori("y1", "İş Yönetmeliği", YONETMELIK, 1), kategori("h1", "Personel KHK", KHK_TIP, 1),
        kategori("t1", "Vergi Tebliği", TEBLIG, 1)
    ),
    93 to listOf(
        madde("m1", "Madde 2 - Kişilik doğumla başlar.", "k1", 2),
        madde("m2", "Madde 1 - Dürüstlük kuralı her madde için geçerlidir.", "k1", 1),
        madde("m3", "Madde 1 - Sözleşme iradelerle kurulur.", "k2", 1),
        "INSERT INTO gerekceler(ID,metin,maddeId) VALUES('g1','Dürüstlük ilkesi genel kuraldır.','m2')",
        "INSERT INTO gerekceler(ID,metin,maddeId) VALUES('g2','Kural herkese uygulanır.','m2')",
        "INSERT INTO ictihatlar(ID,metin,baslik,maddeId) VALUES('i1','Kötü niyet korunmaz.','Yargıtay B','m2')",
        "INSERT INTO ictihatlar(ID,metin,baslik,maddeId) VALUES('i2','Hak açıkça kötüye kullanılamaz.','Yargıtay A','m2')"
    )
)

/** Points the realtime database at a JSON tree with these update versions and notification texts. */
fun serve(versions: Map<Int, List<String>>, notes: Map<Int, String> = emptyMap()) {
    val tree = JSONObject()
        .put("version1", JSONObject(versions.entries.associate { it.key.toString() to JSONArray(it.value) }))
        .put("bildirim", JSONObject(notes.entries.associate { it.key.toString() to it.value }))
    val file = File.createTempFile("realtime-database", ".json")
    file.deleteOnExit()
    file.writeText(tree.toString())
    System.setProperty("firebase.database.file", file.path)
}

/** The AsyncTasks' background work, run by settle(). */
val background = PausedExecutorService()

/** Runs the main looper and the AsyncTasks' background work until neither has anything left to do. */
fun settle() {
    val looper = shadowOf(Looper.getMainLooper())
    do looper.runToEndOfTasks() while (background.runAll() > 0 || !looper.isIdle)
}

fun start(): MainActivity {
    ShadowPausedAsyncTask.overrideExecutor(background)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
}

/** Starts the app on UPDATES, lets the update job fill the database, then opens it again to see the lists. */
fun openApp(): MainActivity {
    serve(UPDATES)
    start()
    return start()
}

/** The screen that the last tap started, opened with the intent it was given. */
inline fun <reified T : Activity> follow(): T {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get().also { settle() }
}

fun Activity.tap(toolbar: Int, item: Int) {
    findViewById<Toolbar>(toolbar).menu.performIdentifierAction(item, 0)
    settle()
}

fun Activity.menuTitle(toolbar: Int, item: Int) = findViewById<Toolbar>(toolbar).menu.findItem(item).title.toString()

fun Activity.searchBox(toolbar: Int) =
    findViewById<Toolbar>(toolbar).menu.findItem(R.id.action_search).actionView as SearchView

fun SearchView.type(text: String, submit: Boolean = false) {
    setQuery(text, submit)
    settle()
}

fun View.click() {
    performClick()
    settle()
}

fun MainActivity.tab(fragment: Class<out Fragment>): RecyclerView =
    supportFragmentManager.fragments.first { fragment.isInstance(it) }.requireView().findViewById(R.id.kanunlarRv)

fun RecyclerView.row(i: Int): View = getChildAt(i)

fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

fun RecyclerView.texts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }

/** What the web view of each row shows. */
fun RecyclerView.pages(id: Int = R.id.maddeWeb) = rows().map { shadowOf(it.findViewById<WebView>(id)).lastLoadDataWithBaseURL.data }
