/*
 * Shows the justification texts ("gerekceler" rows) linked to one article id passed in the
 * launching intent, as a list with two banner ads, a live search filter and font-size controls.
 * onCreate loads every matching row into maddeList once and binds it to a MaddeAdapter. The search
 * listener set up in onCreateOptionsMenu then rebuilds qMaddeList from maddeList on each keystroke
 * and installs a fresh adapter, leaving maddeList unchanged. The plus and minus buttons change an
 * integer "size" in the private "font" preferences and ask the current adapter to rebind, while
 * the options menu shows or hides the panel holding those buttons.
 */
package com.brirevia.mevzuat

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.brirevia.mevzuat.DB.DBHelper
import com.brirevia.mevzuat.DB.Kategori
import java.util.regex.Pattern

class Gerekce : AppCompatActivity() {

    lateinit var mAdView: AdView
    lateinit var mAdView2: AdView
    /**
     * Article id from the intent's "id" extra; onCreate loads only the rows whose maddeId equals
     * it.
     */
    var objectId: String = ""
    /**
     * Every row loaded in onCreate, in query order; search results are built from it but never
     * written back to it.
     */
    var maddeList =  ArrayList<Kategori>()
    /**
     * Filtered and highlighted copies for the current query; it is cleared and refilled on every
     * text change.
     */
    var qMaddeList =  ArrayList<Kategori>()
    var searcView: SearchView? = null
    var contex: Context? = null
    var searchItem: MenuItem? = null

    /**
     * Newline-separated tag names that the search listener tests with a plain substring check
     * against the whole string, not word by word.
     */
    val htmlTags="a\n" +
            " abbr\n" +
            " acronym\n" +
            " address\n" +
            " applet\n" +
            " Defines\n" +
            " area\n" +
            " article\n" +
            " aside\n" +
            " audio\n" +
            " b\n" +
            " base\n" +
            " basefont\n" +
            " bdi\n" +
            " bdo\n" +
            " big\n" +
            " blockquote\n" +
            " body\n" +
            " br\n" +
            " button\n" +
            " canvas\n" +
            " caption\n" +
            " center\n" +
            " cite\n" +
            " code\n" +
            " col\n" +
            " colgroup\n" +
            " data\n" +
            " datalist\n" +
            " dd\n" +
            " del\n" +
            " details\n" +
            " dfn\n" +
            " dialog\n" +
            " dir\n" +
            " Defines\n" +
            " div\n" +
            " dl\n" +
            " dt\n" +
            " em\n" +
            " embed\n" +
            " fieldset\n" +
            " figcaption\n" +
            " figure\n" +
            " font\n" +
            " footer\n" +
            " form\n" +
            " frame\n" +
            " frameset\n" +
            " h1\n" +
            " head\n" +
            " header\n" +
            " hr\n" +
            " html\n" +
            " i\n" +
            " iframe\n" +
            " img\n" +
            " input\n" +
            " ins\n" +
            " kbd\n" +
            " label\n" +
            " legend\n" +
            " li\n" +
            " link\n" +
            " main\n" +
            " map\n" +
            " mark\n" +
            " meta\n" +
            " meter\n" +
            " nav\n" +
            " noframes\n" +
            " noscript\n" +
            " object\n" +
            " ol\n" +
            " optgroup\n" +
            " option\n" +
            " output\n" +
            " p\n" +
            " param\n" +
            " picture\n" +
            " pre\n" +
            " progress\n" +
            " q\n" +
            " rp\n" +
            " rt\n" +
            " ruby\n" +
            " s\n" +
            " samp\n" +
            " script\n" +
            " section\n" +
            " select\n" +
            " small\n" +
            " source\n" +
            " span\n" +
            " strike\n" +
            " strong\n" +
            " style\n" +
            " sub\n" +
            " summary\n" +
            " sup\n" +
            " svg\n" +
            " table\n" +
            " tbody\n" +
            " td\n" +
            " template\n" +
            " textarea\n" +
            " tfoot\n" +
            " th\n" +
            " thead\n" +
            " time\n" +
            " title\n" +
            " tr\n" +
            " track\n" +
            " tt\n" +
            " u\n" +
            " ul\n" +
            " var\n" +
            " video\n" +
            " red\n" +
            " wbr"

    var prefences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var fontSizeLayout: ConstraintLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gerekce)

        mAdView = findViewById(R.id.adView)
        mAdView2 = findViewById(R.id.adView2)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView2.loadAd(adRequest)

        val myToolbar = findViewById<Toolbar>(R.id.gerekceToolBar)
        setSupportActionBar(myToolbar)
        fontSizeLayout = findViewById(R.id.fonGSizeLayout)

        // The !! makes the activity throw at start if the "id" extra is absent.
        objectId = intent.getStringExtra("id")!!
        contex = this
        val dbH = DBHelper(this).readableDatabase
        // Rows come back sorted by text; column 0 is the row id and column 1 the text shown in the
        // list.
        var result: Cursor =  dbH.rawQuery("SELECT ID,metin FROM gerekceler where maddeId = ? order by metin asc ", arrayOf(objectId))

        if (result.moveToFirst()) {
            while (!result.isAfterLast) {
                val objectId: String = result.getString(0)
                val isim = result.getString(1)
                // Every item built here carries the type "gerekce".
                val tur = "gerekce"
                val kategori = Kategori(objectId, isim, tur)
                maddeList.add(kategori)
                result.moveToNext()
            }
        }

        val myRecView = findViewById<RecyclerView>(R.id.gerekceRv)
        myRecView.layoutManager = LinearLayoutManager(this)

        val adapter = MaddeAdapter(this, maddeList)
        myRecView.adapter = adapter
        // The cursor and database are closed only after the rows have been copied into maddeList,
        // so the adapter works from in-memory data.
        result.close()
        dbH.close()

        prefences = this.getSharedPreferences("font", Context.MODE_PRIVATE)
        // One editor is kept for the activity's life and reused by both font buttons.
        editor = prefences!!.edit()

        val plus = findViewById<ImageView>(R.id.plusGFont)
        plus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The stored value is a step count that starts at 0 when unset, and each tap adds
                // 1, so three taps on a fresh install store 3; nothing here clamps it.
                val newSize = prefences!!.getInt("size", 0)+1
                findViewById<RecyclerView>(R.id.gerekceRv).adapter!!.notifyDataSetChanged()
                editor!!.putInt("size",newSize)
                editor!!.apply()

            }
        })

        val minus = findViewById<ImageView>(R.id.minusGFont)
        minus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Mirrors the plus button but subtracts 1, so one tap from 0 stores -1.
                val newSize = prefences!!.getInt("size", 0)-1
                findViewById<RecyclerView>(R.id.gerekceRv).adapter!!.notifyDataSetChanged()
                editor!!.putInt("size",newSize)
                editor!!.apply()
            }
        })


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.myyy_menu, menu)
        searchItem = menu!!.findItem(R.id.action_search)

        // Both menu lookups use the same item id.
        searcView = menu.findItem(R.id.action_search).actionView as SearchView

        searcView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false
            }
            // Bu metod arama metnindeki her bir değişiklikte tetiklenir.
            override fun onQueryTextChange(newText: String): Boolean {
                var newText = newText
                // Because htmlTags is one long string, any fragment of it counts. An empty query,
                // "di" (inside "div") or "table" all restore the full unfiltered list with no
                // highlighting.
                if(htmlTags.contains(newText.lowercase())  ){
                    findViewById<RecyclerView>(R.id.gerekceRv).layoutManager = LinearLayoutManager(contex)
                    findViewById<RecyclerView>(R.id.gerekceRv).adapter = MaddeAdapter(contex!!, maddeList)
                }else{
                    // Lowercasing both sides makes the filter case-insensitive, so "kanun" keeps
                    // an item titled "Kanun".
                    newText = newText.lowercase()
                    qMaddeList.clear()
                    for (qkategori in maddeList) {

                        val myStringLower = qkategori.isim.lowercase()
                        if (myStringLower.contains(newText)) {
                            val qobjectId = qkategori.objectId
                            val qisim = qkategori.isim
                            val qtur = qkategori.type
                            // A new Kategori is built so the highlighted text replaces isim only
                            // on the copy, leaving the entry in maddeList as loaded.
                            val kategori = Kategori(qobjectId, qisim, qtur)

                            var matchedNames =  ArrayList<String>()
                            // Quoting the query makes characters such as "." or "(" match
                            // literally. CASE_INSENSITIVE together with UNICODE_CASE also matches
                            // case variants beyond ASCII.
                            val p = Pattern.compile(Pattern.quote(newText), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                            val m = p.matcher(kategori.isim)
                            // Bulunan eşleşmeleri listeye ekle
                            matchedNames.clear()
                            while (m.find()) {
                                val value = m.start()
                                val value1 = m.end()
                                val matchedName = kategori.isim.substring(value,value1)
                                // Each distinct spelling is kept once. For the query "kanun" on
                                // "Kanun ve kanun", the list ends as ["Kanun", "kanun"].
                                if (!matchedNames.contains(matchedName)) {
                                    matchedNames.add(matchedName)
                                }
                            }
                            // İsimdeki eşleşen örüntüleri renklendir
                            for (matchedName in matchedNames) {
                                val coloredName =
                                    "<span style=\"background-color: #ffff00;\"><strong>" + matchedName + "</strong></span>"
                                // Each spelling is replaced case-sensitively. The lookahead skips
                                // a match that is followed by text up to a ">" with no "<" in
                                // between, meaning a match inside a tag's angle brackets, so
                                // markup inserted for an earlier spelling is not wrapped again.
                                // escapeReplacement keeps any "$" or "\" in the matched text
                                // literal.
                                kategori.isim = kategori.isim.replace(Regex(Regex.escape(matchedName) + "(?![^<]*>)"), Regex.escapeReplacement(coloredName))
                            }

                            qMaddeList.add(kategori)
                        }
                    }
                    findViewById<RecyclerView>(R.id.gerekceRv).layoutManager = LinearLayoutManager(contex)
                    // A new layout manager and adapter are installed on each keystroke instead of
                    // updating the existing adapter.
                    findViewById<RecyclerView>(R.id.gerekceRv).adapter = MaddeAdapter(contex!!, qMaddeList)
                }
                // Returning false on every change leaves the SearchView free to apply its default
                // handling as well.
                return false
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.fontSize) {
            // Tapping the font-size item shows the panel if it is gone and hides it otherwise;
            // returning true marks the item as handled.
            if (fontSizeLayout!!.visibility.equals(View.GONE)) {
                fontSizeLayout!!.visibility =View.VISIBLE
            } else {
                fontSizeLayout!!.visibility = View.GONE
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
