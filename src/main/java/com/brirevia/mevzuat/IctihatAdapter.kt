/*
 * Binds a list of Kategori entries to ictihat_view rows, each showing baslik. A tap starts
 * IctihatDetay with the entry's text, id, position, title and type as extras. Before that, it
 * stores this adapter in Globals.adapter.iAdapter so the detail screen can reach kategoriler and
 * remove the row it showed.
 */
package com.brirevia.mevzuat

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.brirevia.mevzuat.DB.Kategori

class IctihatAdapter(val context: Context, val kategoriler: ArrayList<Kategori>) : RecyclerView.Adapter<IctihatAdapter.ViewHolder>() {
    val adapterContext = this

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ictihat_view,parent,false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val baslik = itemView.findViewById<TextView>(R.id.ictihatBaslik)
        val parentLayout= itemView.findViewById<ConstraintLayout>(R.id.ictihatConst)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.baslik.text=  kategoriler[position].baslik
        holder.parentLayout.setOnClickListener {
            val intent = Intent(context,
                IctihatDetay::class.java)
            // Sends only the second "&&&"-separated segment of isim, so "a&&&b&&&c" sends "b". An
            // isim without the separator makes index 1 throw.
            intent.putExtra("metin",kategoriler[position].isim.split("&&&")[1])
            intent.putExtra("id",kategoriler[position].objectId)
            // The position captured at bind time is the index IctihatDetay later removes from
            // kategoriler.
            intent.putExtra("position",position)
            intent.putExtra("baslik",kategoriler[position].baslik)
            intent.putExtra("type",kategoriler[position].type)
            Globals.adapter.iAdapter = adapterContext
            context.startActivity(intent)
        }

    }

    override fun getItemCount(): Int {
        return kategoriler.size
    }
}
