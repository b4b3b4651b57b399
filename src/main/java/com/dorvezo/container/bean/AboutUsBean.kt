package com.dorvezo.container.bean

class AboutUsBean : BaseBean() {
    var body: BodyBean? = null

    data class BodyBean(
        var company: String = "",
        var copyright: String = "",
        var readme: String = ""
    )
}
