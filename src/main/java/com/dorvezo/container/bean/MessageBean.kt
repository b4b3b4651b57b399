package com.dorvezo.container.bean

class MessageBean : BaseBean() {
    var body: ArrayList<BodyBean>? = null

    data class BodyBean(
        var title: String = "",
        var time: String = "",
        var detail: String = ""
    )
}
