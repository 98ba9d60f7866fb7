/*
 * Supplies rows for a state spinner from a list of StatesModel; the list is handed to
 * ArrayAdapter, so the count and items come from it. getView and getDropDownView both inflate
 * item_spinner when no recycled view is given and show state_name. Each guards the list index, so
 * an out-of-range position leaves the text as it was. In the dropdown, position 0 becomes a
 * centred select-state prompt, and its view is tagged so it is not reused for another row.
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
import com.welraro.compete2beat.model.StatesModel
import java.util.ArrayList

class StatesSpinnerAdapter(
    context: Context,
    private val arrayList: ArrayList<StatesModel>,
    currentfragment: ProfileFragment
) : ArrayAdapter<StatesModel>(context, 0, arrayList) {
    private val inflater: LayoutInflater
    var contexts: Context
    private val currentfragment: Fragment
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(contexts).inflate(R.layout.item_spinner, parent, false)
        }
        val countryNameTV = convertView!!.findViewById<View>(R.id.countryNameTV) as TextView
        // A position at or past arrayList.size still returns the view, showing whatever text it
        // last held.
        if (position < arrayList.size) {
            val statesModel = arrayList[position]
            AppController.getInstance()!!.setUbuntuLightText(countryNameTV)
            countryNameTV.text = statesModel.state_name
        }
        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A view tagged by the prompt row still has centre gravity and the prompt colour, so it is
        // replaced by a fresh inflation instead of being reused. For example, if the view built
        // for position 0 is offered back for position 3, position 3 gets a new view.
        if (convertView == null || convertView.tag == R.string.select_state) {
            convertView = LayoutInflater.from(contexts).inflate(R.layout.item_spinner, parent, false)
        }
        val countryNameTV = convertView!!.findViewById<TextView>(R.id.countryNameTV)
        AppController.getInstance()!!.setUbuntuLightText(countryNameTV)
        if (position < arrayList.size) {
            val statesModel = arrayList[position]
            countryNameTV.text = statesModel.state_name
        }

        if (position == 0) {
            // The tag is the string resource id itself. The reuse check above compares it by
            // value, since == on the boxed Int uses equals.
            convertView.tag = R.string.select_state
            countryNameTV.gravity = Gravity.CENTER
            countryNameTV.setText(R.string.select_state)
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
     * Inflates a new item_spinner_initview row on every call without looking at convertView, and
     * sets state_name only when the position is inside the list.
     */
    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowview = inflater.inflate(R.layout.item_spinner_initview, parent, false)
        val nameTV = rowview.findViewById<TextView>(R.id.nameTV)
        if (position < arrayList.size) {
            val statesModel = arrayList[position]
            AppController.getInstance()!!.setUbuntuLightText(nameTV)
            nameTV.text = statesModel.state_name
        }
        return rowview
    }

    /**
     * Assigns inflater, contexts and currentfragment, which are declared without initialisers.
     */
    init {
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contexts = context
        this.currentfragment = currentfragment
    }
}
