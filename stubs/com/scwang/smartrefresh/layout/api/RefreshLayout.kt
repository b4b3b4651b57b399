// Stand-in for the pull-to-refresh 1.x API, not served under this package: the members the app calls.
package com.scwang.smartrefresh.layout.api

import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

interface RefreshLayout {
    fun setRefreshHeader(header: ClassicsHeader): RefreshLayout
    fun setOnRefreshListener(listener: OnRefreshListener): RefreshLayout
    fun finishRefresh(): RefreshLayout
}
