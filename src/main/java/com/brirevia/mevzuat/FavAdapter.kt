/*
 * Shows a list of Kategori entries as cards, rendering each entry's isim text in a WebView when it
 * contains an HTML table and as parsed HTML in a TextView otherwise. Tapping a card opens
 * FavKanunDetay with the entry's id, text, type and list position. Before that it stores this
 * adapter in Globals.adapter.favAdapter, so the detail screen can reach back to the same list.
 */
package com.brirevia.mevzuat

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.brirevia.mevzuat.DB.Kategori

import java.util.ArrayList

class FavAdapter(val context: Context, val kategoriler: ArrayList<Kategori>) :
    RecyclerView.Adapter<FavAdapter.ViewHolder>() {
    /**
     * Inside the anonymous click listener below, `this` would mean the listener, so this alias is
     * what gets stored in Globals.
     */
    val adapterContext = this

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val favButton: ImageView = itemView.findViewById(R.id.favFavKanun)
        val favText: TextView = itemView.findViewById(R.id.favTextKanun)
        val favWeb: WebView = itemView.findViewById(R.id.favWebKanun)
        val favCard: CardView = itemView.findViewById(R.id.favCard)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.fav_kanun, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: FavAdapter.ViewHolder, position: Int) {
        // Tables go to a WebView because Html.fromHtml does not lay out table markup. Both views
        // are set on every bind, since a recycled row keeps the visibility it had for its previous
        // entry.
        if (kategoriler[position].isim!!.contains("<table")){
            holder.favText.visibility = View.GONE
            holder.favWeb.visibility = View.VISIBLE
            holder.favWeb.loadDataWithBaseURL(
                null,
                kategoriler[position].isim!!,
                "text/html; charset=utf-8",
                "UTF-8",
                null
            )
        }else {
            holder.favText.visibility = View.VISIBLE
            holder.favWeb.visibility = View.GONE
            // From API 24 fromHtml takes flags; FROM_HTML_SEPARATOR_LINE_BREAK_DIV puts a single
            // line break after div elements.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.favText.text =
                    Html.fromHtml(kategoriler[position].isim!!, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
            } else {
                @Suppress("DEPRECATION")
                holder.favText.text = Html.fromHtml(kategoriler[position].isim)
            }
        }


        holder.favCard.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val i = Intent(context, FavKanunDetay::class.java)
                    i.putExtra("id", kategoriler[position].objectId)
                    i.putExtra("metin", kategoriler[position].isim!!)
                    i.putExtra("type", kategoriler[position].type)
                    // The row index lets the detail screen remove this entry from kategoriler when
                    // it closes.
                    i.putExtra("position", position)
                    Globals.adapter.favAdapter = adapterContext
                context.startActivity(i)
            }
        })
    }

    override fun getItemCount(): Int {
        return kategoriler.size
    }
}
