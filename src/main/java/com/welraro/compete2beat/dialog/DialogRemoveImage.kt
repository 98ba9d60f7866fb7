/*
 * Shows a full-screen, bottom-anchored yes/no prompt about deleting an image and reports the
 * answer to DeleteImageInterface before closing. onCreate removes the title, inflates the layout,
 * looks up the two buttons and the title, then applies the window layout and regular-weight fonts.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.DeleteImageInterface

/**
 * The context must be non-null, because it is forced with !! when passed to Dialog.
 */
class DialogRemoveImage(context: BaseActivity?, private val image_position: Int, private val deleteImageInterface: DeleteImageInterface?) : Dialog(context!!),
    View.OnClickListener {

    var bt_yes: Button? = null
    var bt_no: Button? = null
    var tv_title: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_delete_image)

        bt_yes = findViewById(R.id.bt_yes) as Button
        bt_no = findViewById(R.id.bt_no) as Button
        tv_title = findViewById(R.id.tv_title) as TextView

        bt_yes!!.setOnClickListener(this)
        bt_no!!.setOnClickListener(this)

        dialogView()
        setFont()
    }

    private fun dialogView() {
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.BOTTOM)
        }
        // MATCH_PARENT in both directions with bottom gravity makes the transparent window fill
        // the screen.
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = params
    }

    private fun setFont() {

        AppController.getInstance()!!.setUbuntuRegularButton(bt_yes)
        AppController.getInstance()!!.setUbuntuRegularButton(bt_no)
        AppController.getInstance()!!.setUbuntuRegularText(tv_title)
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.bt_no -> {
                if (deleteImageInterface != null) {
                    // Declining still calls deleteImage, with 0 rather than image_position.
                    deleteImageInterface.deleteImage(0)
                }
                dismiss()
            }
            R.id.bt_yes -> {
                if (deleteImageInterface != null)
                    // Confirming passes the position given at construction unchanged; with a null
                    // listener the dialog just closes.
                    deleteImageInterface.deleteImage(image_position)
                dismiss()
            }
        }
    }
}
