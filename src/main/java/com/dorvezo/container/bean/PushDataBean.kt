/*
 * One push message: a HeaderBean plus device, alarm and text strings.
 */
package com.dorvezo.container.bean

data class PushDataBean(var header: HeaderBean, var deviceID:String, var deviceName:String, var alarmType:String, var deviceType:String, var title:String, var content:String, var message_type:String)
