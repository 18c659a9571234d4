/*
 * Shows the law categories of one type from the local SQLite database as a list, lets the user
 * tick categories, and starts a search screen for the ticked ones. onViewCreated loads the rows
 * into kanunList and binds a KategoriAdapter. The menu built in onCreateOptionsMenu then filters
 * that list as the user types, ticks or clears every category, opens favourites and toggles a font
 * size panel. Tick state lives in the SharedPreferences file named by tableName, with one key per
 * category id, and each Kategori's isCheck mirrors it, so the two must change together.
 */
package com.brirevia.mevzuat.Fragments

import android.annotation.SuppressLint
import android.content.Context.MODE_PRIVATE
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
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.SearchView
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

import java.util.Locale

/**
 * Expects its host to be MainActivity, because onCreateOptionsMenu casts the context to it, and
 * expects the host layout to hold the font size panel.
 */
class Kanunlar : Fragment() {

    /**
     * Belongs to the host activity's layout, not this fragment's, and is only shown or hidden from
     * here.
     */
    var fontSizeLayout : ConstraintLayout?=null
    private var mAdapter: KategoriAdapter? = null
    /**
     * Serves three roles: the SharedPreferences file name for ticks, the third Kategori argument,
     * and the "type" extra sent to SearchResult.
     */
    var tableName = "kanun"
    /**
     * Holds the tick state: key is a category id and value is "1". Unticking removes the key, so
     * the number of entries equals the number of ticked categories.
     */
    var prefences : SharedPreferences?=null
    var fontPreferences : SharedPreferences?=null
    /**
     * Bound as the single parameter of the category query, so only rows whose tip column equals
     * this value are listed.
     */
    var kTip = "b4d3ed093607fab04b37ad62d2ac493d"
    /**
     * Holds every category in sira order. qKanunList holds the current search view of it and is
     * rebuilt on each text change.
     */
    var kanunList = ArrayList<Kategori>()
    var qKanunList = ArrayList<Kategori>()
    var myDatabase : SQLiteDatabase?=null
    /**
     * Filled by ntfy from the "font" preferences; it defaults to 0 when no size was saved.
     */
    var oldSize = 0
    /**
     * Is searched with String.contains on the whole newline-joined text, so a query matches
     * whenever it is a substring of any line here, not only a whole tag name.
     */
    @SuppressLint("ResourceType")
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

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_kanunlar, container, false)
    }

    @SuppressLint("NotifyDataSetChanged", "ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clearing first keeps rows from being added twice when the view is created again while
        // the fragment instance is kept.
        fontSizeLayout = activity!!.findViewById(R.id.fonMSizeLayout)
        kanunList.clear()
        prefences = activity!!.getSharedPreferences(tableName,MODE_PRIVATE)
        setHasOptionsMenu(true)
        // Reads each row's tick from preferences with "0" as the default, so a category whose key
        // was removed shows as unticked.
        @SuppressLint("Recycle") fun setAdapters (myDatabase: SQLiteDatabase)
        {
            val query = "SELECT ID,isim FROM kategoriler WHERE tip = ? order by sira asc "
            val c = myDatabase.rawQuery(query, arrayOf(kTip))
            if (c.moveToFirst()) {
                do
                {
                    val id = c.getString(0)
                    val text = c.getString(1)
                    val kategori = Kategori(id,text,tableName)
                    kategori.isCheck = prefences!!.getString(id,"0")!!.toInt()
                    kanunList.add((kategori))
                }
                while(c.moveToNext())
            }
            // Binds the adapter only after the cursor loop has filled kanunList, so the first draw
            // shows every row.
            requireView().findViewById<RecyclerView>(R.id.kanunlarRv).setLayoutManager(LinearLayoutManager(context))
            mAdapter = KategoriAdapter(context!!,kanunList,tableName)
            requireView().findViewById<RecyclerView>(R.id.kanunlarRv).setAdapter(mAdapter)
            c.close()
        }

        val dbHelper = DBHelper(context!!)
        myDatabase = dbHelper.readableDatabase
        setAdapters(myDatabase!!)
        // Closing right after setAdapters is allowed because the adapter keeps only the Kategori
        // objects, not the cursor or database.
        myDatabase!!.close()
        // Must be set before ntfy runs, since ntfy reads it without a null check.
        fontPreferences = activity!!.getSharedPreferences("font",MODE_PRIVATE)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_print -> {
                startActivity(Intent(activity,Favoriler::class.java))
            }
            // The item title doubles as the current mode. "Hepsini Seç" ticks every unticked
            // category, and the other title clears every tick. The title then flips for the next
            // tap.
            R.id.choose -> {
                val editor = prefences!!.edit()
                if (item.title == "Hepsini Seç") {
                    for (kategori in kanunList) {
                        if (kategori.isCheck == 0) {
                            editor.putString(kategori.objectId, "1")
                            // Calls apply inside the loop, once per changed row. Only rows whose
                            // state actually changes are touched.
                            editor.apply()
                            kategori.isCheck = 1
                        }
                    }
                    item.title = "Seçimi Kaldır"
                }
                else {

                    for (kategori in kanunList) {
                        if (kategori.isCheck == 1) {
                            // Removes the key rather than storing "0", which keeps the preference
                            // entry count equal to the tick count used by onCreateOptionsMenu and
                            // onQueryTextSubmit.
                            editor.remove(kategori.objectId)
                            editor.apply()
                            kategori.isCheck = 0
                        }
                    }
                    item.title = "Hepsini Seç"
                }
                // Redraws the list because only the Kategori objects changed, not the adapter's
                // list.
                ntfy()
            }


            R .id.fontSize ->
            {
                if(fontSizeLayout!!.visibility == View.GONE) fontSizeLayout!!.visibility = VISIBLE
                else fontSizeLayout!!.visibility = GONE
            }



            else -> super.onOptionsItemSelected(item)
        }
        // Returns true for every item, including ones passed to super in the else branch.
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        super.onCreateOptionsMenu(menu, inflater)
        // Clears first so items already added by the activity or an earlier call are not shown
        // twice.
        menu.clear()
        inflater.inflate(R.menu.my_menu, menu)
        val themedContext =
            (context as MainActivity).supportActionBar?.themedContext ?: context!!
        val searchView = SearchView(themedContext)
        val searchItem = menu.findItem(R.id.action_search)

        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        searchItem.actionView = searchView
        searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {

                // Any preference entry counts as a selection, so searching is refused only when
                // nothing is ticked. The 0 duration is the short toast length.
                if (prefences!!.all.entries.isEmpty()) {
                    Toast.makeText(context,"Lütfen aramadan önce arama yapılacak içeriği seçiniz.",0).apply { setGravity(Gravity.CENTER_HORIZONTAL,0,0) }.show()
                    return false
                } else
                {
                    // queries that are part of an HTML tag name are rejected
                    val isHtmlTag = htmlTags.contains(query)

                    if (!isHtmlTag)
                    {
                    val intent = Intent(activity, SearchResult::class.java)
                        intent.putExtra("text",query)
                        intent.putExtra("type",tableName)
                        startActivity(intent)
                        return false
                    }
                    else Toast.makeText(context,"Lütfen daha uzun bir karakter giriniz",0).show()
                    return false
                }
            }
                @SuppressLint("RtlHardcoded")
                override fun onQueryTextChange(newText: String): Boolean {
                    // Clearing the text rebuilds the adapter over the full kanunList.
                    if (newText.isEmpty())
                    {
                        requireView().findViewById<RecyclerView>(R.id.kanunlarRv).setLayoutManager(LinearLayoutManager(context))
                        requireView().findViewById<RecyclerView>(R.id.kanunlarRv).setAdapter(KategoriAdapter(context!!,kanunList,tableName))
                    }
                    else
                    {
                        val searchText:String = newText.lowercase(Locale.getDefault())
                        qKanunList.clear()
                        val filtriList = ArrayList<String>()

                        // Only the add call belongs to this loop. The category loop below runs
                        // once afterwards, putting every ticked category first, whatever the text.
                        for (i in prefences!!.all.entries)

                            filtriList.add(i.key)

                            for (kategori in kanunList)
                            {
                                if (filtriList.contains(kategori.objectId))       qKanunList.add(kategori)
                            }

                        // Then any category whose lowercased name contains the text is added
                        // unless already present. Example: with A ticked, B named "İş Kanunu" and
                        // C untouched, typing "iş" shows A then B.
                        for (kategori in kanunList){
                            if (kategori.isim!!.lowercase(Locale.getDefault()).contains(searchText))
                            {
                                if (!qKanunList.contains(kategori)) qKanunList.add(kategori)
                            }
                        }

                        requireView().findViewById<RecyclerView>(R.id.kanunlarRv).setLayoutManager(LinearLayoutManager(context))
                        requireView().findViewById<RecyclerView>(R.id.kanunlarRv).setAdapter(KategoriAdapter(context!!,qKanunList,tableName))
                    }
                    return false
                }
            }
        )
        val item =menu.findItem(R.id.choose)

        // Sets the starting mode of the choose item. Fewer stored ticks than categories offers
        // "Hepsini Seç"; otherwise it offers clearing.
        if(prefences!!.all.size<kanunList.size) item.title = "Hepsini Seç"
        else item.title = "Seçimi Kaldır"
    }


    fun ntfy()
    {
        // Works on whichever adapter is bound, so after a search it redraws the filtered list.
        requireView().findViewById<RecyclerView>(R.id.kanunlarRv).adapter!!.notifyDataSetChanged()
        oldSize = fontPreferences!!.getInt("size",0)
    }

}
