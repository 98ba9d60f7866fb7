/*
 * Backs a team spinner with the given TeamInfoModel list and treats index 0 as a placeholder row
 * that shows the select-team prompt. The collapsed view and each drop-down row inflate a fresh
 * layout on every call instead of reusing convertView. Each one applies the font through
 * AppController and then sets its text. When the list holds exactly one entry, both views show a
 * message that no teams are available.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welraro.compete2beat.R
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.model.team.TeamInfoModel

import java.util.ArrayList

/***************************************************************
 * TeamSpinner Adapter called when Object of this class
 * is creates and store in our variable.
 * To inflate Spinner view
 ***************************************************************/
class TeamSpinnerAdapter(context: Context, private val arrayList: ArrayList<TeamInfoModel>) : ArrayAdapter<TeamInfoModel>(context, 0, arrayList) {

    /**
     * The inflater is fetched once from the context's system service and reused for every row.
     */
    private val layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? =
        initView(position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? =
        dropView(position, convertView, parent, true)

    //--------------------------------------------------------
    private fun dropView(position: Int, convertView: View?, parent: ViewGroup, isDropdown: Boolean): View? {
        val rowView = layoutInflater.inflate(R.layout.item_spinner, parent, false)
        val countryNameTV = rowView.findViewById<TextView>(R.id.countryNameTV)

        AppController.getInstance()!!.setUbuntuLightText(countryNameTV)
        // Drop-down rows read the item through ArrayAdapter.getItem. A null item or a null name
        // leaves the layout's default text in place.
        if (getItem(position) != null && getItem(position)!!.teamName != null) {
            countryNameTV.text = getItem(position)!!.teamName
        }
        // This step runs after the name is set, so row 0 never shows its entry's name. It is
        // centred and shows the prompt in colorText.
        if (position == 0) {
            countryNameTV.gravity = Gravity.CENTER
            countryNameTV.setText(R.string.select_team)
            countryNameTV.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        }

        // This check runs last, so it overrides both earlier steps. For example, a list that holds
        // only the placeholder shows this message instead of the prompt.
        if (arrayList.size == 1) {
            countryNameTV.setText(R.string.no_teams_available_click_to_creat)
        }
        return rowView
    }

    //-------------------------------------------------------
    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val rowView = layoutInflater.inflate(R.layout.item_spinner_initview, parent, false)
        val nameTV = rowView.findViewById<View>(R.id.nameTV) as TextView

        AppController.getInstance()!!.setUbuntuLightText(nameTV)
        nameTV.setText(R.string.select_team)
        // Position 0 keeps the prompt. Any other position indexes arrayList directly and needs a
        // non-null element there.
        if (position != 0) {
            val getPosition: TeamInfoModel = arrayList[position]!!
            nameTV.text = getPosition.teamName
        }

        // This check runs after the name step, so a one-entry list shows the no-teams message in
        // the collapsed view as well.
        if (arrayList.size == 1) {
            nameTV.setText(R.string.no_teams_available_click_to_creat)
        }
        return rowView
    }
}
