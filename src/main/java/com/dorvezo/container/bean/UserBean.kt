/*
 * Pairs a HeaderBean with a nested body of four required strings.
 */
package com.dorvezo.container.bean

data class UserBean(var header: HeaderBean,var body:BodyBean) {
    data class BodyBean(var customerCount: String,var companyName:String,var picUrl:String,var c_id:String)
}
