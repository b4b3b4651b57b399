// Stand-in for the pull-to-refresh 1.x layout view: the gesture and the refreshing state are
// handed on to androidx SwipeRefreshLayout.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener as SmartOnRefreshListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs), RefreshLayout {
    override fun setRefreshHeader(header: ClassicsHeader): RefreshLayout {
        return this
    }

    override fun setOnRefreshListener(listener: SmartOnRefreshListener): RefreshLayout {
        setOnRefreshListener(OnRefreshListener { listener.onRefresh(this) })
        return this
    }

    override fun finishRefresh(): RefreshLayout {
        isRefreshing = false
        return this
    }
}
