/*
 * Displays one favourite entry, passed in through the intent, as a single-item list in a
 * MaddeAdapter, with two banner ads and a toolbar menu. A menu item toggles a panel whose plus and
 * minus buttons shift an integer "size" kept in the "font" shared preferences and ask the list to
 * redraw. On back, if the adapter's isfav flag is false, the row at the received position is
 * removed from the FavAdapter obtained through Globals.adapter.
 */
package com.brirevia.mevzuat

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.brirevia.mevzuat.DB.Kategori

import kotlinx.android.synthetic.main.activity_fav_kanun_detay.*

import java.util.ArrayList

class FavKanunDetay : AppCompatActivity() {
    lateinit var mAdView : AdView
    lateinit var mAdView2 : AdView
    var favDetay = ArrayList<Kategori>()
    val fav = true
    var prefences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var fontSizeLayout: ConstraintLayout? = null
    var maddeAdapter: MaddeAdapter? = null
    /**
     * The entry's index in the list it was opened from; 0 if the intent lacks the extra.
     */
    var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fav_kanun_detay)
        mAdView = findViewById(R.id.adView)
        mAdView2 = findViewById(R.id.adView2)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView2.loadAd(adRequest)

        setSupportActionBar(kanunDetayToolBar)
        fontSizeLayout = findViewById(R.id.fonDSizeLayout)

        val received = intent
        val receivedMetin = received.getStringExtra("metin")
        val receivedId = received.getStringExtra("id")
        position = received.getIntExtra("position",0)
        val receivedType = received.getStringExtra("type")
        // The id, metin and type extras must all be present, or the !! throws and the activity
        // fails to start.
        val kategori = Kategori(receivedId!!,receivedMetin!!,receivedType!!)
        favDetay.add(kategori)
        favKanunDetayRv.layoutManager = LinearLayoutManager(this)
        // Kept in `maddeAdapter` so onBackPressed can read its `isfav`.
        maddeAdapter = MaddeAdapter(this,favDetay)
        favKanunDetayRv.adapter = maddeAdapter



        prefences = getSharedPreferences("font", Context.MODE_PRIVATE)
        editor = prefences!!.edit()

        plusDFont.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Each tap moves the stored size by one from its current value, starting at 0 when
                // unset; for example, three plus taps and one minus leave it at 2. There is no
                // bound, so it can go negative.
                val size = prefences!!.getInt("size", 0)
                val newSize = size + 1
                favKanunDetayRv.adapter?.notifyDataSetChanged()
                        editor!!.putInt("size", newSize)
                editor!!.apply()

            }

        })

        minusDFont.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val size = prefences!!.getInt("size", 0)
                val newSize = size - 1
                favKanunDetayRv.adapter?.notifyDataSetChanged()
                        editor!!.putInt("size", newSize)
                editor!!.apply()
            }

        })


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.myyy_menu,menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.fontSize ->{
                // A GONE panel becomes VISIBLE, and any other state becomes GONE.
                if (fontSizeLayout!!.visibility == View.GONE)
                    fontSizeLayout!!.visibility = View.VISIBLE
                else
                    fontSizeLayout!!.visibility = View.GONE
                true
            }
            else -> {super.onOptionsItemSelected(item)}
        }
    }

    override fun onBackPressed() {
        // removeAt uses the position captured when the card was tapped, so the favourites list
        // must not have changed since then. finish() runs in both cases in place of
        // super.onBackPressed().
        if (!maddeAdapter!!.isfav){
            val favAdapter = Globals.adapter.returnFavAdapter()!!
            favAdapter.kategoriler.removeAt(position)
            favAdapter.notifyDataSetChanged()
        }
        finish()
    }

}
