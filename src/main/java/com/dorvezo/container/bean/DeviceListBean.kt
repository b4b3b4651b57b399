/*
 * Models a device list: the fields inherited from BaseBean, plus rows made only of string fields.
 */
package com.dorvezo.container.bean

class DeviceListBean : BaseBean() {
    /**
     * Starts as null, so readers must check it before iterating.
     */
    var body: ArrayList<BodyBean>? = null

    data class BodyBean(
        var deviceName: String = "",
        var status: String = "",
        var statusDescribe: String = "",
        var destination: String = "",
        var productId: String = "",
        var dataTime: String = ""
    )
}
