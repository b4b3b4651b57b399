/*
 * Shows the personal information collection rules as a static layout under the shared title bar.
 * The title bar gets the agreement_title text in the center, no right image, and a left click that
 * finishes the activity; nothing in the layout gets a listener.
 */
package com.dorvezo.container.activity.mine

import android.os.Bundle
import com.dorvezo.container.R
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.view.TitleBarViewOnLeftClick

/**
 * 个人信息收集使用规则
 */
class AAgreementPersonal: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement_persional, LayoutTopType.SHOW_TITTLE_BAR)
        val title = resources.getString(R.string.agreement_title)
        setTitleBarCenterText(title)
        setTitleBarRightImage(0)
        setTitleBarLeftClick(object :TitleBarViewOnLeftClick{
            override fun onClick() {
                finish()
            }

        })
    }
}
