/*
 * Binds a list of DeviceDetailPropertyBean entries into rows of the i_device_detail_power layout,
 * each showing a name and a value followed by its unit. The value text is tinted by status: zero
 * gets the grey colour, any other status the red one. Rows are read straight from dataList at bind
 * time.
 */
package com.dorvezo.container.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvezo.container.R
import com.dorvezo.container.bean.DeviceDetailPropertyBean

class ADeviceDetailPowerAdapter(
    var context: Context,
    var dataList: ArrayList<DeviceDetailPropertyBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val name: TextView = itemView.findViewById(R.id.deviceDetailPowerName)
        val value: TextView = itemView.findViewById(R.id.deviceDetailPowerValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.i_device_detail_power, parent, false)
        return MyViewHolder(v)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        val itemHolder = holder as MyViewHolder
        val itemBody = dataList[position]
        itemHolder.name.text = itemBody.name
        // Both branches set a colour, so a recycled row never keeps the red tint of an earlier
        // item.
        if (itemBody.status == 0) {
            itemHolder.value.setTextColor(ContextCompat.getColor(context, R.color.color_4A4A4A))
        } else {
            itemHolder.value.setTextColor(ContextCompat.getColor(context, R.color.color_f12d21))
        }
        val unit = itemBody.unit
        // No separator is added, so a value of 12 with unit V shows as 12V.
        itemHolder.value.text = itemBody.value + unit
    }
}
