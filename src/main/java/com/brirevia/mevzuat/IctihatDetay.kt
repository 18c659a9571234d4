/*
 * Shows one entry's text from the launching Intent as a single-row list through MaddeAdapter, with
 * two banner ads, a search box and a font-size panel. onCreate builds ictihatDetay from the
 * extras. Each search keystroke either restores that list or fills qIctihatDetay with highlighted
 * copies, and either way it swaps in a new MaddeAdapter. The plus and minus buttons change the
 * shared "size" preference and ask whichever adapter is current to rebind.
 */
package com.brirevia.mevzuat

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.brirevia.mevzuat.DB.Kategori

import java.util.regex.Pattern

class IctihatDetay : AppCompatActivity() {
    var position:Int = 0
    lateinit var mAdView : AdView
    lateinit var mAdView2 : AdView
    var ictihatDetay = arrayListOf<Kategori>()
    var qIctihatDetay = arrayListOf<Kategori>()
    var maddeAdapter: MaddeAdapter? = null
    var context: Context? = null
    var searcView : SearchView? = null
    var searchItem: MenuItem? = null
    var fontSizeLayout: ConstraintLayout? = null
    var type:String = ""
    /**
     * onQueryTextChange tests a lowercased query against this newline-joined text as a substring,
     * not as a tag name. Any query found anywhere in it, such as "" from a cleared box, "d", "iv"
     * or "ead", restores the unhighlighted list. A query like "kanun" is not found and goes to the
     * search branch.
     */
    val htmlTags: String = "a\n" +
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
            " red\n" +
            " video\n" +
            " wbr"
    var prefences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ictihat_detay)
        mAdView = findViewById<AdView>(R.id.adView)
        mAdView2  = findViewById<AdView>(R.id.adView2)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView2 .loadAd(adRequest)
        context = this
        setSupportActionBar(findViewById(R.id.ictihatToolBar))
        fontSizeLayout = findViewById(R.id.fonISizeLayout)
        val metin = intent.getStringExtra("metin")
        val id = intent.getStringExtra("id")
        val baslik = intent.getStringExtra("baslik")
        // The type, id, metin and baslik extras are asserted non-null, so a launch without them
        // throws. A missing position defaults to 0.
        type = intent.getStringExtra("type")!!
        position = intent.getIntExtra("position",0)
        // The entry's own type is fixed to "ictihatlar", independent of the type extra kept in the
        // field for onBackPressed.
        val kat = Kategori(
            id!!
            ,
            metin!!
            ,
            "ictihatlar")
        kat.baslik=baslik!!
        ictihatDetay.add(kat)
        // ictihatDetay holds just this one entry, so every search result list has zero or one row.
        findViewById<RecyclerView>(R.id.ictihatDetayRv).layoutManager = LinearLayoutManager(context)
        maddeAdapter = MaddeAdapter(context!!, ictihatDetay)
        findViewById<RecyclerView>(R.id.ictihatDetayRv).adapter = maddeAdapter
        // Font size lives in the private "font" preferences under key "size", reading 0 when
        // unset. Both buttons reuse the same editor.
        prefences = getSharedPreferences("font", MODE_PRIVATE)
        editor = prefences!!.edit()
        val plus = findViewById<ImageView>(R.id.plusIFont)
        plus.setOnClickListener {
            // Each tap reads the stored value, adds one and writes it back, with no upper bound.
            // notifyDataSetChanged makes the current adapter rebind its rows.
            var fontSize = prefences!!.getInt("size", 0)
            fontSize++
            findViewById<RecyclerView>(R.id.ictihatDetayRv).adapter?.notifyDataSetChanged()
            editor!!.putInt("size", fontSize)
            editor!!.apply()


        }
        val minus = findViewById<ImageView>(R.id.minusIFont)
        minus.setOnClickListener {
            // Decrements with no lower bound, so starting from 0, two taps store -2.
            var fontSize = prefences!!.getInt("size", 0)
            fontSize--
            findViewById<RecyclerView>(R.id.ictihatDetayRv).adapter?.notifyDataSetChanged()
            editor!!.putInt("size", fontSize)
            editor!!.apply()

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.myyy_menu, menu)
        searchItem = menu.findItem(R.id.action_search)
        // The cast allows null, but the next line asserts non-null, so the menu's action_search
        // item must provide a SearchView.
        searcView = menu.findItem(R.id.action_search).actionView as SearchView?
        searcView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {


                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false
            }


            override fun onQueryTextChange(query: String): Boolean {

                if (query.toLowerCase() in htmlTags) {
                    // Restoring builds a fresh MaddeAdapter over ictihatDetay, which drops any
                    // highlighted copies from earlier queries.
                    findViewById<RecyclerView>(R.id.ictihatDetayRv).layoutManager = LinearLayoutManager(context)
                    maddeAdapter = MaddeAdapter(context!!, ictihatDetay)
                    findViewById<RecyclerView>(R.id.ictihatDetayRv).adapter = maddeAdapter
                } else {
                    val userInput: String = query.toLowerCase()
                    // Results are rebuilt from scratch on every keystroke, starting from the
                    // unmodified ictihatDetay.
                    qIctihatDetay.clear()
                    for (i in ictihatDetay) {
                        if (i.isim.toLowerCase().contains(userInput)) {
                            // Highlighting is applied to a copy so the original isim in
                            // ictihatDetay never keeps markup from an earlier query.
                            var kat = Kategori(i.objectId, i.isim, i.type)
                            var  tags = ArrayList<String>()
                            // LITERAL keeps regex characters typed by the user from breaking the search
                            val patternLight: Pattern = Pattern.compile(userInput, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE or Pattern.LITERAL)
                            val matcher = patternLight.matcher(kat.isim)
                            tags.clear()
                            // Collects each distinct spelling that matched, since the pattern
                            // ignores case. The query "kanun" over text containing "Kanun",
                            // "KANUN" and "Kanun" yields the two tags "Kanun" and "KANUN".
                            while (matcher.find()) {
                                val s  = kat.isim.substring(matcher.start(), matcher.end())
                                if (s !in tags){
                                    tags.add(s)
                                }
                            }
                            for (item in tags) {
                                // The lookahead rejects a match that is followed by '>' before any
                                // '<', meaning text inside a tag's own markup. Tag names and
                                // attributes are therefore not wrapped, and each remaining match
                                // gets a yellow-background span around a strong element.
                                kat.isim = kat.isim.replace(Regex(Regex.escape(item) + "(?![^<]*>)")) { "<span style=\"background-color: #ffff00;\"><strong>"+it.value+"</strong></span>" }
                            }
                            qIctihatDetay.add(kat)
                        }
                    }

                    // A new adapter is installed over qIctihatDetay. When the entry's isim lacks
                    // the query, the list shows no rows.
                    findViewById<RecyclerView>(R.id.ictihatDetayRv).layoutManager = LinearLayoutManager(context)
                    maddeAdapter = MaddeAdapter(context!!, qIctihatDetay)
                    findViewById<RecyclerView>(R.id.ictihatDetayRv).adapter = maddeAdapter
                }
                // Returning false lets the SearchView apply its default handling as well.
                return false
            }
        })


        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.fontSize -> {

                // Toggles the panel holding the plus and minus buttons. Any state other than GONE,
                // including INVISIBLE, is treated as shown and hides it.
                if(fontSizeLayout!!.visibility == View.GONE){
                    fontSizeLayout!!.visibility = View.VISIBLE
                } else{
                    fontSizeLayout!!.visibility = View.GONE
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Removes the opened row from the list screen when maddeAdapter.isfav is false; position must
        // still match that list, and iAdapter is the one IctihatAdapter set before launch.
        if(!maddeAdapter!!.isfav && type=="ictihatlar"){
            Globals.adapter.iAdapter!!.kategoriler.removeAt(position)
            Globals.adapter.iAdapter!!.notifyDataSetChanged()
        }
        // finish is called directly instead of super.onBackPressed, so the removal check above
        // runs before the activity closes.
        finish()
    }
}
