/*
 * Holds one device's detail as a required header plus a body. The body has identifying text fields
 * and nine separate groups of name, value and unit properties, each group kept as its own mutable
 * list.
 */
package com.dorvezo.container.bean

data class ADeviceDetailBean(
    var header: HeaderBean,
    var body: BodyBean
){
    /**
     * Every BodyBean parameter has a default, so BodyBean() builds an instance with all text
     * fields empty and all nine lists empty.
     */
    data class BodyBean(
        var productId:String="",
        var signal:String="",
        var deviceType:String="",
        var deviceName:String="",
        var imei:String="",
        var iccid:String="",
        var alarm:String="",
        var masterpList:ArrayList<DeviceDetailPropertyBean> = arrayListOf(),
        var magcpList:ArrayList<DeviceDetailPropertyBean> = arrayListOf(),
        var comppList:ArrayList<DeviceDetailPropertyBean> = arrayListOf(),
        var magnetList:ArrayList<DeviceDetailPropertyBean> = arrayListOf(),
        var environmentList:ArrayList<DeviceDetailPropertyBean> = arrayListOf(),
        var coolingList:ArrayList<DeviceDetailPropertyBean> = arrayListOf(),
        var containerXyzList:ArrayList<DeviceDetailPropertyBean> = arrayListOf(),
        var magnetXyzList:ArrayList<DeviceDetailPropertyBean> = arrayListOf(),
    )
}
