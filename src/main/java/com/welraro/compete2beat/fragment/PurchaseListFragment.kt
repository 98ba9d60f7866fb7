/*
 * Shows the signed-in user's purchase history as a list with pull-to-refresh. Setup wires a
 * RecyclerView to an adapter backed by notificationModelArrayList, then sends a GET tagged 44; the
 * reply reaches onGetApiSuccess, which empties the list and, on success, rebuilds it from the
 * "data" array. A swipe repeats the same request. deleteNotification posts a request tagged 59,
 * whose reply takes the same clearing path but has no branch of its own.
 */
package com.welraro.compete2beat.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.PurchaseListAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.NotifyScreenInterface
import com.welraro.compete2beat.model.NotificationModel

import kotlinx.android.synthetic.main.fragment_notification_list.*

import org.json.JSONException
import org.json.JSONObject

class PurchaseListFragment : BaseFragment(), AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener, NotifyScreenInterface {

    private var notificationAdapter: PurchaseListAdapter? = null
    /**
     * The adapter keeps this exact list instance, so after setAdapter it is cleared and refilled
     * in place, never reassigned.
     */
    var notificationModelArrayList: ArrayList<NotificationModel> = ArrayList<NotificationModel>()
    private var pos: Int = 0
    private var type: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_notification_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // Must run before setAdapter: it replaces the list, and the adapter has to receive the new
        // instance.
        setRecylerView()
        setAdapter()
        // The dialog is shown only when a request will actually go out, since only a reply hides
        // it.
        if (baseActivity!!.isNetworkConnected)
            showCustomDialog("Loading")
        hitApiAndGetListOfNotifications()
        setTitle()
        setRefreshView()
        setFont()
        tv_no_history.text = (getString(R.string.no_purchase_history_found))
    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(tv_no_internet)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setRefreshView() {
        swipe.setOnRefreshListener(this)
    }

    private fun setAdapter() {
        notificationAdapter = PurchaseListAdapter(baseActivity!!, notificationModelArrayList, this)
        rv_notificaton.setAdapter(notificationAdapter)
    }

    /**
     * Sends the history request when online; offline, it stops the swipe spinner instead, because
     * no reply will come to stop it.
     */
    private fun hitApiAndGetListOfNotifications() {
        if (baseActivity!!.isNetworkConnected){
            rl_network.visibility = View.GONE
            // request code 44 identifies the purchase history response
            AQueryHelper(this).hitApiGetMethod("https://backend.example/webServices/live/getPurchaseHistory.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID), 44)
        }
        else{
            swipe!!.isRefreshing = false
            // The offline panel appears only when there are no rows yet, so earlier results stay
            // visible during a failed refresh.
            if (notificationModelArrayList.size == 0){
                rl_network.visibility = View.VISIBLE
            }
        }
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.purchase_history))
    }


    private fun setRecylerView() {
        notificationModelArrayList = ArrayList<NotificationModel>()
        rv_notificaton.setLayoutManager(LinearLayoutManager(baseActivity as Context?))
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // Runs for every result code, so any reply wipes the displayed rows before its branch
        // decides what to show.
        notificationModelArrayList.clear()
        notificationAdapter?.notifyDataSetChanged()
        when (resultCode) {
            44 -> {
                swipe!!.isRefreshing = false
                try {
                    // When "success" is false, the empty-history text is shown. A missing key or
                    // bad JSON is only printed, leaving the list empty with the dialog and spinner
                    // already stopped.
                    if (jsonResponse!!.getBoolean("success")) {
                        parseNotificationListFromJson(jsonResponse)
                    } else {
                        (baseActivity as MainActivity).handleBadge()
                        tv_no_history.visibility = View.VISIBLE
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Throws(JSONException::class)
    private fun parseNotificationListFromJson(jsonResponse: JSONObject) {
        val jsonArray = jsonResponse.getJSONArray("data")
        // An empty "data" array shows the no-history text; any rows hide it.
        if (jsonArray.length()==0){
            updateUI(View.VISIBLE)
        }else{
            updateUI(View.GONE)
        }
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            // Each entry's "created" is read as a Long and its "amount" as text, so an amount of
            // "9.99" yields "You purchased 3 teams for $9.99".
            notificationModelArrayList.add(NotificationModel(jsonObject.getLong("created"), "Teams Purchased", "You purchased 3 teams for $" + jsonObject.getString("amount")))
        }
        notificationAdapter!!.notifyDataSetChanged()
    }

    private fun updateUI(status:Int) {
        tv_no_history.visibility = status
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onRefresh() {
        hitApiAndGetListOfNotifications()
    }

    override fun notifiyScreen(index: Int) {

    }

    /**
     * The value sent as delId depends on type: with "one" it is the given id (type "one", delId 7
     * sends delId=7); with any other type it is the stored user id. The dialog is shown after the
     * request is sent.
     */
    fun deleteNotification(delId: Int, type: String, position: Int) {
        pos = position
        this.type = type
        val addRequestParams = AQueryHelper(this)
        val param= HashMap<String,Any>()
        param["type"]=type
        if (type=="one")
            param["delId"]=delId
        else
            param["delId"]=prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        addRequestParams.hitApiPostMethod("https://backend.example/webServices/live/delNotification.php?",param, 59)
        showCustomDialog("Loading...")
    }

    override fun onStop() {
        super.onStop()
    }

}
