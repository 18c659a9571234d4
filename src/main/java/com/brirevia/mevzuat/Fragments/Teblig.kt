/*
 * Lists the category rows of one type from the SQLite table kategoriler, lets the user mark
 * categories for searching, and starts searches over the marked ones. onViewCreated reads the rows
 * into kanunList and restores each row's mark from the SharedPreferences file named by tableName,
 * where a marked category's ID is stored with the value "1". onCreateOptionsMenu attaches a
 * SearchView whose text filter rebuilds the list adapter, and onOptionsItemSelected marks or
 * unmarks every row, then calls ntfy to redraw. Both menu callbacks read prefences, so they depend
 * on onViewCreated having assigned it first.
 */
package com.brirevia.mevzuat.Fragments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirevia.mevzuat.DB.DBHelper
import com.brirevia.mevzuat.DB.Kategori
import com.brirevia.mevzuat.Favoriler
import com.brirevia.mevzuat.KategoriAdapter
import com.brirevia.mevzuat.MainActivity
import com.brirevia.mevzuat.R
import com.brirevia.mevzuat.SearchResult

class Teblig : Fragment() {

    /**
     * Set once in onViewCreated; the search listener later swaps in fresh adapters without
     * updating this field.
     */
    private var mAdapter : KategoriAdapter? = null
    var myDatabase: SQLiteDatabase? = null
    var tableName = "teblig"
    /**
     * Passed as the only argument of the category query, so it decides which kategoriler rows this
     * screen shows.
     */
    var kTip = "b4d3ed093607fab04b37ad62d2ac6ea0"
    /**
     * Selection store: each marked category's ID maps to "1", and unmarked IDs are removed, so the
     * entry count equals the number of marked categories.
     */
    var prefences: SharedPreferences? = null
    var fontPreferences: SharedPreferences? = null
    var fontEditor: SharedPreferences.Editor? = null
    /**
     * All rows for this type, in sira order; rebuilt on every onViewCreated because of the clear
     * below.
     */
    var kanunList = ArrayList<Kategori>()
    /**
     * Filtered view of kanunList, shared across text changes and cleared before each refill.
     */
    var qKanunList = ArrayList<Kategori>()
    var oldSize: Int = 0
    var fontSizeLayout : ConstraintLayout ?= null
    // Search queries that occur in this list of HTML tag names are rejected
    val htmlTags ="a\n" +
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
            " wbr";
    /**
     * Reuses the kanunlar layout, whose RecyclerView kanunlarRv the other methods look up by ID.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_kanunlar, container, false)
    }

    /**
     * Loads the rows, restores their marks and binds the list; it runs before the options menu
     * exists because the menu is requested here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The font-size panel lives in the activity layout, not this fragment's view, so it is
        // looked up through activity.
        fontSizeLayout=activity!!.findViewById(R.id.fonMSizeLayout)
        var toolbar=activity!!.findViewById<Toolbar>(R.id.toolbar)

        kanunList.clear()

        prefences=activity!!.getSharedPreferences(tableName,Context.MODE_PRIVATE)
        // Requested only after prefences is assigned, so onCreateOptionsMenu can dereference it
        // without failing.
        setHasOptionsMenu(true)

        myDatabase = DBHelper(context!!).readableDatabase
        val satir = myDatabase!!.rawQuery("SELECT ID,isim FROM kategoriler WHERE tip = ? order by sira asc ", arrayOf(kTip))

        if(satir.moveToFirst()){
            do {

                val ID = satir.getString(0)
                val isim = satir.getString(1)
                var item= Kategori(ID,isim,tableName)
                // An ID with no stored entry defaults to "0", so rows never marked come out
                // unchecked; a stored "1" restores the mark.
                item.setCheck(prefences!!.getString(ID,"0")!!.toInt())

                kanunList.add(item)
            }while (satir.moveToNext())
        }
        view.findViewById<RecyclerView>(R.id.kanunlarRv).layoutManager = LinearLayoutManager(context)
        mAdapter = KategoriAdapter(context!!,kanunList,tableName)
        view.findViewById<RecyclerView>(R.id.kanunlarRv).adapter = mAdapter

        // The cursor is closed before the database it came from; the rows already live in
        // kanunList, so nothing reads the database afterward.
        satir.close()
        myDatabase!!.close()
        fontPreferences=activity!!.getSharedPreferences("font",Context.MODE_PRIVATE)
        fontEditor=fontPreferences!!.edit()
        val mSeekBar = activity!!.findViewById<ImageView>(R.id.fontMenu)
        val mSeciliBar = activity!!.findViewById<ImageView>(R.id.seciliMenu)


    }




    /**
     * Always returns true, even after delegating unknown items to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId){
            R.id.fontSize -> {
                // Toggles the font-size panel between shown and GONE on each tap.
                if(  fontSizeLayout!!.visibility==View.GONE){
                    fontSizeLayout!!.visibility=View.VISIBLE
                }else{
                    fontSizeLayout!!.visibility=View.GONE
                }
            }

            R.id.action_print -> {
                startActivity(Intent(activity, Favoriler::class.java))
            }
            R.id.choose -> {
                val editor = prefences!!.edit()
                // The item title records the current mode. "Hepsini Seç" means marking all rows;
                // any other title unmarks them, and the title is then flipped to the opposite
                // action.
                if (item.title == "Hepsini Seç"){
                    for(kategori in kanunList){
                        if (kategori.isCheck() ==0){

                            // Stores "1" so onViewCreated restores the mark; only rows not yet
                            // marked are written, which avoids duplicate work.
                            editor.putString(kategori.objectId,"1")
                            editor.apply()
                            kategori.setCheck(1)
                        }
                    }
                    item.setTitle("Seçimi Kaldır");

                }else{
                    for(kategori in kanunList){
                        if (kategori.isCheck()==1){

                            // Removing the key rather than writing "0" keeps the entry count in
                            // prefences equal to the marked count that onCreateOptionsMenu
                            // compares against.
                            editor.remove(kategori.objectId)
                            editor.apply()
                            kategori.setCheck(0)
                        }
                    }
                    item.setTitle("Hepsini Seç");
                }
                // Redraws whichever adapter is attached, which may be a filtered one; it shows the
                // same Kategori objects, so the new marks appear either way.
                ntfy()
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
        return true
    }


    /**
     * Clears and re-inflates the menu so it is built fresh, then wires the search box and sets the
     * select-all title.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.my_menu, menu)
        // Built from the action bar's themed context, so the SearchView matches the toolbar
        // styling; this assumes the host activity is MainActivity.
        val themedContext = (context as MainActivity).supportActionBar?.themedContext ?: context
        val searchView = SearchView(themedContext!!)
        var searchItem = menu.findItem(R.id.action_search)
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        searchItem.actionView = searchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(newText: String): Boolean {
                // An empty prefences means no category is marked, so a search has nothing to cover
                // and is refused.
                if(prefences!!.all.entries.size==0){
                    val toast = Toast.makeText(context, "Lütfen aramadan önce arama yapılacak içeriği seçiniz.", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast.show()
                }
                else if (htmlTags.indexOf(newText) < 0) {
                    val intent = Intent(activity, SearchResult::class.java)
                    intent.putExtra("text", newText)
                    intent.putExtra("type", tableName)
                    startActivity(intent)
                } else {
                    Toast.makeText(context,"Lütfen daha uzun bir karakter giriniz", Toast.LENGTH_SHORT).show()
                }
                // Returning false lets SearchView also perform its own default submit handling.
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                // Clearing the text rebinds a new adapter over the full kanunList.
                if (newText.isEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.kanunlarRv).layoutManager =LinearLayoutManager(context)
                    view!!.findViewById<RecyclerView>(R.id.kanunlarRv).adapter = KategoriAdapter(context!!,kanunList,tableName)

                } else {
                    val str = newText.toLowerCase()
                    qKanunList.clear()
                    // Collects the IDs of marked categories; the map values are not used.
                    val prefList = ArrayList<Any?>()
                    for (pref in prefences!!.all.entries) {
                        prefList.add(pref.key)
                    }
                    // Marked rows go first regardless of the query, then unmarked name matches
                    // follow without repeats. For example, with A marked and a query matching only
                    // C, the list becomes [A, C].
                    for (msg in kanunList) {
                        if (prefList.contains(msg.objectId)) {
                            qKanunList.add(msg)
                        }
                    }
                    for (msg in kanunList) {
                        // The comparison is case-insensitive because both sides are lowercased;
                        // this assumes every row has a non-null isim.
                        if (msg.isim!!.toLowerCase().contains(str) && !qKanunList.contains(msg)) {
                            qKanunList.add(msg)
                        }
                    }
                    view!!.findViewById<RecyclerView>(R.id.kanunlarRv).layoutManager =LinearLayoutManager(context)
                    view!!.findViewById<RecyclerView>(R.id.kanunlarRv).adapter =KategoriAdapter(context!!,qKanunList,tableName)
                }
                return false
            }
        })
        val searchButton = menu.findItem(R.id.choose)
        // If fewer entries are stored than there are rows, at least one row is unmarked, so the
        // menu offers marking all; otherwise it offers unmarking.
        if(prefences!!.all.size  < kanunList.size ){
            searchButton.setTitle("Hepsini Seç")
        }else{
            searchButton.setTitle("Seçimi Kaldır")
        }
    }
    /**
     * Refreshes the RecyclerView after a bulk mark change and re-reads the stored font size into
     * oldSize, defaulting to 0.
     */
    fun ntfy(){

        view!!.findViewById<RecyclerView>(R.id.kanunlarRv).adapter!!.notifyDataSetChanged()

        oldSize=fontPreferences!!.getInt("size",0)
    }


}
