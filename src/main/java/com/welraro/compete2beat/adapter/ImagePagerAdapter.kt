package com.welraro.compete2beat.adapter

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of the tutorial: one full-screen image per page, as many pages as the tutorial has texts
 * and dots (8). No tutorial art is named anywhere, so each page shows a plain placeholder colour.
 */
class ImagePagerAdapter : PagerAdapter() {

    private val images = intArrayOf(
        0xFF1565C0.toInt(), 0xFF2E7D32.toInt(), 0xFFEF6C00.toInt(), 0xFF6A1B9A.toInt(),
        0xFF00838F.toInt(), 0xFFC62828.toInt(), 0xFF4E342E.toInt(), 0xFF37474F.toInt()
    )

    override fun getCount(): Int = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.setImageDrawable(ColorDrawable(images[position]))
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
