/*
 * Callback invoked when the title bar's right image is tapped.
 */
package com.dorvezo.container.view

interface TitleBarViewOnRightClick {
    fun onClick()
}
