/*
 * Binds each Kategori entry to a row that shows its isim HTML in a WebView, with buttons to copy
 * it as plain text, open the Gerekce or Ictihat screen for its objectId, and toggle a favorite.
 * Every bind opens LocalDBHelper to pick the favorite icon from the Favoriler table, and DBHelper
 * to show the gerekce and ictihat buttons only when matching rows exist. Font size comes from the
 * "font" preferences under the "size" key. The click listeners are replaced on every bind, so each
 * holder keeps only the handlers of the row it currently shows.
 */
package com.brirevia.mevzuat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.brirevia.mevzuat.DB.DBHelper
import com.brirevia.mevzuat.DB.Kategori
import com.brirevia.mevzuat.DB.LocalDBHelper

import java.util.ArrayList

class MaddeAdapter(
    val context: Context,
        val kategoriler: ArrayList<Kategori>
) : RecyclerView.Adapter<MaddeAdapter.ViewHolder>() {
    private var myClip: ClipData? = null
    private var myClipboard: ClipboardManager? = null
    /**
     * One flag for the whole adapter, overwritten by every bind and every favorite click, so it
     * only reflects the row touched last.
     */
    var isfav = false
    val adapterContext : MaddeAdapter = this

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Inflate the layout with xml file for each item
        val view: View = inflater.inflate(R.layout.new_madde, parent, false)

        // Return a view holder instance
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shared = context.getSharedPreferences("font", Context.MODE_PRIVATE)

        // Rows of type "gerekce" get no favorite button; a null type counts as not "gerekce".
        if (kategoriler[position].type != "gerekce") {
            holder.fav.setVisibility(View.VISIBLE)

            val db = LocalDBHelper(context)
            val fav = db.readableDatabase

            // objectId is matched as a string, so any row with that id means the entry is a
            // favorite.
            val cursor2: Cursor = fav.rawQuery(
                    "SELECT id FROM Favoriler WHERE id = ?", arrayOf("${kategoriler[position].objectId}"))
            if (cursor2.moveToFirst()) {
                holder.fav.setImageResource(R.drawable.fav)
                isfav = true
            } else {
                holder.fav.setImageResource(R.drawable.unfav)
                isfav = false
            }
            cursor2.close()
            fav.close()

        } else {
            holder.fav.setVisibility(View.GONE)

        }

        myClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        val db = DBHelper(context)
        val database = db.readableDatabase

        // The gerekce button stays visible only if at least one gerekceler row has this maddeId;
        // for example, zero rows gives GONE.
        val cursor = database.rawQuery("SELECT * FROM gerekceler where maddeId = ? ", arrayOf("${kategoriler[position].objectId}"))
        if (cursor.moveToFirst()) {
            holder.gerekce.setVisibility(View.VISIBLE)
        } else {
            holder.gerekce.setVisibility(View.GONE)
        }
        cursor.close()



        // The same rule decides the ictihat button from the ictihatlar table; this cursor is
        // closed only after the web view is loaded.
        val cursor3 = database.rawQuery("SELECT * FROM ictihatlar where maddeId = ? ", arrayOf("${kategoriler[position].objectId}"))
        if (cursor3.moveToFirst()) {
            holder.ictihat.setVisibility(View.VISIBLE)
        } else {
            holder.ictihat.setVisibility(View.GONE)
        }

        if (kategoriler[position].isim!!.contains("<table")||(kategoriler[position].type == "ictihatlar")) {
        }
        // Every entry is shown in the web view
        holder.metin.setVisibility(View.GONE)
        holder.metinWeb.setVisibility(View.VISIBLE)
        val wSettings: WebSettings = holder.metinWeb.settings
        // A missing "size" key gives 0, and WebView pins font sizes outside 1 to 72 into that
        // range.
        val textSize: Int = shared.getInt("size", 0)
        wSettings.defaultFontSize = textSize
        // There is no base URL, so the HTML cannot resolve relative links or images.
        holder.metinWeb.loadDataWithBaseURL(
                null,
                kategoriler[position].isim,
                "text/html",
                "utf-8",
                null
        )

        cursor3.close()


        database.close()

        holder.kopyala.setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View) {
                // Html.fromHtml strips the markup, and FROM_HTML_SEPARATOR_LINE_BREAK_DIV puts a
                // single line break after each div.
                myClip = ClipData.newPlainText("text", Html.fromHtml(kategoriler[position].isim, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV))
                println(myClip)
                // If there is no clipboard service, nothing is copied, but the toast below still
                // appears.
                myClipboard?.setPrimaryClip(myClip!!)
                Toast.makeText(context,"Kopyalandı",Toast.LENGTH_SHORT).show()
            }

        })
        holder.gerekce.setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View) {

                val myIntent = Intent(context, Gerekce::class.java)
                // The target screen reads the entry through the "id" extra.
                myIntent.putExtra("id", kategoriler[position].objectId)
                context.startActivity(myIntent)
            }

        })
        holder.ictihat.setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View) {
                val myIntent = Intent(context, Ictihat::class.java)
                myIntent.putExtra("id", kategoriler[position].objectId)
                context.startActivity(myIntent)
            }

        })
        holder.fav.setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View) {
                val dbHelper = LocalDBHelper(context)
                val db = dbHelper.writableDatabase
                // The state is read again at click time instead of trusting isfav, which another
                // row may have changed; use closes the cursor.
                isfav = db.rawQuery("SELECT id FROM Favoriler WHERE id = ?", arrayOf("${kategoriler[position].objectId}")).use { it.moveToFirst() }
                if (isfav) {
                    // SQLite column names ignore case, so ID matches the id column.
                    db.execSQL("DELETE FROM Favoriler where ID = ?", arrayOf<Any?>("${kategoriler[position].objectId}"))
                    holder.fav.setImageResource(R.drawable.unfav)
                    isfav = false

                } else {
                    // Values go in through string templates, so a null baslik, isim or type is
                    // stored as the text "null".
                    db.execSQL("INSERT INTO Favoriler(id,metin,baslik,type) VALUES(?,?,?,?)",
                            arrayOf<Any?>("${kategoriler[position].objectId}", "${kategoriler[position].isim}",
                                    "${kategoriler[position].baslik}", "${kategoriler[position].type}"))
                    holder.fav.setImageResource(R.drawable.fav)
                    isfav = true
                }
                db.close()
            }

        })
    }

    override fun getItemCount(): Int {
        return kategoriler.size
    }

    // this lets us get reference to view in item layout
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // track view objects
        val metin: TextView = itemView.findViewById(R.id.maddeText)
        /**
         * Every entry is shown in this web view, and onBindViewHolder always hides the metin
         * TextView.
         */
        val metinWeb: WebView = itemView.findViewById(R.id.maddeWeb)
        val gerekce: ImageView = itemView.findViewById(R.id.gerekceButton)
        val ictihat: ImageView = itemView.findViewById(R.id.ictihatButton)
        val kopyala: ImageView = itemView.findViewById(R.id.kopyalaButton)
        val fav: ImageView = itemView.findViewById(R.id.favButton)
    }
}
