// Stand-in for the pull-to-refresh 1.x header: SwipeRefreshLayout draws its own spinner, so this
// view is only kept by the layout.
package com.scwang.smartrefresh.layout.header

import android.content.Context
import android.view.View

class ClassicsHeader(context: Context) : View(context)
