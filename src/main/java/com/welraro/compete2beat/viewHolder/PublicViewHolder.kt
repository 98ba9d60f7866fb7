/*
 * Holds a RecyclerView row whose bind applies the app's fonts to five text views and sets click
 * handlers on two image views. Tapping imageView9 opens a Comments fragment through the hosting
 * MainActivity. Tapping imageView7 shows a tooltip popup anchored under it. The two image views
 * are looked up once in init, so each call to bind reuses them.
 */
package com.welraro.compete2beat.viewHolder

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.CBGym.Comments
import com.welraro.compete2beat.fragment.CBGym.Post_to_feed

/**
 * The context must really be a MainActivity when imageView9 is tapped, because its listener casts
 * it; any other BaseActivity throws ClassCastException at that moment.
 */
class PublicViewHolder(itemView: View?, context: BaseActivity) :
    RecyclerView.ViewHolder(itemView!!) {
    var context: BaseActivity
    var imageView7: ImageView?
    var imageView9: ImageView?

    fun bind(position: Int) {
        AppController.getInstance()!!
            .setProximaNovaASemiSemiBold(itemView.findViewById<View>(R.id.textView8) as TextView?)
        AppController.getInstance()!!
            .setProximaNovaARegularText(itemView.findViewById<View>(R.id.textView10) as TextView?)
        AppController.getInstance()!!
            .setProximaNovaARegularText(itemView.findViewById<View>(R.id.textView9) as TextView?)
        AppController.getInstance()!!
            .setProximaNovaARegularText(itemView.findViewById<View>(R.id.textView12) as TextView?)
        AppController.getInstance()!!
            .setProximaNovaARegularText(itemView.findViewById<View>(R.id.textView13) as TextView?)

        imageView7!!.setOnClickListener(View.OnClickListener {
            (context as MainActivity).replaceFragment(
                Post_to_feed(),
                true,
                null
            )
        })
        imageView9!!.setOnClickListener(View.OnClickListener {
            (context as MainActivity).replaceFragment(
                Comments(),
                true,
                null
            )
        })



        // Replaces the listener set above with a tooltip popup
        imageView7!!.setOnClickListener {
            // A new popup and a newly inflated layout are built on every tap, so nothing carries
            // over between taps.
            val popupWindow = PopupWindow(context)
            val layout =
                LayoutInflater.from(context).inflate(R.layout.dialog_tool_tip_public, null)
            popupWindow.contentView = layout
            // The height of 300 and width of 500 are fixed pixel values and do not come from the
            // inflated layout's own size.
            popupWindow.height = 300
            popupWindow.width = 500
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            // The empty background drawable is set together with outside-touchable and focusable
            // so that a tap outside the popup dismisses it.
            popupWindow.setBackgroundDrawable(BitmapDrawable())
            popupWindow.showAsDropDown(imageView7)
        }

    }

    /**
     * itemView is forced non-null here; a layout lacking either image id leaves that field null,
     * and bind's !! then throws.
     */
    init {
        this.context = context
        imageView7 = itemView!!.findViewById<View>(R.id.imageView7) as ImageView?
        imageView9 = itemView!!.findViewById<View>(R.id.imageView9) as ImageView?
    }
}
