/*
 * Supplies rows for a country spinner from a list of CountriesModel; the list is handed to
 * ArrayAdapter, so the count and items come from it. getView draws the closed spinner with
 * item_spinner_initview, and getDropDownView draws the open list with item_spinner. Both reuse the
 * recycled view when one is given and style their text through AppController. Dropdown position 0
 * is a placeholder row showing the select-country prompt instead of its model name.
 */
package com.welraro.compete2beat.adapter.profile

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
import com.welraro.compete2beat.fragment.ProfileFragment
import com.welraro.compete2beat.model.CountriesModel
import java.util.ArrayList

class CountriesSpinnerAdapter(
    context: Context,
    private val arrayList: ArrayList<CountriesModel>,
    currentfragment: ProfileFragment
) : ArrayAdapter<CountriesModel>(context, 0, arrayList) {
    private val inflater: LayoutInflater
    private val currentfragment: Fragment
    /**
     * Set once in init to the constructor context and used to inflate each row.
     */
    var contexts: Context
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(contexts)
                .inflate(R.layout.item_spinner_initview, parent, false)
        }
        val nameTV = convertView!!.findViewById<TextView>(R.id.nameTV)
        val countriesModel = arrayList[position]
        AppController.getInstance()!!.setUbuntuLightText(nameTV)
        nameTV.text = countriesModel.name
        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        //It is used to set our custom view in the spinner
        if (convertView == null) {
            convertView = LayoutInflater.from(contexts)
                .inflate(R.layout.item_spinner, parent, false)
        }
        val countryNameTV = convertView!!.findViewById<TextView>(R.id.countryNameTV)
        AppController.getInstance()!!.setUbuntuLightText(countryNameTV)
        val countriesModel = arrayList[position]

        countryNameTV.text = countriesModel.name
        // Only position 0 sets gravity and colour. Other rows set only their text, so they keep
        // the styling of whatever view was passed in for reuse.
        if (position == 0) {
            countryNameTV.gravity = Gravity.CENTER
            countryNameTV.setText(R.string.select_country)
            countryNameTV.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorText
                )
            )
        }
        return convertView
    }

    private fun dropView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = inflater.inflate(R.layout.item_spinner, parent, false)
        return row
    }

    /**
     * Inflates a new item_spinner_initview row on every call without looking at convertView, then
     * fills it the same way getView does.
     */
    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowview = inflater.inflate(R.layout.item_spinner_initview, parent, false)
        val nameTV = rowview.findViewById<TextView>(R.id.nameTV)
        val countriesModel = arrayList[position]
        AppController.getInstance()!!.setUbuntuLightText(nameTV)
        nameTV.text = countriesModel.name
        return rowview
    }

    /**
     * Assigns the three properties declared without initialisers; the inflater is taken from the
     * system LAYOUT_INFLATER_SERVICE.
     */
    init {
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contexts = context
        this.currentfragment = currentfragment
    }
}
