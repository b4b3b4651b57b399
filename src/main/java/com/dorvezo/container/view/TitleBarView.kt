/*
 * Builds a title bar from the view_titlebar layout inflated into this RelativeLayout, with an
 * image button on each side and a center title. The image setters show or hide each side button
 * from a resource id. Taps on either side go to separately registered TitleBarViewOnLeftClick and
 * TitleBarViewOnRightClick callbacks. The center text has no click handling.
 */
package com.dorvezo.container.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvezo.container.R

class TitleBarView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), View.OnClickListener {

    private var leftView: ImageView
    private var rightView: ImageView
    private var centerView: TextView
    /**
     * Both callbacks are lateinit, so tapping a side whose callback was never set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleBarViewOnLeftClick: TitleBarViewOnLeftClick
    private lateinit var titleBarViewOnRightClick: TitleBarViewOnRightClick

    init {
        // attachToRoot is true, so the layout's children join this bar and the returned view is
        // the bar itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true)
        leftView = view.findViewById(R.id.titleBar_left)
        rightView = view.findViewById(R.id.titleBar_right)
        centerView = view.findViewById(R.id.titleBar_center)
        leftView.setOnClickListener(this)
        rightView.setOnClickListener(this)
    }

    /**
     * Any id above zero shows the left button with that image. Zero or less hides it as INVISIBLE,
     * which keeps its layout space.
     */
    fun setLeftViewImage(imageId: Int) {
        if (imageId > 0) {
            if (leftView.visibility != View.VISIBLE)
                leftView.visibility = View.VISIBLE
            leftView.setImageResource(imageId)
        } else {
            if (leftView.visibility == View.VISIBLE)
                leftView.visibility = View.INVISIBLE
        }
    }

    fun setRightViewImage(imageId: Int) {
        if (imageId > 0) {
            if (rightView.visibility != View.VISIBLE)
                rightView.visibility = View.VISIBLE
            rightView.setImageResource(imageId)
        } else {
            if (rightView.visibility == View.VISIBLE)
                rightView.visibility = View.INVISIBLE
        }
    }

    fun setCenterViewText(content: String) {
        centerView.text = content
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleBar_left -> titleBarViewOnLeftClick.onClick()
            R.id.titleBar_right -> titleBarViewOnRightClick.onClick()
            else -> {
            }
        }
    }

    fun setTitleBarOnLeftClick(titleBarViewOnLeftClick: TitleBarViewOnLeftClick) {
        this.titleBarViewOnLeftClick = titleBarViewOnLeftClick
    }

    fun setTitleBarOnRightClick(titleBarViewOnRightClick: TitleBarViewOnRightClick) {
        this.titleBarViewOnRightClick = titleBarViewOnRightClick
    }
}
