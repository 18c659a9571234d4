/*
 * Lists the case-law entries ("ictihatlar" rows) tied to the article id in the launching intent,
 * shown between two banner ads. onCreate reads every matching row sorted by title, packs each into
 * a Kategori of type "ictihat" and binds the whole list to an IctihatAdapter before closing the
 * cursor and database.
 */
package com.brirevia.mevzuat

import android.database.Cursor
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.brirevia.mevzuat.DB.DBHelper
import com.brirevia.mevzuat.DB.Kategori

class Ictihat : AppCompatActivity() {

    lateinit var mAdView: AdView
    lateinit var mAdView2: AdView

    var objectId : String = ""
    var ictihatList =  ArrayList<Kategori>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ictihat)

        mAdView = findViewById(R.id.adView)
        mAdView2 = findViewById(R.id.adView2)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView2.loadAd(adRequest)


        // The !! makes the activity throw at start when the "id" extra is missing.
        objectId = intent.getStringExtra("id")!!
        var dbH = DBHelper(this).readableDatabase
        // Columns come back as text, title, id, and the getString indexes below depend on that
        // order.
        var result: Cursor =  dbH.rawQuery("SELECT metin,baslik,ID FROM ictihatlar WHERE maddeId = ? order by baslik asc ", arrayOf(objectId))

        if (result.moveToFirst()) {
            while (!result.isAfterLast) {
                val metin: String = result.getString(0)
                val baslik = result.getString(1)
                val objectId = result.getString(2)
                // Title and text are joined with "&&&", so a row titled "A" with text "B" gets
                // isim "A&&&B"; the title is also stored on its own in baslik.
                val isim = baslik + "&&&" + metin
                val tur = "ictihat"
                var kategori = Kategori(objectId, isim, tur)
                kategori.baslik = baslik
                ictihatList.add(kategori)
                result.moveToNext()
            }
        }
        val myRecView = findViewById<RecyclerView>(R.id.ictihatRv)
        myRecView.layoutManager = LinearLayoutManager(this)

        val adapter = IctihatAdapter(this, ictihatList)
        myRecView.adapter = adapter
        // The list is fully built before the cursor and database are closed.
        result.close()
        dbH.close()
    }
}
