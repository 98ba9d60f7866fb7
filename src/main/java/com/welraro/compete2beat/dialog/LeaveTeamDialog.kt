/*
 * Asks the user to confirm leaving a team and shows the caller-supplied msg in a bottom-anchored,
 * full-window dialog. Confirming reports image_position through leaveTeamInterface.leaveTeam and
 * then dismisses; declining only dismisses. onCreate requests the no-title feature before
 * setContentView. The later steps each look up their views by id in the inflated layout, so they
 * must stay after it.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.LeaveTeamInterface
import com.welraro.compete2beat.model.team.TeamInfo

class LeaveTeamDialog(private val context: BaseActivity, var image_position: Int, var model: TeamInfo, var msg: String, var leaveTeamInterface: LeaveTeamInterface) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_leave_team)
        dialogView()
        setFont()
        setMsg()
        setOnClickListener()
    }

    private fun setMsg() {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = msg
    }

    private fun dialogView() {

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.BOTTOM)
        // Width and height are set to MATCH_PARENT, and the attributes are assigned back so the
        // window applies them.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    private fun setFont() {
        // The views are looked up by id instead of being kept in fields, and setOnClickListener
        // repeats the same lookups.
        val bt_yes = findViewById<Button>(R.id.bt_yes)
        val bt_no = findViewById<Button>(R.id.bt_no)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        AppController.getInstance()!!.setUbuntuRegularButton(bt_yes)
        AppController.getInstance()!!.setUbuntuRegularButton(bt_no)
        AppController.getInstance()!!.setUbuntuRegularText(tv_title)
    }


    private fun setOnClickListener() {
        val bt_yes = findViewById<Button>(R.id.bt_yes)
        val bt_no = findViewById<Button>(R.id.bt_no)

        bt_yes.setOnClickListener(onClickListener)
        bt_no.setOnClickListener(onClickListener)
    }

    /**
     * Both buttons share this one listener, which branches on the clicked view's id. As a property
     * initializer it is built during construction, so it is already set when onCreate attaches it.
     */
    var onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.bt_no -> {
                dismiss()
            }
            R.id.bt_yes -> {
                // The callback runs before dismiss, so the caller receives image_position while
                // the dialog is still showing.
                leaveTeamInterface.leaveTeam(image_position)
                dismiss()
            }
        }
    }
}
