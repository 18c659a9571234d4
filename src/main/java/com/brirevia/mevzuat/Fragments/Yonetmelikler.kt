/*
 * Lists the categories of one type from the kategoriler table and keeps each one's checked state
 * in a SharedPreferences file named after tableName, with the category ID as the key.
 * onViewCreated reads the rows, sets each Kategori's check from those preferences and binds a
 * KategoriAdapter. The choose menu item checks or unchecks every category in both the preferences
 * and the list objects, then ntfy refreshes the adapter. The SearchView built in
 * onCreateOptionsMenu filters the list as text changes and opens SearchResult on submit. Both menu
 * callbacks use prefences and kanunList, so they rely on onViewCreated having run first;
 * setHasOptionsMenu is also called there.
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

import com.brirevia.mevzuat.DB.DBHelper
import com.brirevia.mevzuat.DB.Kategori
import com.brirevia.mevzuat.Favoriler
import com.brirevia.mevzuat.KategoriAdapter
import com.brirevia.mevzuat.MainActivity
import com.brirevia.mevzuat.R
import com.brirevia.mevzuat.SearchResult

import kotlinx.android.synthetic.main.fragment_kanunlar.view.*

import java.util.ArrayList

class Yonetmelikler : Fragment(){

    /**
     * Opened and closed within onViewCreated, so it is not usable outside that method.
     */
    var myDatabase: SQLiteDatabase? = null

    /**
     * Serves as the preferences file name, the type given to each Kategori and adapter, and the
     * "type" extra sent to SearchResult.
     */
    var tableName = "yonetmelik"
    /**
     * Bound to the tip column of kategoriler to pick which categories are listed.
     */
    var kTip = "b4d3ed093607fab04b37ad62d2ac7d38"

    /**
     * In this class, checking a category stores "1" under its ID and unchecking removes the key,
     * so the entry count is the number of selected categories.
     */
    var prefences: SharedPreferences? = null
    var fontEditor: SharedPreferences.Editor? = null
    var fontPreferences: SharedPreferences? = null
    /**
     * Font size panel owned by the activity; the fontSize menu item shows and hides it.
     */
    var fontSizeLayout: ConstraintLayout? = null
    var oldSize = 0

    private var mAdapter: KategoriAdapter? = null

    /**
     * Every listed category in ascending sira order; the adapter shares this list, so setCheck
     * changes show after a refresh.
     */
    var kanunList: ArrayList<Kategori> = ArrayList()
    /**
     * Reused for search results and cleared on each non-empty text change.
     */
    var qKanunList: ArrayList<Kategori> = ArrayList()

    // Queries that occur in this list are rejected before searching
    val htmlTags = """a
 abbr
 acronym
 address
 applet
 Defines
 area
 article
 aside
 audio
 b
 base
 basefont
 bdi
 bdo
 big
 blockquote
 body
 br
 button
 canvas
 caption
 center
 cite
 code
 col
 colgroup
 data
 datalist
 dd
 del
 details
 dfn
 dialog
 dir
 Defines
 div
 dl
 dt
 em
 embed
 fieldset
 figcaption
 figure
 font
 footer
 form
 frame
 frameset
 h1
 head
 header
 hr
 html
 i
 iframe
 img
 input
 ins
 kbd
 label
 legend
 li
 link
 main
 map
 mark
 meta
 meter
 nav
 noframes
 noscript
 object
 ol
 optgroup
 option
 output
 p
 param
 picture
 pre
 progress
 q
 rp
 rt
 ruby
 s
 samp
 script
 section
 select
 small
 source
 span
 strike
 strong
 style
 sub
 summary
 sup
 svg
 table
 tbody
 td
 template
 textarea
 tfoot
 th
 thead
 time
 title
 tr
 track
 tt
 u
 ul
 var
 video
 red
 wbr"""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_kanunlar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        fontSizeLayout = activity!!.findViewById(R.id.fonMSizeLayout)

        val toolbar = activity!!.findViewById<Toolbar>(R.id.toolbar)

        // The list is a fragment field, so clearing it stops rows from doubling when the view is
        // created again.
        kanunList.clear()

        prefences = this.activity!!.getSharedPreferences(tableName, Context.MODE_PRIVATE)

        setHasOptionsMenu(true)

        /******************************************************/

        //Tüm methotlariin sinifini database olarak kabul et
        var database: DBHelper = DBHelper(context!!)
        //Methotlariin sahip oldugu veritabanini tanimla
        myDatabase = database.readableDatabase

        /******************************************************/

        val res = myDatabase!!.rawQuery("SELECT ID,isim FROM kategoriler WHERE tip = ? order by sira asc ", arrayOf(kTip))

        // If there are no rows, moveToFirst returns false and the list stays empty.
        if (res.moveToFirst()){
            do {
                val kategori = Kategori(res.getString(0),res.getString(1), tableName)

                // A missing key defaults to "0" (unchecked); a stored value that is not an integer
                // would make parseInt throw.
                var check = prefences?.getString(res.getString(0), "0")!!
                kategori.setCheck( Integer.parseInt(check))

                kanunList.add(kategori)
            }while (res.moveToNext())
        }


        // use a linear layout manager
        requireView().kanunlarRv.layoutManager = LinearLayoutManager(context)


        // Uses kanunList by reference, not a copy, so later in-place check changes reach this
        // adapter.
        mAdapter = KategoriAdapter(context!!,kanunList,tableName)
        requireView().kanunlarRv.adapter = mAdapter

        /******************************************************/

        res.close()
        // The database can be closed here because every row has already been copied into
        // kanunList.
        myDatabase!!.close()

        /******************************************************/

        fontPreferences = activity!!.getSharedPreferences("font", Context.MODE_PRIVATE)

        fontEditor = fontPreferences!!.edit()
        val plus = activity!!.findViewById<ImageView>(R.id.plus)
        val minus = activity!!.findViewById<ImageView>(R.id.minus)

    }

    /**
     * Returns true for every item, including the fallback branch, where the result of super is
     * ignored.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        if (id != R.id.action_print) {
            if (id == R.id.choose) {
                val editor = prefences!!.edit()

                // The menu title holds the toggle state: "Hepsini Seç" means the next press
                // selects everything.
                if (item.title.equals("Hepsini Seç")){

                    for ( kategori in kanunList){
                        var check = kategori.isCheck()

                        // Only unchecked categories are written, so already selected ones keep
                        // their stored value.
                        if (check == 0) {
                            editor.putString(kategori.getObjectId(), "1")
                            editor.apply()
                            kategori.setCheck( 1)
                        }
                    }
                    item.title = "Seçimi Kaldır"
                }else{
                    for ( kategori in kanunList){
                        var check = kategori.isCheck()

                        if (check == 1) {
                            // Removes the key instead of writing "0", which keeps the preference
                            // count equal to the number of selected categories.
                            editor.remove(kategori.getObjectId())
                            editor.apply()
                            kategori.setCheck( 0)
                        }
                    }
                    item.title = "Hepsini Seç"
                }

                // Refreshes whichever adapter is currently attached, which may be a filtered one;
                // it shares the same Kategori objects.
                ntfy()

            } else if (id == R.id.fontSize) {
                if (fontSizeLayout!!.visibility == View.GONE) {
                    fontSizeLayout!!.visibility = View.VISIBLE
                } else {
                    fontSizeLayout!!.visibility = View.GONE
                }
            } else {
                super.onOptionsItemSelected(item)
            }
        } else{
            // The print action opens Favoriler instead of printing.
            val i = Intent(activity, Favoriler::class.java)
            startActivity(i)
        }

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clearing first means my_menu replaces any items already in the menu instead of adding to
        // them.
        menu.clear()
        inflater.inflate(R.menu.my_menu, menu)

        // Assumes the host is MainActivity; falls back to the fragment context when there is no
        // action bar.
        val themedContext = (context as MainActivity).supportActionBar?.themedContext
            ?: context!!

        val searchView = SearchView(themedContext)
        val searchItem = menu.findItem(R.id.action_search)
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        searchItem.actionView = searchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {

                // No stored keys means nothing is selected, so nothing is searched.
                if (prefences!!.all.entries.isEmpty()){
                    val toast = Toast.makeText(context, "Lütfen aramadan önce arama yapılacak içeriği seçiniz.",Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast.show()
                }else {
                    // contains is a substring test on the whole tag text, so any fragment of it is
                    // rejected, such as "tab" from "table" or an empty query; matching is
                    // case-sensitive, so "DIV" passes.
                    if (!htmlTags.contains(query)) {
                        val i = Intent(activity, SearchResult::class.java)
                        i.putExtra("text", query)
                        i.putExtra("type", tableName)
                        startActivity(i)
                    } else {
                        Toast.makeText(context, "Lütfen daha uzun bir karakter giriniz", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // Returning false leaves the SearchView to do its default submit handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {

                // Clearing the text puts back a fresh adapter over the full list.
                if (newText.isEmpty()){
                    requireView().kanunlarRv.layoutManager = LinearLayoutManager(context)
                    requireView().kanunlarRv.adapter = KategoriAdapter(context!!,kanunList,tableName)
                }else{
                    var searchString = newText.toLowerCase()

                    qKanunList.clear()
                    var checkList = ArrayList<String?>()

                    // Collects the IDs of the selected categories.
                    for (item in prefences!!.all.entries){
                        checkList.add(item.key)
                    }
                    // Selected categories are always shown first, whatever the text. For example,
                    // with A selected and B's name matching "is", the result is [A, B].
                    for (item in kanunList) {
                       if (checkList.contains(item.getObjectId())){
                           qKanunList.add(item)
                       }
                    }
                    for ( item in kanunList){
                        var temp = item.getIsim().toLowerCase()
                        // The contains check stops a selected category that also matches the text
                        // from being added twice.
                        if (temp.contains(searchString) && !qKanunList.contains(item)){
                            qKanunList.add(item)
                        }
                    }

                    requireView().kanunlarRv.layoutManager = LinearLayoutManager(context)

                    requireView().kanunlarRv.adapter = KategoriAdapter(context!!,qKanunList,tableName)

                }
                return false
            }
        })


        // Sets the toggle label from counts. For example, with 3 of 5 stored the label is "Hepsini
        // Seç"; with 5 of 5 it is "Seçimi Kaldır".
        var item = menu.findItem(R.id.choose)

        if (prefences?.all?.size!! < kanunList.size){
            item.title = "Hepsini Seç"
        }else{
            item.title = "Seçimi Kaldır"
        }
    }

    /**
     * Redraws the list after a bulk check change and reads the stored font size, which is 0 when
     * unset.
     */
    fun ntfy() {
        val adapter = requireView().kanunlarRv.adapter
        adapter!!.notifyDataSetChanged()
        oldSize = fontPreferences!!.getInt("size", 0)
    }

}
