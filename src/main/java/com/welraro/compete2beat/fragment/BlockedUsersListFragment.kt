/*
 * Shows the signed-in user's blocked users in a swipe-menu list and lets them unblock one. When
 * the view is created, it sets up the list, shows a loading dialog and sends a GET request. The
 * reply arrives in onGetApiSuccess under request code 70 and refills blockedUsersArrayList in
 * place, and pull-to-refresh repeats the same GET. The adapter calls unblock with a row position,
 * which stores the row's id in userId and sends a POST under request code 67. onPostApiSuccess
 * then uses that stored id to find and remove the row and to report the change through
 * addToFirebase.
 */
package com.welraro.compete2beat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeMenuRecyclerView
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.BlockedUsersAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.UnblockInterface
import com.welraro.compete2beat.model.BlockedUsersModel
import com.welraro.compete2beat.util.LogManager

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own network callback, refresh listener and unblock handler, so both AQueryHelper and
 * the adapter report back into this instance.
 */
class BlockedUsersListFragment : BaseFragment(), AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener, UnblockInterface {

    private var blockedUsersAdapter: BlockedUsersAdapter? = null

    /**
     * Holds the id of the unblock request in flight; it is set in unblock and read in
     * onPostApiSuccess, so a second tap before the reply arrives overwrites it.
     */
    private var userId: Int? = null

    /**
     * The adapter keeps a reference to this same list, so after setAdapter it is cleared and
     * refilled rather than replaced.
     */
    var blockedUsersArrayList: ArrayList<BlockedUsersModel> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_blocked_users_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    /**
     * Order matters: setRecylerView replaces the list before setAdapter hands it to the adapter,
     * and the request is sent only after the adapter exists.
     */
    private fun initUI() {
        setRecylerView()
        setAdapter()
        showCustomDialog("Loading")
        hitApiAndGetListOfBlockedUsers()
        setTitle()
        setRefreshView()
        setFont()
    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(view!!.findViewById<TextView>(R.id.tv_no_internet))
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setRefreshView() {
        val mRefreshView = view!!.findViewById<SwipeRefreshLayout>(R.id.swipe)
        mRefreshView.setOnRefreshListener(this)
    }

    private fun setAdapter() {
        blockedUsersAdapter = BlockedUsersAdapter(baseActivity!!, blockedUsersArrayList, this, this)
        val rv_blocked_users = view!!.findViewById<SwipeMenuRecyclerView>(R.id.rv_blocked_users)
        rv_blocked_users.adapter = blockedUsersAdapter
    }

    private fun hitApiAndGetListOfBlockedUsers() {
        if (baseActivity!!.isNetworkConnected) {
            val rl_network = view!!.findViewById<RelativeLayout>(R.id.rl_network)
            rl_network.visibility = View.GONE
            // 70 is the request code for the blocked users list
            AQueryHelper(this).hitApiGetMethod("https://backend.example/webServices/live/getBlockedUsers.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID), 70)
        } else {
            // The offline banner appears only when nothing is listed yet, so a refresh while
            // offline keeps the rows already shown.
            if (blockedUsersArrayList.size == 0) {
                val rl_network = view!!.findViewById<RelativeLayout>(R.id.rl_network)
                rl_network.visibility = View.VISIBLE
            }
            // No reply will arrive, so both the loading dialog and the pull-to-refresh spinner are
            // stopped here.
            hideCustomDialog()
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe).setRefreshing(false)
        }
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle("Blocked Users")
    }

    private fun setRecylerView() {
        // Creates a fresh list each time the view is built; this must run before setAdapter.
        blockedUsersArrayList = ArrayList()
        val mLayoutManager = LinearLayoutManager(baseActivity)
        val rv_blocked_users = view!!.findViewById<SwipeMenuRecyclerView>(R.id.rv_blocked_users)
        rv_blocked_users.layoutManager = mLayoutManager
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // Clears the list for any GET reply, before the request code is checked; the parse below
        // re-adds every row.
        blockedUsersArrayList.clear()
        blockedUsersAdapter?.notifyDataSetChanged()
        if (resultCode == 70) {
            val swipe_refresh = view!!.findViewById<SwipeRefreshLayout>(R.id.swipe)
            swipe_refresh.setRefreshing(false)

            try {
                // Both success and failure replies are parsed for a "data" array, and a failure
                // also shows the empty-state text; a missing "data" key throws JSONException,
                // which is caught below, so the list stays empty and handleBadge is not reached.
                if (jsonResponse!!.getBoolean("success")) {
                    view!!.findViewById<TextView>(R.id.tv_no_blocked_user).visibility = View.GONE
                    parseBlockedUsersListFromJson(jsonResponse)
                } else {
                    val tv_no_blocked_user = view!!.findViewById<TextView>(R.id.tv_no_blocked_user)
                    tv_no_blocked_user.visibility = View.VISIBLE
                    parseBlockedUsersListFromJson(jsonResponse)
                    (baseActivity as MainActivity).handleBadge()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(JSONException::class)
    private fun parseBlockedUsersListFromJson(jsonResponse: JSONObject) {
        val youtubeListArray = jsonResponse.getJSONArray("data")
        // Each element is appended as one row, and size - 1 is the index just added; for example,
        // after the third insert it reports index 2.
        for (i in 0 until youtubeListArray.length()) {
            val jsonobj = youtubeListArray.getJSONObject(i)
            blockedUsersArrayList.add(BlockedUsersModel(jsonobj.getInt("id"), jsonobj.getInt("isMeBlocked"), jsonobj.getString("firstName"), jsonobj.getString("lastName"), jsonobj.getString("username"), jsonobj.getString("imgUrl")))
            blockedUsersAdapter!!.notifyItemInserted(blockedUsersArrayList!!.size - 1)
        }
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()

        // 67 is the request code for unblocking a user
        if (resultCode == 67) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    showToast(jsonResponse.getString("msg"))
                    // If removeIndex stays -1, the stored userId is not in the list, for example
                    // because a refresh replaced the rows, and nothing is removed.
                    var removeIndex = -1

                    for (i in blockedUsersArrayList!!.indices) {
                        if (blockedUsersArrayList!![i].id == userId) {
                            removeIndex = i
                            break
                        }
                    }

                    if (removeIndex > -1) {
                        // This runs before removeAt because updateBlockUnblockStatus reads the row
                        // at removeIndex; after removal, that index would hold the next user or be
                        // out of range.
                        updateBlockUnblockStatus(false, removeIndex)
                        blockedUsersArrayList!!.removeAt(removeIndex)
                        if (blockedUsersAdapter != null) {
                            blockedUsersAdapter!!.notifyItemRemoved(removeIndex)
                        }

                        val tv_no_blocked_user = view!!.findViewById<TextView>(R.id.tv_no_blocked_user)
                        // The empty-state text shows once the last row has been removed.
                        tv_no_blocked_user.setVisibility(if (blockedUsersArrayList!!.size == 0) View.VISIBLE else View.GONE)
                    }
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    private fun updateBlockUnblockStatus(status: Boolean, position: Int) {
        // Sends the row's id as a string together with the new blocked state, which the unblock
        // path passes as false.
        baseActivity!!.addToFirebase(blockedUsersArrayList!![position].id.toString(), status)
        blockedUsersAdapter!!.notifyDataSetChanged()
    }

    override fun onRefresh() {
        hitApiAndGetListOfBlockedUsers()
    }

    override fun unblock(position: Int) {
        showCustomDialog("Loading")
        // Guards against a stale position from the adapter; if the position is out of range, it
        // closes the dialog opened above and sends nothing.
        if (blockedUsersArrayList!!.size > position) {
            userId = blockedUsersArrayList!![position].id
            hitApiToUnBlockUser(blockedUsersArrayList!![position].id)
        } else {
            hideCustomDialog()
        }
    }

    private fun hitApiToUnBlockUser(userId: Int) {
        LogManager.e(TAG, "hitApiToUnBlockUser " + "https://backend.example/webServices/live/unblockUser.php?userId")
        val params = HashMap<String, Any>()
        params.put("userId", userId)
        // blockedById is the signed-in user's id, while userId is the user being unblocked.
        params.put("blockedById", AppController.instance!!.getUserID()!!)
        AQueryHelper(this).hitApiPostMethod("https://backend.example/webServices/live/unblockUser.php?userId", params, 67)
    }
}
