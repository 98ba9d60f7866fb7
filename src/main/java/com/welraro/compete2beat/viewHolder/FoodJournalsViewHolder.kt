/*
 * Binds one entry of a single meal type's food journal list; the row is a swipe layout whose menu
 * holds a delete action. bind fills the text from a FatSecretModel and sets up the swipe and click
 * handlers. A tap opens either the water screen or the food dialog. Delete opens a confirmation
 * dialog that receives this holder with the id and position. deleteFoodItem posts the removal and,
 * on success, reports the position to foodJournalsDeleteItemInterface.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeHorizontalMenuLayout
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogAlertOkMsgNotification
import com.welraro.compete2beat.fragment.foodjournals.WaterIntakeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.FoodJournalsDeleteItemInterface
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FatSecretModel

import java.util.ArrayList

import unnamed.DialogFoodInformationSearch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FoodJournalsViewHolder(
    private val context: BaseActivity,
    itemView: View,
    private val fatSecretModelArrayList: ArrayList<FatSecretModel>,
    var food_type: Int,
    var foodJournalsDeleteItemInterface: FoodJournalsDeleteItemInterface,
    var recentFoodInterface: RecentFoodInterface
) : RecyclerView.ViewHolder(itemView) {
    var tv_title: TextView?
    var tv_quatity: TextView?
    var tv_calories: TextView?
    var tv_delete: TextView?
    var iv_next: ImageView?
    var swipe: SwipeHorizontalMenuLayout?

    private fun setFont() {
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_title)
        AppController.instance!!.setProximaNovaARegularText(tv_quatity)
        AppController.instance!!.setProximaNovaARegularText(tv_calories)
        AppController.instance!!.setProximaNovaABoldText(tv_delete)
    }

    /**
     * Reads from the list argument rather than the constructor list. Water quantities are parsed
     * as integers only to choose the plural, e.g. "2" gives "2 Glasses". Other foods need a
     * numeric calorie string, because parseLong throws otherwise.
     */
    fun bind(position: Int, list: ArrayList<FatSecretModel>) {
        val packageModel = list[position]
        tv_title!!.text = packageModel.food_item_name
        // Runs before the text is set, so a recycled row starts with its menu closed and swiping
        // matches this entry.
        setSwipeLister(packageModel)
        if (food_type == AppConstants.WATER) {
            tv_title!!.visibility = View.GONE
            tv_calories!!.text = ""
            iv_next!!.visibility = View.VISIBLE
            tv_quatity!!.text = packageModel.food_quanitity + if (Integer.parseInt(packageModel.food_quanitity) > 1) " Glasses" else " Glass"

        } else {
            tv_quatity!!.text = packageModel.food_quanitity
            tv_title!!.visibility = View.VISIBLE
            iv_next!!.visibility = View.GONE
            tv_calories!!.text = context.changeNumberFormat(java.lang.Long.parseLong(packageModel.food_caloires)) + " KCal"
        }
        itemView.setOnClickListener {
            // A water row opens the water screen (the context must be a MainActivity), a food row
            // the dialog that edits its quantity.
            if (food_type == AppConstants.WATER) {
                (context as MainActivity).replaceFragment(WaterIntakeFragment(), true, null)
            } else {
                // The food type is saved under Food_Type before the dialog is shown, and the
                // dialog gets the whole list with this position.
                context.prefstore!!.setInt(AppConstants.Food_Type, food_type)
                DialogFoodInformationSearch(context, null, 4, position, list, recentFoodInterface).show()
            }
        }
        // id and position are captured when the row is bound, so the delete acts on the entry
        // shown at that time.
        tv_delete!!.setOnClickListener { showDelePopup(packageModel.id,position) }
    }

    /**
     * The two branches differ only in the message text; both pass this holder, the id and the
     * position on to the dialog.
     */
    private fun showDelePopup(id: Int,position: Int) {
        if (food_type == AppConstants.WATER) {
            val dialogAlertDeleteSignout = DialogAlertOkMsgNotification(
                context,
                "Are you sure you want to delete this?", 34,id,position,this
            )
            dialogAlertDeleteSignout.show()
        } else {
            val dialogAlertDeleteSignout = DialogAlertOkMsgNotification(
                context,
                "Are you sure you want to delete this food item?", 34,id,position,this
            )
            dialogAlertDeleteSignout.show()
        }
    }

    private fun setSwipeLister(model: FatSecretModel) {
        // The cast requires the row's root view to be a SwipeHorizontalMenuLayout.
        val itemView = itemView as SwipeHorizontalMenuLayout
        itemView.smoothCloseMenu()
        // an empty water entry cannot be swiped to delete
        if (model.food_quanitity == "0" && food_type == AppConstants.WATER) {
            itemView.setSwipeEnables(false)
        } else {
            itemView.setSwipeEnables(true)
        }
    }

    /**
     * Shows a loading dialog, then posts userId and foodId under request code 27. Every callback
     * hides the dialog before doing anything else. Only a response tagged 27 is handled: a true
     * success flag removes the row through onItemDelete with 0L, and a false one shows the
     * server's error text. A failure shows error_type as a toast.
     */
    fun deleteFoodItem(id: Int,position: Int) {
        context.showCustomDialog("Loading...")
        val map: MutableMap<String, Any> =
            HashMap()
        map["userId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID)
        map["foodId"] = id
        AQueryHelper(object : AQueryResultInterface {
            override fun onGetApiSuccesss(resultCode: Int, mJsonArray: JSONArray?) {}
            override fun onPostApiSuccess(resultCode: Int, jsonObject: JSONObject?) {
                context.hideCustomDialog()
                if (resultCode == 27) {
                    try {
                        if (jsonObject!!.getBoolean("success")) {
                            foodJournalsDeleteItemInterface.onItemDelete(food_type,position,0L)
                        } else {
                            context.showToast(jsonObject.getString("error"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onGetApiSuccess(resultCode: Int, jsonObject: JSONObject?) {}
            override fun onApiFailure(resultCode: Int, error_type: String?, errorMessage: String?) {
                context.hideCustomDialog()
                context.showToast(error_type)
            }
        }).hitApiPostMethod("https://api.example/webServices/live/deleteFoodJournal.php?", map, 27)
    }

    /**
     * Runs after the property declarations, so every view is found before setFont styles them.
     */
    init {
        tv_title = itemView.findViewById(R.id.tv_title)
        tv_quatity = itemView.findViewById(R.id.tv_quatity)
        tv_calories = itemView.findViewById(R.id.tv_calories)
        tv_delete = itemView.findViewById(R.id.tv_delete)
        iv_next = itemView.findViewById(R.id.iv_next)
        swipe = itemView.findViewById(R.id.swipe)
        setFont()
    }
}
