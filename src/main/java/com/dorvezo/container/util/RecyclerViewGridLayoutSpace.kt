/*
 * Spaces and paints dividers between the cells of a RecyclerView laid out by a GridLayoutManager.
 * getItemOffsets reserves a gap of widthSpace on the right and heightSpace at the bottom of each
 * cell, dropping the trailing gap for the last cell of each span line. onDrawOver then paints the
 * one drawable into those gaps over the children. Both methods cast the layout manager to
 * GridLayoutManager, so attaching this decoration to any other layout manager throws
 * ClassCastException.
 */
package com.dorvezo.container.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvezo.container.R

class RecyclerViewGridLayoutSpace(context: Context, dividerDrawableId : Int, width : Int, height : Int) : RecyclerView.ItemDecoration() {

    // 绘制Divider的Drawable
    private var mDivider: Drawable
    private var widthSpace: Int
    private var heightSpace: Int

    init {

        // A dividerDrawableId of 0 or less selects the default drawable, and a width or height of
        // 0 or less falls back to 10 px.
        val layoutDrawableId = if (dividerDrawableId <= 0) {
            R.drawable.item_default_divide
        } else {
            dividerDrawableId
        }

        // Resolved once here; the same drawable gets new bounds before every draw.
        mDivider = context.resources.getDrawable(layoutDrawableId)

        widthSpace = width
        if (width <= 0) {
            widthSpace = 10
        }
        heightSpace = height
        if (height <= 0) {
            heightSpace = 10
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // 获得子item的数目
        val childCount = parent.childCount
        val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
        val orientation = (parent.layoutManager as GridLayoutManager).orientation
        // number of items in the last row (or column)
        val lastRowCount = childCount % spanCount
        val lastCount = if (lastRowCount == 0) spanCount else lastRowCount
        for (i in 0 until childCount) {
            var showVerticalDiv = true
            var showHorizontalDiv = true
            if (orientation == GridLayoutManager.VERTICAL) {
                // Every spanCount-th child ends a row and gets no right-hand line, for example
                // children 2 and 5 when spanCount is 3.
                if ((i + 1) % spanCount == 0) {
                    showVerticalDiv = false
                }
                if (i >= childCount - lastCount) {
                    showHorizontalDiv = false
                }
            } else {
                // In a horizontal grid the span runs down a column, so the roles swap: the last
                // cell of a column loses its bottom line and the final column loses its right
                // line.
                if ((i + 1) % spanCount == 0) {
                    showHorizontalDiv = false
                }
                if (i >= childCount - lastCount) {
                    showVerticalDiv = false
                }
            }
            if (showHorizontalDiv) {
                drawHorizontalDivider(c, parent, i)
            }
            if (showVerticalDiv) {
                drawVerticalDivider(c, parent, i)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
        val orientation = (parent.layoutManager as GridLayoutManager).orientation
        val thisPosition = parent.getChildLayoutPosition(view)
        if (orientation == GridLayoutManager.VERTICAL) {
            // With spanCount 3, position 2 ends a row and gets only a bottom gap, while position 1
            // gets (0, 0, widthSpace, heightSpace).
            if ((thisPosition + 1) % spanCount == 0) {
                outRect.set(0, 0, 0, heightSpace)
            } else {
                outRect.set(0, 0, widthSpace, heightSpace)
            }
        } else {
            if ((thisPosition + 1) % spanCount == 0) {
                outRect.set(0, 0, widthSpace, 0)
            } else {
                outRect.set(0, 0, widthSpace, heightSpace)
            }
        }
    }

    /**
     * 绘制垂直分割线
     *
     * @param canvas
     * @param parent
     * @param position
     */
    fun drawVerticalDivider(canvas: Canvas, parent: RecyclerView, position: Int) {
        val child = parent.getChildAt(position)
        val params = child.layoutParams as RecyclerView.LayoutParams
        val top = child.top - params.topMargin
        // Extending by heightSpace lets the vertical line also fill the corner where it meets the
        // horizontal gap below.
        val bottom = child.bottom + params.bottomMargin + heightSpace
        val left = child.right + params.rightMargin
        val right = left + widthSpace
        mDivider.setBounds(left, top, right, bottom)
        mDivider.draw(canvas)
    }

    /**
     * 绘制水平分割线
     *
     * @param canvas
     * @param parent
     * @param position
     */
    fun drawHorizontalDivider(canvas: Canvas, parent: RecyclerView, position: Int) {
        val child = parent.getChildAt(position)
        val params = child.layoutParams as RecyclerView.LayoutParams
        val top = child.bottom + params.bottomMargin
        val bottom = top + heightSpace
        val left = child.left - params.leftMargin
        // The added widthSpace carries the line across the corner to the right of the cell.
        val right = child.right + params.rightMargin + widthSpace
        mDivider.setBounds(left, top, right, bottom)
        mDivider.draw(canvas)
    }
}
