/*
 * Searches stored law texts for a query, highlights each match as HTML and lists the results, then
 * lets the user search again or filter the loaded results. onCreate reads the "text" and "type"
 * extras, opens the preferences file named by "type" and calls search. search treats each
 * preference key as a category, queries the kanunlar table for rows whose text contains the query,
 * and appends them to maddeList. The menu's SearchView shares that list: submitting clears it and
 * runs search again, while typing filters it into qMaddeList without touching the database.
 */
package com.brirevia.mevzuat

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.brirevia.mevzuat.DB.DBHelper
import com.brirevia.mevzuat.DB.Kategori
import java.util.Locale
import java.util.regex.Pattern

class SearchResult : AppCompatActivity() {
    var searchItem: MenuItem? = null
    var searcView:SearchView? = null
    /**
     * Holds the rows from every category in one search; search only appends, so callers must clear
     * it before a new query.
     */
    var maddeList : ArrayList<Kategori> = ArrayList()
    /**
     * Holds the filtered subset, rebuilt on each text change; the full list in maddeList stays
     * untouched.
     */
    var qMaddeList : ArrayList<Kategori> = ArrayList()
    var context = this@SearchResult
    /**
     * Only its keys are read, as category values in the query; search needs onCreate to have set
     * it first.
     */
    var prefences :SharedPreferences? = null
    lateinit var mAdView : AdView
    lateinit var mAdView2 : AdView
    /**
     * Newline-separated tag names; submit rejects any query found anywhere in this string, so
     * "table" and also "abl" are refused.
     */
    val htmlTags = "a\n" +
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

    /**
     * Both banners load from one shared request. A "text" extra is required, because the !! on
     * query throws when it is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        mAdView = findViewById(R.id.adView)
        mAdView2 = findViewById(R.id.adView2)

        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView2.loadAd(adRequest)
        val intent = getIntent()
        val query = intent.getStringExtra("text")
        // The "type" extra picks which preferences file supplies the categories to search.
        prefences = getSharedPreferences(intent.getStringExtra("type"),Context.MODE_PRIVATE)

        val recyclerView = findViewById<RecyclerView>(R.id.searchRv)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val myToolBar = findViewById<Toolbar>(R.id.searchToolBar)
        setSupportActionBar(myToolBar)
        search(query!!)
    }
    /**
     * Runs one parameterized query per preference key. If the file has no keys, the loop never
     * runs, the list stays empty and the toast appears.
     */
    fun search(text:String){
        val all = prefences!!.all
        for((k , _ ) in all){
            val c = DBHelper(context).readableDatabase
            // The query sits inside %…%, so a % or _ typed by the user acts as a LIKE wildcard.
            // SQLite's LIKE folds case only for ASCII, which is why exact spellings are found
            // again with a Pattern below.
            val cursor = c.rawQuery("SELECT ID,metin FROM kanunlar where kategori = ? and metin like ? order by sira asc ", arrayOf(k, "%${text}%"))
            if (cursor.moveToFirst()) {
                do {
                    val id = cursor.getString(0)
                    var metin = cursor.getString(1)
                    // Collect each distinct spelling of the match, then highlight it in the text
                    var wordsList:MutableList<String> = ArrayList()
                    // The query is quoted so it matches literally, and it ignores Unicode case.
                    // For example, text "kanun" over "Kanun … kanun" finds both spellings.
                    val p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE) ;
                    val m = p.matcher(metin) ;
                    wordsList.clear() ;
                    while (m.find())
                    {
                        val beginIndex = m.start() ;
                        val endIndex = m.end() ;
                        val word = metin.substring(beginIndex,endIndex);
                        // Each spelling is kept only once. Replacing the same spelling twice would
                        // wrap the already wrapped text again, because "Kanun</strong>" still
                        // passes the lookahead.
                        if (!wordsList.contains(word))
                            wordsList.add(word) ;
                    }
                    for( word in wordsList)
                    {
                        // The lookahead skips matches followed by '>' before any '<', meaning
                        // matches inside a tag. In "<a href='kanun'>", the "kanun" is left alone
                        // so the markup stays valid. Each spelling is replaced case-sensitively in
                        // its own pass.
                        metin = metin.replace(Regex(Regex.escape(word) + "(?![^<]*>)")) { "<span style=\"background-color: #ffff00;\"><strong>${it.value}</strong></span>" };

                    }
                    // The stored text is the highlighted HTML, not the raw database text.
                    val q = Kategori(id, metin, "kanun")
                    maddeList.add(q)
                } while (cursor.moveToNext())
            }

            for (item in maddeList){

            }
            // The adapter is rebuilt after each category over the whole accumulated list, so the
            // final pass shows the results from every key.
            val rv = findViewById<RecyclerView>(R.id.searchRv)
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = MaddeAdapter(context, maddeList)
            // Each key opens its own DBHelper and cursor, and both are closed before the next key.
            cursor.close()
            c.close()
        }
        // Checked only after all categories, so one toast covers the whole search.
        if (maddeList.isEmpty()){
            val toast = Toast.makeText(context,"Sonuç bulunamadı",Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0)
            toast.show()
        }
    }
    /**
     * Inflates the menu and wires its SearchView, so new searches and filtering over the loaded
     * results work only once the menu exists.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.search_menu,menu)
        searchItem = menu!!.findItem(R.id.action_search)
        val searchItem = menu.findItem(R.id.action_search)
        searcView = searchItem.actionView as SearchView?
        searcView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // With "ab" (too short) or "tab" (inside "table"), only the toast is shown.
                // Otherwise the list is cleared first, because search appends to it.
                if (query.length >= 3 && !htmlTags.contains(query.lowercase())) {
                    maddeList.clear()
                    search(query)
                } else {
                    Toast.makeText(context, "Lütfen daha uzun bir karakter giriniz", Toast.LENGTH_SHORT).show()

                }
                // Returning false leaves the SearchView to perform its default submit handling as
                // well.
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                // Below three characters nothing is filtered and the current list stays on screen.
                if (newText.lowercase(Locale.getDefault()).length < 3)
                    return false

                // The filter always starts from the full maddeList, so deleting characters widens
                // the results again. It keeps items whose isim, lowercased in the default locale,
                // contains the typed text.
                qMaddeList.clear()
                for (item in maddeList) {
                    val title = item.isim.lowercase(Locale.getDefault())
                    if (title.contains(newText.lowercase(Locale.getDefault())))
                        qMaddeList.add(item)
                }
                // Even with no match, the empty list is still bound below, so the screen clears.
                if (qMaddeList.isEmpty()){
                    val toast = Toast.makeText(context,"Sonuç bulunamadı",Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0)
                    toast.show()
                }
                val rv = findViewById<RecyclerView>(R.id.searchRv)
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = MaddeAdapter(context, qMaddeList)
                return false
            }
        })
        return super.onCreateOptionsMenu(menu)
    }
}
