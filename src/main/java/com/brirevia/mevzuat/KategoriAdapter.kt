/*
 * Binds category rows to cards. Tapping a card opens KanunMadde for that category, and each
 * checkbox state is saved in a SharedPreferences file named after type. Text size comes from the
 * "size" value that KanunMadde's font buttons write.
 */
package com.brirevia.mevzuat

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.brirevia.mevzuat.DB.DBHelper
import com.brirevia.mevzuat.DB.Kategori

class KategoriAdapter(val context: Context,val kategoriler:ArrayList<Kategori>,val type:String) : RecyclerView.Adapter<KategoriAdapter.ViewHolder>() {
    val adapterContext = this
    private var kanunSearchList: List<Kategori>? = null
    /**
     * A checked category is stored as objectId mapped to "1", and unchecking removes the key, so
     * the presence of a key marks a check.
     */
    val prefences = context.getSharedPreferences(type,Context.MODE_PRIVATE)
    val fontPreferences = context.getSharedPreferences("font",Context.MODE_PRIVATE)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.kategori_view,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val editor = prefences.edit()
        // The saved font step is used directly as the text size. If nothing is saved the size is
        // 0.
        var size = fontPreferences.getInt("size",0)
        holder.isim.textSize = (size).toFloat()
        if (kategoriler[position].isCheck() == 0){
            holder.cb.isChecked = false
        }else holder.cb.isChecked = true
        holder.isim.text = kategoriler[position].isim
        // Opens KanunMadde with this row's objectId as the category filter and passes the
        // adapter's type along.
        holder.cardView.setOnClickListener {
            val intent = Intent(context,KanunMadde::class.java)
            intent.putExtra("id",kategoriler[position].objectId)
            intent.putExtra("type",type)
            context.startActivity(intent)
        }
        // CheckBox toggles itself before this listener runs, so isChecked already holds the new
        // state. The branch writes that state to both the preferences and the item, and then every
        // row is rebound.
        holder.cb.setOnClickListener {
            DBHelper(context).readableDatabase.close()
            if (!holder.cb.isChecked){
                editor.remove(kategoriler[position].objectId)
                editor.apply()
                holder.cb.isChecked = false
                kategoriler[position].setCheck(0)
            }
            else{
                editor.putString(kategoriler[position].objectId,"1")
                editor.apply()
                holder.cb.isChecked = true
                kategoriler[position].setCheck(1)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return kategoriler.size
    }

    class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){
        val isim = itemView.findViewById<TextView>(R.id.kategoriName)
        val cardView = itemView.findViewById<CardView>(R.id.kategoriCv)
        val cb = itemView.findViewById<CheckBox>(R.id.kategoriCheck)
    }
}
