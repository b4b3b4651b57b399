/*
 * Shows a non-cancelable two-button dialog sized to 85% of screen width, whose content text and
 * cancel label callers can change. Taps on the cancel and ok views both go through onClick to one
 * OnDownloadClickListener, as onLeftClick and onRightClick. The dialog never dismisses itself, so
 * the listener decides what follows.
 */
package com.dorvezo.container.view

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.dorvezo.container.R

class DownloadDialog(context: Context) : Dialog(context, R.style.style_common_dialog), View.OnClickListener {

    private var tvTitle: TextView
    private var tvContent: TextView
    private var tvCancel: TextView
    private var tvOk: TextView
    /**
     * Lateinit: a tap before setOnDownloadClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onDownloadClickListener: OnDownloadClickListener

    init {
        setContentView(R.layout.layout_download_dialog)
        setCancelable(false)
        val display = window?.windowManager?.defaultDisplay
        val point = Point()
        display?.getSize(point)
        // Width is 85% of display width, truncated, e.g. 1080 px gives 918; height follows
        // content.
        window?.setLayout((point.x * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        tvCancel = findViewById(R.id.tv_cancel)
        tvOk = findViewById(R.id.tv_ok)
        tvCancel.setOnClickListener(this)
        tvOk.setOnClickListener(this)
    }

    fun setContent(content: String) {
        tvContent.text = content
    }

    /**
     * text is a string resource id, not a literal.
     */
    fun setCancelText(text: Int) {
        tvCancel.setText(text)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> onDownloadClickListener.onLeftClick()
            R.id.tv_ok -> onDownloadClickListener.onRightClick()
            else -> {
            }
        }
    }

    interface OnDownloadClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    fun setOnDownloadClickListener(onDownloadClickListener: OnDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener
    }
}
