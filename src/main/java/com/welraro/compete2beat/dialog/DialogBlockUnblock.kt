/*
 * Shows a Yes/No confirmation that reuses the single-button alert layout and routes a Yes to a
 * block or unblock callback. onCreate sets the layout, fills in the message, swaps the OK button
 * for the Yes/No pair, wires the buttons and sizes the window. Yes picks onBlock or onUnBlock by
 * type and passes position; No only dismisses. The dialog cannot be cancelled, so only the buttons
 * close it.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.welraro.compete2beat.R
import com.welraro.compete2beat.interfaces.BlockUnblockInterface

import kotlinx.android.synthetic.main.dialog_alert_ok.*

class DialogBlockUnblock(
    context: Context, var msg: String,
    var type: Int,
    var position: Int,
    var blockUnblockInterface: BlockUnblockInterface
) : Dialog(context) {
    // setContentView must run first because the synthetic view properties used in setData look up
    // views in this content.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_alert_ok)
        setData()
        setOnClickListener()
        initDialog()
    }

    private fun setData() {
        tv_alert_text.text = msg
        tv_alert_okay_btn.visibility = View.GONE
        ll_double_buttons.visibility = View.VISIBLE
        bt_yes.text = "Yes"
        bt_no.text = "No"
    }

    /**
     * this method use for set click listener for all button by [onClickListener].
     */
    private fun setOnClickListener() {
        bt_yes.setOnClickListener(onClickListener)
        bt_no.setOnClickListener(onClickListener)
    }

    /**
     * This method use for initialize a [Dialog].
     */
    private fun initDialog() {
        // Back presses and taps outside are ignored, so the user must answer Yes or No.
        setCancelable(false)
        // A transparent window background leaves only the layout's own background visible.
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))

        window!!.run {
            val lp = attributes.apply {
                // Copies the current window attributes and changes only the width to MATCH_PARENT,
                // so the dialog spans the screen width and keeps its height.
                copyFrom(window!!.attributes)
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
            attributes = lp
        }
    }

    // Property initializers run at construction, before onCreate, so this listener already exists
    // when the buttons are wired.
    val onClickListener: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.bt_yes -> {
                // Type 34 calls onBlock(position) and type 35 calls onUnBlock(position). For any
                // other type, Yes does nothing and the dialog stays open.
                when (type) {
                    34 -> {
                        blockUnblockInterface.onBlock(position)
                        dismiss()
                    }
                    35 -> {
                        blockUnblockInterface.onUnBlock(position)
                        dismiss()
                    }
                }
            }

            R.id.bt_no -> {
                dismiss()
            }
        }
    }
}
