/*
 * Screen where the user types an equipment number and returns it to the calling activity as a
 * result. The title bar's left button only closes the screen, while the confirm button rejects
 * empty input and otherwise returns the text with result code 1000.
 */
package com.dorvezo.container.activity.filter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.dorvezo.container.R
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.view.TitleBarViewOnLeftClick

class AFilterView : BaseActivity(), View.OnClickListener {

    private lateinit var inputEquipmentNo: EditText
    private lateinit var sureTV: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_filter_view,LayoutTopType.SHOW_TITTLE_BAR);
        initView()

    }

    private fun initView() {
        var str = resources.getString(R.string.filter)
        setTitleBarCenterText(str)
        setTitleBarRightImage(0)//右边图标
        setTitleBarLeftClick(object : TitleBarViewOnLeftClick {
            override fun onClick() {
                finish()
            }

        })
        inputEquipmentNo = findViewById(R.id.filterInput)
        sureTV = findViewById(R.id.filterSure)
        sureTV.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        var equipmentNo = inputEquipmentNo.text.toString()

        // Only empty input is rejected; text made only of spaces is passed back unchanged.
        if (equipmentNo.length == 0) {
            showToast("Please Input Equipment No")
            return
        }

        var intent = Intent()
        intent.putExtra("equipmentNo", equipmentNo)
        // The caller has to match result code 1000 rather than RESULT_OK and read the number from
        // the "equipmentNo" extra.
        setResult(1000, intent)
        finish()

    }
}
