/*
 * Shows a full-screen, centred dialog where the user picks dietary preferences from a list and
 * then confirms or cancels. onCreate must call setFont before dialogView and setRecyclerView,
 * because setFont is where the views, including the RecyclerView, are looked up and the buttons
 * get their listener. The working selection starts as the items of list already marked selected.
 * The adapter adds to or removes from it through onAddDietaryPref and onRemoveDietaryPref. OK
 * marks every item in the selection as selected, passes the selection to UpdateListInterface and
 * closes the dialog; Cancel closes it without reporting anything.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.foodjournals.DietaryPreferencesAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.DietaryPreferencesAddRemoveInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.model.DietaryPrefModel

class DialogDietaryPref(
    var context: BaseActivity,
    private val list: ArrayList<DietaryPrefModel>,
    private val updateListInterface: UpdateListInterface
) : Dialog(context, R.style.AppTheme),
    DietaryPreferencesAddRemoveInterface, View.OnClickListener {

    var rv_dietary_pref: RecyclerView? = null
    var bt_ok: Button? = null
    var bt_cancel: Button? = null
    var tv_title: TextView? = null
    /**
     * This is the working selection, seeded in setRecyclerView and changed by the adapter
     * callbacks. It stays null until onCreate runs, so the callbacks and onClick depend on
     * onCreate having run first.
     */
    private var dietaryPrefModelArrayList: ArrayList<DietaryPrefModel?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The feature request has to come before setContentView, otherwise Android throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_dietary_pref)
        setFont()
        dialogView()
        setRecyclerView()
        setAdapter()
    }

    private fun setFont() {
        rv_dietary_pref = findViewById(R.id.rv_dietary_pref)
        bt_ok = findViewById(R.id.bt_ok)
        bt_cancel = findViewById(R.id.bt_cancel)
        tv_title = findViewById(R.id.tv_title)
        AppController.getInstance()!!.setUbuntuRegularText(tv_title)
        AppController.getInstance()!!.setUbuntuRegularButton(bt_ok)
        AppController.getInstance()!!.setUbuntuRegularButton(bt_cancel)
        bt_ok!!.setOnClickListener(this)
        bt_cancel!!.setOnClickListener(this)
    }

    private fun setAdapter() {
        // The adapter receives the original list and this dialog as its add/remove callback, so
        // selection changes made in the list land in dietaryPrefModelArrayList.
        rv_dietary_pref!!.adapter =
            DietaryPreferencesAdapter(
                context,
                list,
                this
            )
    }

    private fun setRecyclerView() {
        // Start from the preferences that are already selected
        dietaryPrefModelArrayList = ArrayList()
        // For example, if items 0 and 2 of a three-item list are selected, the working selection
        // starts as those two items, in list order.
        for (i in 0 until list.size) {
            val dietaryPrefModel = list.get(i)
            if (dietaryPrefModel!!.isSelected)
                dietaryPrefModelArrayList!!.add(list[i])
        }

        val mLayoutManager = LinearLayoutManager(context)
        rv_dietary_pref!!.layoutManager = mLayoutManager
    }

    private fun dialogView() {
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.CENTER)
        }

        window!!.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }.also {
            window!!.attributes = it
        }

        // The list takes half of the screen height
        val displayMetrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val layoutParams = rv_dietary_pref!!.layoutParams
        // On a display 1920 pixels tall, the list height becomes 960 pixels.
        val dialogItemHeight = displayMetrics.heightPixels / 2
        layoutParams.height = dialogItemHeight
    }

    override fun onAddDietaryPref(dietaryPrefModel: DietaryPrefModel?) {
        // The contains check stops the same item from being added twice when it is reported more
        // than once; equality is whatever DietaryPrefModel defines.
        if (!dietaryPrefModelArrayList!!.contains(dietaryPrefModel))
            dietaryPrefModelArrayList!!.add(dietaryPrefModel)
    }

    override fun onRemoveDietaryPref(dietaryPrefModel: DietaryPrefModel?) {
        // remove drops only the first matching item and does nothing if the item is absent.
        dietaryPrefModelArrayList!!.remove(dietaryPrefModel)
    }

    override fun onClick(p0: View?) {
        val id = p0?.id
        if (id != null) {
            if (id == R.id.bt_ok) {
                // Only items in the selection have isSelected set to true; the flags of items left
                // out are not touched here.
                for (i in 0 until dietaryPrefModelArrayList!!.size) {
                    dietaryPrefModelArrayList!![i]!!.isSelected = true
                }
                updateListInterface.onUpdate(dietaryPrefModelArrayList)
                dismiss()
            } else if (id == R.id.bt_cancel) {
                dismiss()
            }
        }
    }

}
