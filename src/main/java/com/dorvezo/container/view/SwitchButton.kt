package com.dorvezo.container.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * The settings switch; appcompat's SwitchCompat does the work.
 */
class SwitchButton(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs)
