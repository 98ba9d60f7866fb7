/*
 * Feeds challenge categories into a spinner. The closed spinner shows either the caller's title or
 * the chosen category's titile. The open list shows every category, but its first row is replaced
 * by a centered placeholder. Both views reuse the recycled row when one is given, and the font is
 * set through the application instance before any text is written. Position 0 is treated as the
 * placeholder slot, so the category stored at index 0 never appears by name.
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
import androidx.fragment.app.Fragment
import com.welraro.compete2beat.R
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.model.ChallengeCategoryModel

/**
 * The layout id passed to ArrayAdapter is 0 because both row layouts are inflated here, not by the
 * base class. Since title is a var, a new value shows up the next time getView runs.
 */
class ChallengeSpinnerAdapter(context: Context, var title: String, private val arrayList: ArrayList<ChallengeCategoryModel>, currentfragment: Any) : ArrayAdapter<ChallengeCategoryModel>(context, 0, arrayList) {

    private var currentfragment : Fragment?=null

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Builds the closed spinner row. It first writes title, then replaces it with the category's
     * titile for any position but 0. For example, selection 2 shows arrayList[2].titile, while
     * selection 0 keeps title.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_initview, parent, false)
        }
        val nameTV = convertView!!.findViewById(R.id.nameTV) as TextView
        AppController.instance!!.setUbuntuLightText(nameTV)
        nameTV.text = title
      // The try means a position past the list end, or any failure while reading the entry, leaves
      // title on screen instead of throwing.
      if(position!=0){ try {
         val classVehicalModel = arrayList.get(position)
         nameTV.text = classVehicalModel.titile
        }catch (e: Exception){}}
        return convertView
    }

    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.item_spinner_initview, parent, false)
        val nameTV = view.findViewById(R.id.nameTV) as TextView
        AppController.instance!!.setUbuntuLightText(nameTV)
        nameTV.setText(R.string.select_category)
        if (position != 0) {
            val classVehicalModel = arrayList.get(position)
            nameTV.setText(classVehicalModel.titile)
        }
        return view
    }

    /**
     * Builds each row of the open list. A row in range first gets its category title, and row 0
     * then overwrites that with the select_category string, centered and in colorText.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false)
        }
        val nameTV = convertView!!.findViewById<TextView>(R.id.countryNameTV)
        AppController.instance!!.setProximaNovaARegularText(nameTV)
        // This font call runs after the other one, so its setting stands wherever both calls
        // change the same property.
        AppController.instance!!.setUbuntuLightText(nameTV)
        //Set category title
        if (position < arrayList.size) {
           val classVehicalModel = arrayList.get(position)
            nameTV.text = classVehicalModel.titile
        }
        //First row shows the category placeholder
        if (position == 0) {
            nameTV.gravity = Gravity.CENTER
            nameTV.setText(R.string.select_category)
            nameTV.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        }
        return convertView
    }

    private fun dropView(position: Int, convertView: View?, parent: ViewGroup, isDropdown: Boolean): View {
        val view = inflater.inflate(R.layout.item_spinner, parent, false)
        return view
    }

}
