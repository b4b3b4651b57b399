package com.dorvezo.container.bean

class PushBean : BaseBean() {
    var body: BodyBean = BodyBean()

    data class BodyBean(var pushSwitch: Boolean = false)
}
