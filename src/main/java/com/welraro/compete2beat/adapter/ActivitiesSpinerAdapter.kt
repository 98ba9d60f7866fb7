/*
 * Spinner adapter for challenge categories, backed by the same list handed to ArrayAdapter, so
 * positions and count match that list. Slot 0 acts as a placeholder: both the closed spinner view
 * and the dropdown row show the select-category string there instead of an item title. The
 * dropdown also centers that prompt and gives it the text color. Views are recycled through
 * convertView when the spinner supplies one.
 */
package com.welraro.compete2beat.adapter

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
import com.welraro.compete2beat.fragment.googlefit.ActivitiesAddFragment
import com.welraro.compete2beat.model.ChallengeCategoryModel

class ActivitiesSpinerAdapter(context: Context, private val arrayList: ArrayList<ChallengeCategoryModel>,
                              currentfragment: ActivitiesAddFragment) : ArrayAdapter<ChallengeCategoryModel>(context, 0, arrayList) {
    private val inflater: LayoutInflater
    private var currentfragment: Fragment? = null
    /**
     * Builds the collapsed spinner view. The text defaults to the select-category string and is
     * replaced by the item title for any non-zero position. For position 2 it shows
     * arrayList[2].titile, while position 0 keeps the prompt even though a model sits there.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_initview, parent, false)!!
        }

        val nameTV = convertView.findViewById<View>(R.id.nameTV) as TextView
        AppController.instance!!.setUbuntuLightText(nameTV)
        nameTV.setText(R.string.select_category)

        if (position != 0) {
            val model = arrayList[position]
            nameTV.text = model!!.titile
        }

        return convertView
    }

    /**
     * Builds each dropdown row from item_spinner, reusing convertView when given. The title is
     * written first and then overwritten for position 0, which turns the first row into a centered
     * prompt.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false)!!
        }

        val countryNameTV = convertView.findViewById<TextView>(R.id.countryNameTV)
        AppController.instance!!.setProximaNovaARegularText(countryNameTV)
        AppController.instance!!.setUbuntuLightText(countryNameTV)

        // Skips the title lookup for positions past the end of the list, leaving whatever text the
        // row already had.
        if (position < arrayList.size) {
            val model = arrayList[position]
            countryNameTV.text = model!!.titile
        }

        if (position == 0) {
            countryNameTV.gravity = Gravity.CENTER
            countryNameTV.setText(R.string.select_category)
            countryNameTV.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        }
        return convertView
    }


    private fun dropView(position: Int, convertView: View, parent: ViewGroup, isDropdown: Boolean): View {
        val view = inflater.inflate(
                R.layout.item_spinner, parent, false)

        return view
    }

    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = inflater.inflate(
                R.layout.item_spinner_initview, parent, false)

        val nameTV = view.findViewById<View>(R.id.nameTV) as TextView
        AppController.instance!!.setUbuntuLightText(nameTV)
        nameTV.setText(R.string.select_category)

        if (position != 0) {
            val model = arrayList[position]
            nameTV.text = model!!.titile
        }

        return view
    }

    init {
        inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
