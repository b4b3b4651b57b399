/*
 * Callback invoked when the title bar's left image is tapped.
 */
package com.dorvezo.container.view

interface TitleBarViewOnLeftClick {
    fun onClick()
}
