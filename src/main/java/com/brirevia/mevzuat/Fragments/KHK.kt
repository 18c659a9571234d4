/*
 * Shows the categories of one type from the local SQLite database as a checkable list, and lets
 * the user pick which of them to search. onViewCreated reads the rows once into kanunList,
 * restores each item's check state from a SharedPreferences file named after tableName, and hands
 * the list to a KategoriAdapter. The options menu toggles select-all, shows or hides the font-size
 * panel, opens Favoriler, and hosts a SearchView. That SearchView filters the list as the user
 * types and starts SearchResult on submit. The preferences file is the shared state: this class
 * stores "1" under a selected category ID and removes the key when the category is deselected.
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
import java.util.Locale

class KHK : Fragment() {
    var myDatabase: SQLiteDatabase? = null
    private var mAdapter: KategoriAdapter? = null
    /**
     * Opened in onViewCreated under tableName. Its keys are category IDs. Menu setup and search
     * both treat the number of keys as the number of selected categories.
     */
    var prefences : SharedPreferences? = null
    var fontPreferences : SharedPreferences? = null
    var fontEditor : SharedPreferences.Editor? = null
    /**
     * Refreshed from the "size" int in the font preferences on every ntfy call, with 0 as the
     * default.
     */
    var oldSize = 0

    /**
     * Used as the preferences file name, as the table argument for every KategoriAdapter, and as
     * the "type" extra passed to SearchResult.
     */
    var tableName = "khk"
    /**
     * Bound as the tip parameter, so only kategoriler rows with this exact value are loaded.
     */
    var kTip = "b4d3ed093607fab04b37ad62d2ac59f5"
    var kanunList : ArrayList<Kategori> = ArrayList()
    /**
     * Filtered view of kanunList, rebuilt on each non-empty query. It holds the same Kategori
     * objects, so check changes made through it also reach kanunList.
     */
    var qKanunList : ArrayList<Kategori> = ArrayList()
    var fontSizeLayout: ConstraintLayout? = null
    /**
     * A submitted query is rejected when it appears anywhere in this string, not only when it
     * matches a whole tag. For example, "di" is found inside "dir" and is refused, and so is any
     * single letter that occurs in the text.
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


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the shared fragment_kanunlar layout, which must contain the kanunlarRv
        // RecyclerView used throughout this class.
        return inflater.inflate(R.layout.fragment_kanunlar, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Looked up on the activity rather than on this fragment's view, so the panel must belong
        // to the activity layout, or the !! uses below will throw.
        fontSizeLayout = requireActivity().findViewById(R.id.fonMSizeLayout)
        val mtoolbar : Toolbar = requireActivity().findViewById(R.id.toolbar)
        // Clearing first stops the rows from being appended twice when the view is created again
        // while this instance is kept.
        kanunList.clear()
        prefences = requireActivity().getSharedPreferences(tableName, Context.MODE_PRIVATE)
        setHasOptionsMenu(true)

        myDatabase = DBHelper(requireContext()).readableDatabase
        // Column 0 is ID and column 1 is isim, matching the getString indexes below. Rows come
        // back in ascending sira order, which becomes the list order.
        val kanunCursor = myDatabase!!.rawQuery("SELECT ID,isim FROM kategoriler WHERE tip = ? order by sira asc ", arrayOf(kTip))




        // moveToFirst returns false on an empty result, so the loop is skipped and the adapter
        // gets an empty list.
        if (kanunCursor.moveToFirst()) {
            do {
                val kanunId = kanunCursor.getString(0)
                val isim = kanunCursor.getString(1)

                val myKanun = Kategori(kanunId, isim, tableName)

                // A missing key yields "0", meaning unchecked. A stored value that is not an
                // integer would make toInt throw.
                myKanun.isCheck = prefences!!.getString(kanunId,"0")!!.toInt()
                kanunList.add(myKanun)



            } while (kanunCursor.moveToNext())

        }
        view.findViewById<RecyclerView>(R.id.kanunlarRv).layoutManager = LinearLayoutManager(context)

        mAdapter = KategoriAdapter(requireContext(), kanunList, tableName)
        view.findViewById<RecyclerView>(R.id.kanunlarRv).adapter = mAdapter

        // The cursor and database are closed after the list is built, because later code only
        // reads kanunList. Each view creation opens a new database handle.
        kanunCursor.close()
        myDatabase!!.close()


        fontPreferences = requireActivity().getSharedPreferences("font", Context.MODE_PRIVATE)
        fontEditor = fontPreferences!!.edit()

        val imagePlus = requireActivity().findViewById<ImageView>(R.id.imagePlus)
        val imageMinus = requireActivity().findViewById<ImageView>(R.id.imageMinus)

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.choose -> {
                val edit = prefences!!.edit()
                // The branch depends on the menu title, which onCreateOptionsMenu sets from the
                // selection count and this handler swaps after each toggle.
                if (item.title.equals("Hepsini Seç")) {
                    for (tum in kanunList) {
                        if (tum.isCheck == 0){
                            // Only unchecked items are written, so already selected IDs are left
                            // untouched.
                            edit.putString(tum.objectId, "1")
                            edit.apply()
                            tum.isCheck = 1
                        }
                    }
                    item.title = "Seçimi Kaldır"
                }else{
                    for (tum in kanunList) {
                        if(tum.isCheck == 1) {
                            // Deselecting removes the key rather than writing "0", so the number
                            // of preference entries keeps matching the number of selected items.
                            edit.remove(tum.objectId)
                            edit.apply()
                            tum.isCheck = 0
                        }
                    }
                    item.title = "Hepsini Seç"
                }
                // Refreshes the adapter that is currently attached to the list, so a filtered list
                // also redraws with the new check states.
                ntfy()
            }

            R.id.fontSize -> {
                if (fontSizeLayout!!.visibility == View.GONE){
                    fontSizeLayout!!.visibility = View.VISIBLE
                }else{
                    fontSizeLayout!!.visibility = View.GONE
                }
            }

            R.id.action_print -> {
                startActivity(Intent(activity, Favoriler::class.java))
            }
            else -> super.onOptionsItemSelected(item)
        }
        // Every item, including those passed to super, is reported as handled.
        return (true)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items added by the activity or other fragments, so only my_menu's items remain.
        menu.clear()
        inflater.inflate(R.menu.my_menu, menu)

        // Uses the action bar's themed context when there is one, so the SearchView matches the
        // toolbar style. Otherwise it falls back to the fragment context.
        val searchView = SearchView((context as MainActivity).supportActionBar?.themedContext ?: context!!)
        val searchItem = menu.findItem(R.id.action_search)

        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        searchItem.actionView = searchView


        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(sorgu: String): Boolean {
                // An empty preferences file means nothing is selected, so no search is started.
                if (prefences!!.all.entries.isEmpty()) {
                    val toast = Toast.makeText(context,
                        "Lütfen aramadan önce arama yapılacak içeriği seçiniz.", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast.show()
                }else{
                    if ((htmlTags.contains(sorgu))) {
                        Toast.makeText(context, "Lütfen daha uzun bir karakter giriniz", Toast.LENGTH_SHORT).show()
                    }else{

                        val intent = Intent(activity, SearchResult::class.java)
                        intent.putExtra("text",sorgu)
                        intent.putExtra("type", tableName)
                        startActivity(intent)
                    }
                }
                // Returning false lets the SearchView perform its own default submit handling
                // after the listener.
                return false
            }

            override fun onQueryTextChange(sorgu: String): Boolean {
                // Clearing the query restores a fresh adapter over the full kanunList.
                if (sorgu.isEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.kanunlarRv).layoutManager = LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.kanunlarRv).adapter = KategoriAdapter(requireContext(), kanunList, tableName)
                }else {
                    val sorguText = sorgu.lowercase(Locale.getDefault())
                    qKanunList.clear()
                    val isimList = ArrayList<String>()
                    // Gathers every stored key, which is every selected ID, so that selected items
                    // stay visible whatever the query is.
                    for (qBook in prefences!!.all.entries) {
                        isimList.add(qBook.key)
                    }
                    for (eklenen in kanunList) {
                        if (isimList.contains(eklenen.objectId)) {
                            qKanunList.add(eklenen)
                        }
                    }
                    // Then adds items whose lowercased name contains the lowercased query,
                    // skipping any already added. For example, with "Ek" selected and the query
                    // "ar", the result holds Ek first and then each name containing "ar".
                    for (item in kanunList) {
                        val kategoriIsim = item.isim!!.lowercase(Locale.getDefault())
                        if (kategoriIsim.contains(sorguText)) {
                            if (qKanunList.contains(item))continue else qKanunList.add(item)
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.kanunlarRv).layoutManager = LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.kanunlarRv).adapter = KategoriAdapter(requireContext(), qKanunList, tableName)
                }
                return false
            }
        })

        searchView.setOnClickListener {
        }

        val chooseItem = menu.findItem(R.id.choose)


        // Example: with 3 stored selections and 10 categories, 3 < 10 gives "Hepsini Seç". When
        // every category is stored, the title is "Seçimi Kaldır".
        if(prefences!!.all.size < kanunList.size){ // Seçilenler listeden azsa tümünü seçme seçeneği gösterilir.
            chooseItem.title = "Hepsini Seç"
        }else{
            chooseItem.title = "Seçimi Kaldır"
        }

    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

    }

    /**
     * Calls notifyDataSetChanged on whatever adapter the RecyclerView holds, full or filtered. It
     * needs the view to exist and an adapter to be attached.
     */
    fun ntfy(){
        val adapter = view!!.findViewById<RecyclerView>(R.id.kanunlarRv).adapter
        adapter!!.notifyDataSetChanged()
        oldSize = fontPreferences!!.getInt("size", 0)
    }

}
