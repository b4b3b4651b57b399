/*
 * Shows each DeviceDetailPropertyBean from dataList as a name and value row, inflated from
 * i_device_detail_power. The unit is appended to the value text. A status of 0 colors the value
 * with color_4A4A4A, and any other status uses color_f12d21. onCreateViewHolder always builds a
 * MyViewHolder, which looks up both TextViews once, when it is created.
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

//环境温湿度
class ADeviceDetailEnvironmentAdapter(var context: Context, var dataList:ArrayList<DeviceDetailPropertyBean>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.i_device_detail_power, parent, false)
        return MyViewHolder(view)
    }

    /**
     * dataList is a public var read on every call, so replacing it or changing its contents needs
     * a RecyclerView notify call afterwards.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast matches the single holder type made in onCreateViewHolder.
        val mholder = holder as MyViewHolder
        val propertyBean = dataList[position]
        mholder.name.text = propertyBean.name
        if (propertyBean.status  == 0)
            mholder.value.setTextColor(ContextCompat.getColor(context, R.color.color_4A4A4A))
        else
            mholder.value.setTextColor(ContextCompat.getColor(context, R.color.color_f12d21))
        // For a value of 26 and unit "℃", the row reads 26℃.
        var value = "${propertyBean.value}" + propertyBean.unit
        mholder.value.text = value
    }
    private class MyViewHolder:RecyclerView.ViewHolder{
        val name: TextView
        val value: TextView
        constructor(itemView: View) : super(itemView){
            name = itemView.findViewById(R.id.deviceDetailPowerName)
            value  = itemView.findViewById(R.id.deviceDetailPowerValue)
        }

    }
}
