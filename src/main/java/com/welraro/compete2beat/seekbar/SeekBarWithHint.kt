package com.welraro.compete2beat.seekbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * SeekBar of the profile and home screens. Its hint (the value) is shown by the thumb drawable
 * and the floating label the screens set; the bar itself behaves as a plain SeekBar.
 */
class SeekBarWithHint @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs)
