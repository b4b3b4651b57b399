/*
 * Shows DeviceListBean.BodyBean entries as rows of the i_device_list layout, with a status label,
 * a coloured status marker and the device's name, description, destination, ID and time. A status
 * equal to the string "1" marks the row as alarm in red. Any other status shows as normal in grey.
 * Row clicks go to an optional listener set through setOnItemClickListener, which receives the row
 * position. With no listener set, clicks do nothing.
 */
package com.dorvezo.container.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvezo.container.R
import com.dorvezo.container.bean.DeviceListBean

class ADeviceListAdapter(
    var context: Context,
    var dataList: ArrayList<DeviceListBean.BodyBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = ADeviceListAdapter::class.simpleName

    private class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pic: ImageView = itemView.findViewById(R.id.deviceTypePic)
        val statusTip: View = itemView.findViewById(R.id.deviceStatusTip)
        val name: TextView = itemView.findViewById(R.id.deviceName)
        val status: TextView = itemView.findViewById(R.id.deviceStatus)
        val statusDescribe: TextView = itemView.findViewById(R.id.deviceStatusDescribe)
        val destination: TextView = itemView.findViewById(R.id.deviceDestination)
        val deviceID: TextView = itemView.findViewById(R.id.deviceID)
        val signalTime: TextView = itemView.findViewById(R.id.deviceSignalTime)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Null until setOnItemClickListener is called; passing null there turns click reporting off
     * again.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.i_device_list, parent, false)
        return MyViewHolder(v)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemHolder = holder as MyViewHolder
        val itemBody = dataList[position]

        // Compared as a string, so values such as "01" or " 1" count as normal. Each branch sets
        // text, colour and marker, so recycled rows carry nothing over.
        if (itemBody.status == "1") {
            itemHolder.status.text = "alarm"
            itemHolder.status.setTextColor(ContextCompat.getColor(context, R.color.color_f12d21))
            itemHolder.statusTip.background =
                ContextCompat.getDrawable(context, R.drawable.device_list_status_tip_alarm)
        } else {
            itemHolder.status.text = "normal"
            itemHolder.status.setTextColor(ContextCompat.getColor(context, R.color.color_818181))
            itemHolder.statusTip.background =
                ContextCompat.getDrawable(context, R.drawable.device_list_status_tip_normal)
        }

        itemHolder.name.text = itemBody.deviceName
        itemHolder.statusDescribe.text = itemBody.statusDescribe
        itemHolder.destination.text = itemBody.destination
        // A productId of 123 shows as ID:123.
        itemHolder.deviceID.text = "ID:" + itemBody.productId
        itemHolder.signalTime.text = itemBody.dataTime

        // A new listener is set on each bind and reports the position this row had when it was
        // bound. The adapter's listener field is read at click time, so a listener set after
        // binding still receives the click.
        itemHolder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }

    }

}
