package com.dorvezo.container.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvezo.container.R
import com.dorvezo.container.bean.MessageBean

/**
 * One row per message: title, time and detail.
 */
class AMessageListAdapter(
    var context: Context,
    var dataList: ArrayList<MessageBean.BodyBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.itemMessageListTitle)
        val time: TextView = itemView.findViewById(R.id.itemMessageListTime)
        val detail: TextView = itemView.findViewById(R.id.itemMessageListDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.i_message_list, parent, false)
        return MyViewHolder(v)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as MyViewHolder
        val itemBody = dataList[position]
        itemHolder.title.text = itemBody.title
        itemHolder.time.text = itemBody.time
        itemHolder.detail.text = itemBody.detail
    }
}
