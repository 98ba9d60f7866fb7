/*
 * Shows FatSecretModel search results in a Spinner, with item_spinner_food_seach_initview for the
 * closed selection and item_spinner_food_search for the dropdown rows. getView and getDropDownView
 * both reuse a recycled view when one is given, set the Ubuntu light font through AppController,
 * and apply the same leading-digit rule to the description. The list is forced non-null at
 * construction, so passing null throws NullPointerException before any view is built.
 */
package com.welraro.compete2beat.adapter.foodjournals

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.model.FatSecretModel

class FoodSearchSpinnerAdapter(
    private val context: BaseActivity,
    private val arrayList: ArrayList<FatSecretModel>?
) : ArrayAdapter<FatSecretModel>(context, 0, arrayList!!) {

    /**
     * Used only by initView and dropView; getView and getDropDownView get their inflater from
     * LayoutInflater.from instead.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var simpleSpinnerItem = convertView

        // A recycled view is reused as is, and only its text and font are reset below.
        if (simpleSpinnerItem == null) {
            simpleSpinnerItem =
                LayoutInflater.from(context).inflate(R.layout.item_spinner_food_seach_initview, parent, false)
        }
        val tv = simpleSpinnerItem!!.findViewById<TextView>(R.id.tv_food_item) as TextView
        AppController.instance!!.setUbuntuLightText(tv)
        // The position must lie within the list. The description must be non-null and non-empty,
        // or substring(0, 1) throws.
        val currentItem = arrayList?.get(position)

        // A leading digit is dropped unless the description holds a fraction or a decimal
        if (context.isDigit(currentItem!!.description!!.substring(0, 1))) {
            if (!currentItem.description!!.contains("/")) {
                if (!currentItem.description!!.contains(".")) {
                    // Only the first character is removed, so "2 eggs" shows as " eggs" with its
                    // space kept, and "12 eggs" shows as "2 eggs".
                    tv.text = currentItem.description!!.substring(1, currentItem.description!!.length)
                } else {
                    tv.text = currentItem.description
                }
            } else {


                tv.text = currentItem.description
            }
        } else {
            tv.text = currentItem.description
        }

        return simpleSpinnerItem!!
    }

    /**
     * Always inflates a new view, ignoring position and convertView.
     */
    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.item_spinner_food_seach_initview, parent, false)
        return view
    }

    /**
     * Builds each open dropdown row from a different layout and TextView id than getView, but with
     * the same text rule.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var dropdownView = convertView
        if (dropdownView == null) {
            dropdownView =
                LayoutInflater.from(context).inflate(R.layout.item_spinner_food_search, parent, false)
        }

        val tv = dropdownView!!.findViewById<TextView>(R.id.tv_food_name)
        AppController.instance!!.setUbuntuLightText(tv)

        val iteam = arrayList?.get(position)

        // For example, "1/2 cup rice" and "1.5 oz cheese" stay whole, while "3 apples" loses its
        // "3".
        if (context.isDigit(iteam!!.description!!.substring(0, 1))) {
            if (!iteam.description!!.contains("/")) {
                if (!iteam.description!!.contains(".")) {
                    tv.text = iteam.description!!.substring(1, iteam.description!!.length)
                } else {
                    tv.text = iteam.description
                }
            } else {


                tv.text = iteam.description
            }
        } else {
            tv.text = iteam.description
        }

        return dropdownView!!
    }

    private fun dropView(position: Int, convertView: View?, parent: ViewGroup): View {
        return inflater.inflate(R.layout.item_spinner_food_search, parent, false)
    }
}
