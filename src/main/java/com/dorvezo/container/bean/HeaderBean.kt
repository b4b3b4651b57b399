/*
 * Holds token, message and code strings, all required and non-null.
 */
package com.dorvezo.container.bean

data class HeaderBean(var  token:String,var msg:String,var code:String)
