/*
 * Binds each entry of ServerManager.guardServers to a row showing its circle flag and country. The
 * row whose city equals curServer's city is marked as selected. Row taps hand the Server to
 * listener. The adapter keeps no copy of the list, so the count and rows follow guardServers as it
 * stands when each row is bound.
 */
package com.midevan.fastconnect.server

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midevan.fastconnect.R
import com.midevan.fastconnect.bean.Server

class ServerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    var listener:((Server)->Unit)? = null
    override fun getItemCount(): Int = ServerManager.guardServers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder.
        val viewHolder = holder as ViewHolder
        val item = ServerManager.guardServers[position]
        viewHolder.flag.setImageResource(item.circleFlag)
        viewHolder.name.text = item.country
        // Set on every bind, so a recycled row drops the click handler of its previous item.
        viewHolder.itemView.setOnClickListener {
            listener?.invoke(item)
        }
        // Selection is matched by city, so two servers sharing a city would both show as selected.
        // Both branches set the background and the tick, since a recycled row keeps the previous
        // item's look.
        if (item.city == ServerManager.curServer.city) {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_server_item_select)
            viewHolder.select.visibility = View.VISIBLE
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_server_item_normal)
            // INVISIBLE rather than GONE keeps the tick's space, so row layout does not shift
            // between states.
            viewHolder.select.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.server_item,parent,false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag = itemView.findViewById<ImageView>(R.id.iv_flag)
        val name = itemView.findViewById<TextView>(R.id.tv_country)
        val select = itemView.findViewById<ImageView>(R.id.iv_select)
    }
}
