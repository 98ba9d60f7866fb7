/*
 * Sets up one comment row: bind applies fonts to two text views and wires an info icon that opens
 * a tooltip popup beneath it. The row shows no per-item data, since bind takes no arguments and
 * only touches views found by id inside itemView.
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
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController

class CommentsViewHolder : RecyclerView.ViewHolder {

    var context: BaseActivity

    constructor(itemView: View, context: BaseActivity) : super(itemView) {
        this.context = context
    }

    fun bind() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(itemView.findViewById(R.id.textView15))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.textView17))
        val imageView17 = itemView.findViewById<ImageView>(R.id.imageView17)
        imageView17!!.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap inflates and shows a fresh popup anchored below the icon, 300 pixels
                // high and 500 wide. Setting a background drawable together with outside-touchable
                // and focusable lets a touch outside the popup or the back key dismiss it.
                val popupWindow = PopupWindow(context)
                val layout = LayoutInflater.from(context).inflate(R.layout.dialog_tool_tip_public, null)

                popupWindow.setContentView(layout);
                popupWindow.setHeight(300);
                popupWindow.setWidth(500);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(BitmapDrawable());

                popupWindow.showAsDropDown(itemView.findViewById<ImageView>(R.id.imageView17))
            }
        })
    }
}
