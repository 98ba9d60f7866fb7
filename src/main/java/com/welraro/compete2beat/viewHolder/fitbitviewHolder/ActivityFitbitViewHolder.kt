/*
 * Shows one logged exercise row in a RecyclerView list, with swipe-to-delete. The constructor
 * looks up every text view and sets its font once. bind then writes the model's formatted name,
 * calories, date, steps and distance into those views and wires the delete button. That button
 * opens a confirmation dialog that is handed this holder, the activity id and the row position.
 * deleteFoodItem posts the deletion to the backend and, on success, reports the position through
 * the delete interface so the owner can drop the row.
 */
package com.welraro.compete2beat.viewHolder.fitbitviewHolder

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeHorizontalMenuLayout
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogAlertOkMsgNotification
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.FoodJournalsDeleteItemInterface
import com.welraro.compete2beat.model.ActivityFitbitModel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityFitbitViewHolder(itemView: View?, var context: BaseActivity,
                               var activity_type : Int,
                               foodJournalsDeleteItemInterface: FoodJournalsDeleteItemInterface) : RecyclerView.ViewHolder(itemView!!){

    /**
     * Log tag used by the distance debug line.
     */
    var TAG=ActivityFitbitViewHolder::class.java.simpleName
    /**
     * Nullable copy of the constructor callback; deleteFoodItem calls it with the safe-call
     * operator after a successful delete.
     */
    var foodJournalsDeleteItemInterface: FoodJournalsDeleteItemInterface? = foodJournalsDeleteItemInterface
    var tv_calory_amount: TextView? = this.itemView.findViewById<TextView>(R.id.tv_calory_amount)
    var tv_name: TextView? = this.itemView.findViewById<TextView>(R.id.tv_name)
    var tv_date: TextView? = this.itemView.findViewById<TextView>(R.id.tv_date)
    var tv_duration: TextView? = this.itemView.findViewById<TextView>(R.id.tv_duration)
    var tv_time: TextView? = this.itemView.findViewById<TextView>(R.id.tv_time)
    var tv_steps: TextView? = this.itemView.findViewById<TextView>(R.id.tv_steps)
    var tv_distance: TextView? = this.itemView.findViewById<TextView>(R.id.tv_distance)
    var swipe: SwipeHorizontalMenuLayout? = this.itemView.findViewById<SwipeHorizontalMenuLayout>(R.id.swipe)
    var tv_delete: TextView? = this.itemView.findViewById<TextView>(R.id.tv_delete)
    /**
     * Fonts are set once when the holder is created, not on each bind, because the views never
     * change for the life of the holder.
     */
    init {
        setFonts()
    }

    private fun setFonts() {
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_name)
        AppController.instance!!.setProximaNovaARegularText(tv_calory_amount)

        AppController.instance!!.setProximaNovaARegularText(tv_date)
        AppController.instance!!.setProximaNovaARegularText(tv_duration)
        AppController.instance!!.setProximaNovaARegularText(tv_time)
        AppController.instance!!.setProximaNovaARegularText(tv_distance)
        AppController.instance!!.setProximaNovaARegularText(tv_steps)
    }

    /**
     * Called for each row the list shows, so every field is overwritten here to clear values left
     * by the holder's previous row.
     */
    fun bind(activityFitbitModel: ActivityFitbitModel){

        setSwipeLister(activityFitbitModel)
        tv_name!!.text=activityFitbitModel.getActivity_name()
        tv_calory_amount!!.text=getCaloriesAmount(activityFitbitModel)
        tv_date!!.text = getDateOfActivity(activityFitbitModel)
        tv_time!!.text = getActivityTime(activityFitbitModel)
        tv_steps!!.text=getTotalSteps(activityFitbitModel)
        tv_distance!!.text=getDistanceCoveredInActivity(activityFitbitModel)

        tv_delete!!.setOnClickListener {
            // position is read when the tap happens, not when the row is bound, so it reflects the
            // row's place at that moment.
            showDelePopup(activityFitbitModel.activityId.toInt(),position)
        }
    }

    private fun setSwipeLister(activityFitbitModel: ActivityFitbitModel) {
        // The cast needs the item layout's root view to be a SwipeHorizontalMenuLayout; any other
        // root throws ClassCastException. The menu is closed and swiping turned back on at every
        // bind, so a reused holder starts in the same state.
        val swipableLayout = itemView as SwipeHorizontalMenuLayout
        swipableLayout.smoothCloseMenu()
        swipableLayout.setSwipeEnables(true)
    }

    /**
     * The dialog receives this holder together with the id and position, which deleteFoodItem
     * later needs.
     */
    private fun showDelePopup(activityId: Int, position: Int) {
        DialogAlertOkMsgNotification(context, "Are you sure you want to delete this activity ?",
                40, activityId, position, this).show()
    }


    private fun getDistanceCoveredInActivity(activityFitbitModel: ActivityFitbitModel): String {
        var distanceStr: String
        // A value needs a non-null, non-empty unit and a distance that is not zero after toInt.
        // For example, 3.2 with "km" gives "3.2 km", while 0.4 truncates to 0 and gives "N/A".
        distanceStr = if (activityFitbitModel.distance_unit != null && activityFitbitModel.distance.toInt() != 0 && activityFitbitModel.distance_unit != null && activityFitbitModel.distance_unit!!.isNotEmpty()) {
            activityFitbitModel.distance.toString() + " " + activityFitbitModel.distance_unit
        } else {
            "N/A"
        }

        Log.d(TAG, activityFitbitModel.distance.toString() + " "+ activityFitbitModel.distance_unit)
        return distanceStr
    }

    private fun getTotalSteps(activityFitbitModel: ActivityFitbitModel): String {


        // Zero steps shows "N/A"; any other count goes through the activity's number formatter and
        // gets " Steps" added.
        return if (activityFitbitModel.steps != 0L) {
            context.changeNumberFormat(activityFitbitModel.steps) + " Steps"
        } else {
            "N/A"
        }

    }

    private fun getActivityTime(activityFitbitModel: ActivityFitbitModel): String {
        // Returns the duration value with a trailing space, with no other formatting.
        return "${activityFitbitModel.otherUserActiveDuration} "
    }

    private fun getDateOfActivity(activityFitbitModel: ActivityFitbitModel): String {

        // Parses originalStartTime twice with the same input pattern, once to a day-month-year
        // form and once to an hour:minute am/pm form, and joins the two with " at ".
        return context.changeDateFormat(activityFitbitModel.originalStartTime, "yyyy-MM-dd HH:mm:ss","dd MMM,yyyy") + " at " + context.changeDateFormat(activityFitbitModel.originalStartTime, "yyyy-MM-dd HH:mm:ss", "h:mm a")
    }


    private fun getCaloriesAmount(activityFitbitModel: ActivityFitbitModel): String {
        return context.changeNumberFormat(activityFitbitModel.getConsumed_calories().toLong()) + " calories burned"
    }


    /**
     * Shows a loading dialog, then posts the stored user id and the activity id. The request code
     * 93 comes back in onPostApiSuccess and is the only code handled there. The dialog is hidden
     * on both the success and failure paths.
     */
    fun deleteFoodItem(id: Int, position: Int) {
        context.showCustomDialog("Loading...")
        val param = HashMap<String, Any?>()
        param.put("userId", context.prefstore!!.getString(AppConstants.PREF_USER_ID))
        param.put("activityId", id)
        val aQueryHelper = AQueryHelper(object : AQueryResultInterface{
            override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
                context.hideCustomDialog()


                if (resultCode == 93){
                    try{
                        // Only a true "success" field triggers the callback; otherwise the
                        // server's "error" text is shown. A null response fails the !! here, which
                        // the JSONException catch does not handle.
                        if (jsonResponse!!.getBoolean("success")){
                            // reuses the food journal delete callback
                            foodJournalsDeleteItemInterface?.onItemDelete(0,position,0)
                        }else{
                            context.showToast(jsonResponse.getString("error"))
                        }

                    }catch (e : JSONException){
                        e.printStackTrace()
                    }
                }

            }

            override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
            }

            override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
            }

            // A network or API failure hides the loader and shows the failure message as a toast;
            // the row stays in place.
            override fun onApiFailure(resultCode: Int, failureMessage: String, error: String) {
                context.hideCustomDialog()
                context.showToast(failureMessage )
            }

        })

        // The request code must match the 93 checked in onPostApiSuccess, or a successful response
        // is ignored.
        aQueryHelper.hitApiPostMethod("https://app-backend.example/webServices/live/deleteUserActivity.php", param, 93)

    }



    }
