/*
 * Shows the favourites of type 'teblig' in the favRv list, reading id and metin from Favoriler
 * each time the view is created. The rows become Kategori objects in kanunList, ordered by metin,
 * and FavAdapter receives that list before the database and cursor are closed.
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
import com.brirevia.mevzuat.FavAdapter
import com.brirevia.mevzuat.R

class FavTeblig : Fragment() {
    var kanunList = ArrayList<Kategori>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_fav_madde, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        kanunList.clear()
        val database = LocalDBHelper(requireContext()).readableDatabase
        // In the loop below, index 0 is id and index 1 is metin, following this SELECT. Changing
        // the column order would swap them in every Kategori.
        val cursor: Cursor = database.rawQuery("SELECT id,metin FROM Favoriler where type = 'teblig' order by metin ",null)
        if (cursor.moveToFirst())
        {
            do{
                var id = cursor.getString(0)
                var isim = cursor.getString(1)
                val kategori = Kategori(id,isim,"teblig")
                kanunList.add(kategori)
            } while (cursor.moveToNext())
        }

        requireView().findViewById<RecyclerView>(R.id.favRv).layoutManager = LinearLayoutManager(context)
        // The adapter gets the Kategori list rather than the cursor, so closing both right after
        // binding leaves its rows intact.
        requireView().findViewById<RecyclerView>(R.id.favRv).adapter = FavAdapter(requireContext(),kanunList)
        database.close()
        cursor.close()
    }
}
