/*
 * Adapts a list of ChallengeCategoryModel for a Spinner in which index 0 acts as a prompt rather
 * than a real choice. The closed spinner shows the select_goltype string for position 0 and the
 * item's titile for any other position. The drop-down shows titles but restyles row 0 as a centred
 * prompt. That row is tagged so it is inflated again rather than reused for an ordinary item.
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
import com.welraro.compete2beat.fragment.challengeandteam.CreateChallengeFragment
import com.welraro.compete2beat.model.ChallengeCategoryModel

class GoalTypeSpinerAdapter(context: Context,
                            private val arrayList: ArrayList<ChallengeCategoryModel>,
                            currentfragment: CreateChallengeFragment) : ArrayAdapter<ChallengeCategoryModel>(context, 0, arrayList) {
    private val inflater=context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var currentfragment: Fragment? = null

    /**
     * Builds the closed-spinner view and reuses convertView when one is given.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_initview, parent, false)
        }

        val name = convertView!!.findViewById<View>(R.id.nameTV) as TextView
        AppController.getInstance()!!.setProximaNovaARegularText(name)
        AppController.getInstance()!!.setUbuntuLightText(name)
        // The prompt text is set first, so position 0 keeps it; position 2, for example, then
        // shows arrayList[2].titile.
        name.setText(R.string.select_goltype)
        if (position != 0) {
            // Any exception while reading the item is caught and leaves the prompt text showing.
            try {
                val model = arrayList[position]
                name.text = model.titile
            } catch (e: Exception) {
            }
        }

        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // A recycled view tagged as the prompt is thrown away and inflated again, so the centring
        // and colour of row 0 do not carry over to other rows.
        if (convertView == null || convertView.tag == R.string.select_goltype) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false)
        }

        val view = convertView!!.findViewById(R.id.countryNameTV) as TextView
        AppController.getInstance()!!.setUbuntuLightText(view)
        // Positions past the end of the list leave the text unchanged.
        if (position < arrayList.size) {
            val model = arrayList[position]
            view.text = model.titile
        }

        // The first entry acts as the prompt
        if (position == 0) {
            // This tag is the marker that the check above looks for when views are recycled.
            convertView.tag = R.string.select_goltype
            view.gravity = Gravity.CENTER
            view.setText(R.string.select_goltype)
            view.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        }

        return convertView
    }

    /**
     * Always inflates a new item_spinner row and fills in no data.
     */
    private fun dropView(position: Int, convertView: View?, parent: ViewGroup,
                         isDropdown: Boolean): View {
        val view = inflater.inflate(R.layout.item_spinner, parent, false)


        return view
    }

    /**
     * Works like getView but always inflates, and uses select_category as the prompt for position
     * 0.
     */
    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.item_spinner_initview, parent, false)
        val nameTV = view.findViewById<View>(R.id.nameTV) as TextView
        AppController.getInstance()!!.setUbuntuLightText(nameTV)
        nameTV.setText(R.string.select_category)
        if (position != 0) {
            val model = arrayList[position]
            nameTV.text = model.titile
        }
        return view
    }
}
