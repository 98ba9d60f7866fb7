/*
 * Fetches the user list for the current challenge, shows it in a RecyclerView and lets the user
 * block or unblock each row. initUI wires up the list and adapter, then getData sends a GET whose
 * answer comes back through onGetApiSuccess and refills allfriends in place. A block or unblock
 * tap from the adapter sends a POST through a wrapper from answerFor. The wrapper points position
 * at that user's current row before onPostApiSuccess flips the row's flag and refreshes the
 * adapter. allfriends and position are the state these paths share.
 */
package com.welraro.compete2beat.fragment.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.adapter.chat.ChatFriendsAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.BlockUnblockInterface
import com.welraro.compete2beat.model.ChatFriendsModel
import com.welraro.compete2beat.util.LogManager

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_all_frinds.view.*

import org.json.JSONException
import org.json.JSONObject

class AllFriendsFragment : BaseFragment(), AQueryResultInterface, BlockUnblockInterface {
    /**
     * This is the same list object the adapter holds, so later loads must clear and refill it
     * rather than reassign it, or the adapter would keep showing a stale list.
     */
    var allfriends: ArrayList<ChatFriendsModel> = ArrayList()
    private var adapter: ChatFriendsAdapter? = null
    /**
     * This is the row that the next successful block or unblock answer updates. Only the answerFor
     * wrapper sets it, and a value of -1 makes updateBlockUnblockstatus do nothing.
     */
    internal var position = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_frinds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        setRecyclerView()
        setAdapter()
        // The dialog stays up until onGetApiSuccess or the offline branch of getData hides it. The
        // empty query asks for the unfiltered list.
        showCustomDialog(getString(R.string.loading))
        getData("")
    }

    /**
     * Builds the URL from the stored user id, the challenge id kept in
     * ConversationIndividualFragment and the query text appended as is. The answer is handled in
     * onGetApiSuccess under code 21.
     */
    fun getData(currentQuery: String) {
        if (baseActivity != null && baseActivity!!.isNetworkConnected()) {
            val url = StringBuilder()
                    .append("https://app-backend.example/webServices/live/getAllUsersForChat.php?userId=")
                    .append(prefstore!!.getString(AppConstants.PREF_USER_ID)).append("&type=challenge")
                    .append("&challengeId=")
                    .append(ConversationIndividualFragment.CHALLANGEID).append("&query=")
                    .append(currentQuery)
                    .toString()
            LogManager.e(TAG, "all_friends $url")
            // 21 is the request code for the friends list
            AQueryHelper(this).hitApiGetMethod(url, 21)
        } else {
            hideCustomDialog()
            baseActivity!!.showNetworkError()
        }
    }

    private fun setRecyclerView() {
        // The list is replaced here, before setAdapter runs, so the adapter is built on the list
        // that later loads fill.
        allfriends = ArrayList()
        val manager = LinearLayoutManager(baseActivity!!)
        requireView().rv_allfriends.apply {
            layoutManager = manager
        }
    }

    private fun setAdapter() {
        // The fragment is passed as the BlockUnblockInterface, so row taps arrive in onBlock and
        // onUnBlock.
        adapter = ChatFriendsAdapter(baseActivity!!, allfriends, this)
        requireView().rv_allfriends.apply {
            adapter = this@AllFriendsFragment.adapter
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        if (resultCode == 21) {
            try {
                // A missing "success" key, or a missing required field inside parseJsonResponse,
                // throws a JSONException that is only printed below.
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonResponse(jsonResponse)
                } else {
                    noUserFound()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun noUserFound() {
        requireView().tv_no_user_found.visibility = View.VISIBLE
        requireView().rv_allfriends.visibility = View.GONE
    }

    private fun parseJsonResponse(jsonResponse: JSONObject) {
        requireView().tv_no_user_found.visibility = View.GONE
        requireView().rv_allfriends.visibility = View.VISIBLE
        allfriends.clear()
        val jsonArray = jsonResponse.getJSONArray("data")
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val userId = jsonObject.getString("id")
            val username = jsonObject.getString("username")
            // optString tolerates a missing imgUrl, while id, username and both block flags must
            // be present or getString and getInt throw.
            val profilePic = jsonObject.optString("imgUrl")
            val chatFriendsModel = ChatFriendsModel(userId, username, profilePic)
            // Every row loaded in one pass gets roughly the same load time.
            chatFriendsModel.lastModifiedTime = System.currentTimeMillis()
            chatFriendsModel.meBlocked = jsonObject.getInt("isMeBlocked")
            chatFriendsModel.otherUserBlocked = jsonObject.getInt("isOtherUserBlocked")
            allfriends.add(chatFriendsModel)
        }
        adapter!!.notifyDataSetChanged()
        // A success answer with an empty data array still ends on the no-user view, after the
        // adapter has been told the list is empty.
        if (allfriends.size == 0) {
            noUserFound()
        }
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // A null answer, or one without success set to true, is ignored, so the row keeps its old
        // flag.
        if (jsonResponse?.optBoolean("success") != true) return
        // 66 is the block request, 67 the unblock request
        when (resultCode) {
            66 -> updateBlockUnblockstatus(true)
            67 -> updateBlockUnblockstatus(false)
        }
    }

    private fun updateBlockUnblockstatus(status: Boolean) {
        // This guards against -1 and against a list that a reload shortened after the request was
        // sent.
        if (position in allfriends.indices) {
            if (status) {
                allfriends[position].otherUserBlocked = 1
            } else {
                allfriends[position].otherUserBlocked = 0
            }
            // Passes the user's id and the new blocked state on to the activity, alongside the
            // local flag change.
            baseActivity!!.addToFirebase(allfriends[position].id, status)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onBlock(position: Int) {
        // Only the user's id goes into the request, and the row is looked up again by that id when
        // the answer arrives.
        if (allfriends.size > position) {
            hitApiToBlockUser(allfriends[position].id)
        }
    }

    /**
     * This method is used to hit api to block the user
     * @param otherUserId the other user id
     */
    private fun hitApiToBlockUser(otherUserId: String) {
        LogManager.e(TAG, "hitApiToBlockUser " + "https://app-backend.example/webServices/live/blockUser.php?userId")
        val map = HashMap<String, String>()
        map["userId"] = otherUserId
        map["blockedById"] = AppController.instance!!.userID!!
        AQueryHelper(answerFor(otherUserId)).hitApiPostMethod("https://app-backend.example/webServices/live/blockUser.php?userId", map, 66)
    }

    override fun onUnBlock(position: Int) {
        if (allfriends.size > position) {
            hitApiToUnblockUser(allfriends[position].id)
        }
    }

    /**
     * This method is used to hit api to unblock the user
     * @param otherUserId the other user id
     */
    private fun hitApiToUnblockUser(otherUserId: String) {
        LogManager.e(TAG, "hitApiToBlockUser " + "https://app-backend.example/webServices/live/unblockUser.php?userId")
        val map = HashMap<String, String>()
        map["userId"] = otherUserId
        map["blockedById"] = AppController.instance!!.userID!!
        AQueryHelper(answerFor(otherUserId)).hitApiPostMethod("https://app-backend.example/webServices/live/unblockUser.php?userId", map, 67)
    }

    /**
     * Hands a block or unblock answer on with position set to the row of the user it was sent
     * for, found by id: a later tap or a reload may have changed the stored position meanwhile.
     */
    private fun answerFor(userId: String) = object : AQueryResultInterface by this {
        override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
            // Example: a block is sent for the user at row 3, and a reload then moves them to row
            // 1, so position becomes 1 and that row gets otherUserBlocked = 1. If the user has
            // left the list, position is -1 and nothing changes. All other callbacks of the
            // interface go straight to the fragment through the by delegation.
            position = allfriends.indexOfFirst { it.id == userId }
            this@AllFriendsFragment.onPostApiSuccess(resultCode, jsonResponse)
        }
    }
}
