/*
 * Lets the user pick one of ten stock images or their own picture from a full-width dialog at the
 * bottom of the screen, and reports the choice as a number through SelectEmojiInterface. onCreate
 * inflates the layout, finds the ten image rows and two text views, and routes every click to this
 * dialog's onClick. Any click closes the dialog, but the listener only hears a number, from 1 to
 * 11, for the image rows and the own-picture option.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.SelectEmojiInterface

/**
 * A null selectEmojiInterface is allowed; clicks then close the dialog without reporting anything.
 */
class DialogSelectEmo(
    context: BaseActivity, private val selectEmojiInterface: SelectEmojiInterface?
) : Dialog(context), View.OnClickListener {

    /**
     * Each ll_image field reports the number in its own suffix, so a tap on ll_image4 sends 4.
     */
    var ll_image1: LinearLayout? = null
    var ll_image2: LinearLayout? = null
    var ll_image3: LinearLayout? = null
    var ll_image4: LinearLayout? = null
    var ll_image5: LinearLayout? = null
    var ll_image6: LinearLayout? = null
    var ll_image7: LinearLayout? = null
    var ll_image8: LinearLayout? = null
    var ll_image9: LinearLayout? = null
    var ll_image10: LinearLayout? = null
    var tv_own_pic: TextView? = null
    var tv_title: TextView? = null

    /**
     * requestFeature precedes setContentView, which Android requires; every lookup must succeed,
     * because each view is dereferenced with !! when its listener is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_select_emo)
        ll_image1 = findViewById(R.id.ll_image1)
        ll_image2 = findViewById(R.id.ll_image2)
        ll_image3 = findViewById(R.id.ll_image3)
        ll_image4 = findViewById(R.id.ll_image4)
        ll_image5 = findViewById(R.id.ll_image5)
        ll_image6 = findViewById(R.id.ll_image6)
        ll_image7 = findViewById(R.id.ll_image7)
        ll_image8 = findViewById(R.id.ll_image8)
        ll_image9 = findViewById(R.id.ll_image9)
        ll_image10 = findViewById(R.id.ll_image10)
        tv_own_pic = findViewById(R.id.tv_own_pic)
        tv_title = findViewById(R.id.tv_title)

        ll_image1!!.setOnClickListener(this)
        ll_image2!!.setOnClickListener(this)
        ll_image3!!.setOnClickListener(this)
        ll_image4!!.setOnClickListener(this)
        ll_image5!!.setOnClickListener(this)
        ll_image6!!.setOnClickListener(this)
        ll_image7!!.setOnClickListener(this)
        ll_image8!!.setOnClickListener(this)
        ll_image9!!.setOnClickListener(this)
        ll_image10!!.setOnClickListener(this)
        tv_title!!.setOnClickListener(this)
        tv_own_pic!!.setOnClickListener(this)

        dialogView()
        setFont()


    }

    /**
     * Only the width is forced to MATCH_PARENT, so the height keeps the window's default while the
     * gravity pins the dialog to the bottom edge.
     */
    private fun dialogView() {
        if (window != null) {
            window!!.setGravity(Gravity.BOTTOM)
        }

        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = params

    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(tv_title)
        AppController.instance!!.setUbuntuRegularText(tv_own_pic)
    }

    /**
     * dismiss runs before the listener is called, so the dialog is already closing when the choice
     * is handled; a tap on tv_title matches no branch and only closes the dialog. For example,
     * tapping ll_image7 closes the dialog and then calls onImageSelect(7).
     */
    override fun onClick(view: View) {
        dismiss()
        when (view.id) {
            R.id.ll_image1 -> selectEmojiInterface?.onImageSelect(1)
            R.id.ll_image2 -> selectEmojiInterface?.onImageSelect(2)
            R.id.ll_image3 -> selectEmojiInterface?.onImageSelect(3)
            R.id.ll_image4 -> selectEmojiInterface?.onImageSelect(4)
            R.id.ll_image5 -> selectEmojiInterface?.onImageSelect(5)
            R.id.ll_image6 -> selectEmojiInterface?.onImageSelect(6)
            R.id.ll_image7 -> selectEmojiInterface?.onImageSelect(7)
            R.id.ll_image8 -> selectEmojiInterface?.onImageSelect(8)
            R.id.ll_image9 -> selectEmojiInterface?.onImageSelect(9)
            R.id.ll_image10 -> selectEmojiInterface?.onImageSelect(10)
            // 11 stands for the user's own picture
            R.id.tv_own_pic -> selectEmojiInterface?.onImageSelect(11)
        }
    }
}
