/*
 * Full-screen dialog on a dark background that shows one chat image and closes from its back
 * button. onCreate requests the no-title feature before setContentView, then sizes the window and
 * loads the image into iv_zoom with Picasso.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.welraro.compete2beat.R
import com.squareup.picasso.Picasso
import java.io.File

class DialogZoomImageChat(context: Context, imagePath: String) : Dialog(context), View.OnClickListener {
    private var iv_back: ImageView? = null
    private var iv_zoom: ImageView? = null
    private val imagePath: String = imagePath

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_zoom_image_chat)
        initWindow()
        init()
    }

    private fun initWindow() {
        window!!.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    android.R.color.background_dark
                )
            )
        )
        val layoutParams = window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = layoutParams
    }

    private fun init() {
        iv_zoom = findViewById<View>(R.id.iv_zoom) as ImageView
        iv_back = findViewById<View>(R.id.iv_back_btn) as ImageView
        // A path containing "firebasestorage" is loaded as a remote URL, and any other string is
        // treated as a local file path.
        if (imagePath.contains("firebasestorage")) {
            Picasso.with(context).load(imagePath).into(iv_zoom)
        } else {
            Picasso.with(context).load(File(imagePath)).into(iv_zoom)
        }
        setOnClickListener()
    }

    private fun setOnClickListener() {
        iv_back!!.setOnClickListener(this)
    }

    /**
     * Only iv_back is given this listener, so any click that reaches here closes the dialog.
     */
    override fun onClick(v: View) {
        dismiss()
    }
}
