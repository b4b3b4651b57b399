/*
 * One property with a status, name, value and unit. Status defaults to 0 and the text fields
 * default to empty.
 */
package com.dorvezo.container.bean

data class DeviceDetailPropertyBean(
    var status: Int = 0,
    var name:String="",
    var value:String="",
    var unit:String="",
)
