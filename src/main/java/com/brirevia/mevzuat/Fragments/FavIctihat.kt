/*
 * Lists the Favoriler rows of type 'ictihatlar' in the favIctihatRv list, sorted by title. Each
 * time the view is created, onViewCreated reads those rows through LocalDBHelper, builds one
 * Kategori per row in ictihatList and binds the list to IctihatAdapter, then closes the cursor and
 * the database.
 */
package com.brirevia.mevzuat.Fragments

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirevia.mevzuat.DB.Kategori
import com.brirevia.mevzuat.DB.LocalDBHelper
import com.brirevia.mevzuat.IctihatAdapter
import com.brirevia.mevzuat.R

class FavIctihat : Fragment() {
    /**
     * The list belongs to the fragment, not the view, so onViewCreated clears it first. Otherwise
     * a recreated view would list each row twice.
     */
    var ictihatList = ArrayList<Kategori>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_fav_ictihat, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ictihatList.clear()
        val database = LocalDBHelper(requireContext()).readableDatabase
        // The getString indexes 0, 1 and 2 below follow this SELECT order. SQLite's default
        // collation compares bytes, so a title starting with 'Ç' sorts after one starting with
        // 'Z'.
        val cursor: Cursor = database.rawQuery("SELECT metin,baslik,id FROM Favoriler where type = 'ictihatlar' order by baslik asc ",null)
        if (cursor.moveToFirst())
        {
            do{
                var metin = cursor.getString(0)
                var baslik = cursor.getString(1)
                var id = cursor.getString(2)
                // title and text joined with the "&&&" separator
                val birlesik= baslik + "&&&" + metin
                val kategori = Kategori(id,birlesik,"ictihatlar")
                kategori.baslik = baslik
                ictihatList.add(kategori)
            } while (cursor.moveToNext())
        }

        requireView().findViewById<RecyclerView>(R.id.favIctihatRv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.favIctihatRv).adapter = IctihatAdapter(requireContext(),ictihatList)

        cursor.close()
        database.close()
    }
}
