package com.dorvezo.container.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.dorvezo.container.R

/**
 * The loading dialog of BaseActivity and BaseFragment. Its message is hidden when empty.
 */
class MyProgressDialog(context: Context) : Dialog(context, R.style.style_common_dialog) {

    fun dismissImmediately() {
        super.dismiss()
    }

    companion object {
        fun createProgressDialog(context: Context?, content: String, listener: DialogInterface.OnCancelListener?): MyProgressDialog? {
            if (context == null) {
                return null
            }
            val dialog = MyProgressDialog(context)
            dialog.setContentView(R.layout.dialog_progress)
            val msg = dialog.findViewById<TextView>(R.id.dialog_progress_msg)
            msg.text = content
            msg.visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener(listener)
            return dialog
        }
    }
}
