/*
 * Shows the articles of one category in a list, lets the user search them with matches
 * highlighted, and adjusts a stored font size. onCreate reads the category id and type from the
 * launching Intent, loads the matching rows of the kanunlar table in sira order into maddeList,
 * and hands that list to a MaddeAdapter. Submitting a search builds qMaddeList from marked-up
 * copies of the matching rows, swaps the adapter to it and sets search. Clearing the query, typed
 * or through the back button, puts maddeList back and resets search.
 */
package com.brirevia.mevzuat

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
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
import java.util.Locale
import java.util.regex.Pattern

class KanunMadde : AppCompatActivity() {
    lateinit var mAdView : AdView
    lateinit var mAdView2 : AdView
    /**
     * Category id from the Intent. It is the value matched against the kategori column, so only
     * that category's rows are loaded.
     */
    var objectId = ""
    /**
     * All articles of the category, filled once in onCreate. Searches read from it and never
     * change its items, so each search starts from the plain text.
     */
    var maddeList = ArrayList<Kategori>()
    /**
     * Search results, cleared and rebuilt on each accepted submit. It holds copies whose isim
     * carries highlight markup.
     */
    var qMaddeList = ArrayList<Kategori>()
    var context = this
    var type = ""
    /**
     * Newline-separated word list that onQueryTextSubmit checks with a plain substring test on the
     * whole string. Any query that is a piece of it is refused, for example "tab" (inside "table")
     * or a single letter such as "a".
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
            " dir\n" + " Defines\n" +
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
    /**
     * Opens the "font" file whose "size" key is also read by KategoriAdapter as its text size.
     */
    var prefences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var fontSizeLayout : ConstraintLayout? = null
    var searcView: SearchView?= null
    var searchItem: MenuItem? = null
    /**
     * True while the list shows search results. onBackPressed uses it to choose between clearing
     * the search and closing the screen.
     */
    var search = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kanun_madde)
        mAdView = findViewById<AdView>(R.id.adView)
        mAdView2 = findViewById<AdView>(R.id.adView2)

        val adRequest = AdRequest.Builder().build()
        // One AdRequest is built and used to load both banners.
        mAdView.loadAd(adRequest)
        mAdView2.loadAd(adRequest)

        fontSizeLayout = findViewById(R.id.fonSizeLayout)

        val maddeToolbar = findViewById<Toolbar>(R.id.maddeToolBar)
        setSupportActionBar(maddeToolbar)


        // Both extras must be present: !! throws when the launching Intent lacks "id" or "type".
        // KategoriAdapter supplies both when a card is tapped.
        objectId = intent.getStringExtra("id")!!
        type = intent.getStringExtra("type")!!
        val db = DBHelper(this).readableDatabase
        // Each row becomes a Kategori whose objectId is the article ID and whose isim holds the
        // article text, in ascending sira order. A query with no rows leaves maddeList empty and
        // the list blank.
        val c = db.rawQuery("SELECT ID,metin FROM kanunlar where kategori = ? order by sira asc ", arrayOf(objectId))

        if (c.moveToFirst()){
            do {
                val id = c.getString(0)
                val isim= c.getString(1)
                val kategori = Kategori(id,isim,type)
                maddeList.add(kategori)
            }while (c.moveToNext())
        }
        context = this
        findViewById<RecyclerView>(R.id.maddelerRv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.maddelerRv).adapter = MaddeAdapter(context,maddeList)
        // The cursor and database are closed only after every row has been copied into maddeList.
        c.close()
        db.close()
        prefences = getSharedPreferences("font",MODE_PRIVATE)
        editor = prefences!!.edit()
        // Each tap adds one step to the stored size, starting from 0 when nothing is saved. No
        // upper bound is applied.
        findViewById<ImageView>(R.id.plusFont).setOnClickListener {
            val size = prefences!!.getInt("size",0) +1
            findViewById<RecyclerView>(R.id.maddelerRv).adapter!!.notifyDataSetChanged()
            editor!!.putInt("size",size)
            editor!!.apply()
        }
        // Each tap removes one step. No lower bound is applied, so repeated taps on an unset size
        // give -1, -2 and so on.
        findViewById<ImageView>(R.id.minusFont).setOnClickListener {
            val size = prefences!!.getInt("size",0) - 1
            findViewById<RecyclerView>(R.id.maddelerRv).adapter!!.notifyDataSetChanged()
            editor!!.putInt("size",size)
            editor!!.apply()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.myy_menu, menu)
        // The menu item and its SearchView are kept in fields so that onBackPressed can clear the
        // query later.
        searchItem = menu!!.findItem(R.id.action_search)
        searcView = menu.findItem(R.id.action_search).actionView as SearchView?
        searcView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(qu: String): Boolean {
                // A refused query leaves the current list as it is and only shows the toast.
                if (htmlTags.contains(qu.lowercase(Locale.getDefault())))
                {
                    Toast.makeText(context,"Lütfen daha uzun bir karakter giriniz",Toast.LENGTH_SHORT).show()
                }
                else {
                    val query = qu.lowercase(Locale.getDefault())
                    qMaddeList.clear()
                    // Matching is a substring test on lowercased text, with the default locale
                    // used for both the query and the article.
                    for (k in maddeList) {

                        if (k.isim!!.lowercase(Locale.getDefault()).contains(query)) {
                            // A new Kategori is made so that the markup added below goes only into
                            // the result copy and not into the item held in maddeList.
                            val newK = Kategori(k.objectId,k.isim,k.type)

                            val myList = ArrayList<String>()
                            // the query is matched literally, ignoring case
                            val pat: Pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                            val mat = pat.matcher(newK.isim)
                            myList.clear()
                            // This collects each distinct casing of the match exactly as it
                            // appears. For example, query "madde" on "Madde 3 ... madde" gives
                            // ["Madde", "madde"]. The case-sensitive replace below then wraps each
                            // one while keeping its original casing, outside tags, so no word is
                            // replaced inside the marks added for an earlier one.
                            while (mat.find()) {
                                val found = newK.isim!!.substring(mat.start(), mat.end())
                                if (!myList.contains(found)) myList.add(found)
                            }
                            for (word in myList) {
                                // The lookahead skips any match that is followed by a '>' with no
                                // '<' before it, meaning a match inside a tag. Example: "span"
                                // inside the added <span style=...> is followed by " style=...>",
                                // so it is left alone.
                                newK.isim = newK.isim!!.replace(Regex(Regex.escape(word) + "(?![^<]*>)")) { "<span style=\"background-color: #ffff00;\"><strong>${it.value}</strong></span>" }
                            }

                            qMaddeList.add(newK)
                        }
                    }

                    // The flag is set before the results are shown, so a later back press clears
                    // the search rather than closing the screen.
                    search = true
                    findViewById<RecyclerView>(R.id.maddelerRv).layoutManager = LinearLayoutManager(context)
                    findViewById<RecyclerView>(R.id.maddelerRv).adapter = MaddeAdapter(context, qMaddeList)

                    // Even with no matches the adapter is swapped, so the list goes empty and a
                    // centred toast explains why.
                    if (qMaddeList.isEmpty()){
                        val toast = Toast.makeText(context,"Sonuç bulunamadı",Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0)
                        toast.show()
                    }
                }

                // Returning false keeps SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Only a fully cleared query restores maddeList. Typing text does not filter
                // anything until it is submitted.
                if (newText.isEmpty()) {
                    search = false
                    findViewById<RecyclerView>(R.id.maddelerRv).layoutManager = LinearLayoutManager(context)
                    findViewById<RecyclerView>(R.id.maddelerRv).adapter = MaddeAdapter(context,maddeList)
                }
                return false
            }

        })

        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_print -> {
                startActivity(Intent(this,Favoriler::class.java))
                true
            }
            R.id.fontSize ->{
                // Toggles the font-size panel that holds the plus and minus buttons wired in
                // onCreate.
                if (fontSizeLayout!!.visibility==View.GONE) fontSizeLayout!!.visibility=View.VISIBLE
                else fontSizeLayout!!.visibility = View.GONE

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // If search results are shown, back clears the query instead of closing. Calling setQuery
        // with empty text fires onQueryTextChange, which puts maddeList back.
        if (!search) finish()
        else {
            search = false
            searcView!!.setQuery("", false)
        }
    }
}
