/*
 * Shows the user's team chat contacts in a list and lets each row be blocked or unblocked. initUI
 * prepares the list and sends a GET tagged 21, whose reply onGetApiSuccess parses into
 * ChatFriendsModel rows for ChatFriendsAdapter. Block and unblock taps come back through onBlock
 * and onUnBlock as POSTs tagged 66 or 67. answerFor routes each reply to onPostApiSuccess with
 * position set to that user's current row, where the flag is flipped, addToFirebase is called and
 * the list redrawn.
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

import kotlinx.android.synthetic.main.fragment_team_friends.*

import org.json.JSONException
import org.json.JSONObject

class TeamFriendsFramgment : BaseFragment(), AQueryResultInterface, BlockUnblockInterface {
    private var adapter: ChatFriendsAdapter? = null
    /**
     * Refilled in place by parseJsonResponse; the block, unblock and status-update paths read it
     * by row index.
     */
    var allteamfriends = ArrayList<ChatFriendsModel>()
    /**
     * Row whose block or unblock answer is being applied: -1 until answerFor first sets it, and -1
     * again whenever that user is no longer listed.
     */
    private var position = -1


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_team_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // Order matters: setRecyclerView replaces allteamfriends, so it must run before setAdapter
        // hands that list to the adapter.
        setRecyclerView()
        setAdapter()

        // The dialog is hidden in onGetApiSuccess; the empty query asks for every team user the
        // server returns.
        showCustomDialog(getString(R.string.loading))
        getData("")
    }

    fun getData(currentQuery: String) {
        if (baseActivity != null && baseActivity!!.isNetworkConnected) {

            val url =
                    ("https://backend.example/webServices/live/getAllUsersForChat.php?" +
                            "userId=${prefstore!!.getString(AppConstants.PREF_USER_ID)}" +
                            "&type=team" +
                            "&query=${currentQuery}")
            LogManager.e(TAG, "all_friends_team $url")
            // Tag 21 is what onGetApiSuccess checks to recognise this reply.
            AQueryHelper(this).hitApiGetMethod(url, 21)

        } else
            baseActivity?.showNetworkError()
    }


    private fun setRecyclerView() {
        allteamfriends = ArrayList()
        val lm = LinearLayoutManager(baseActivity)
        rv_team_friends!!.layoutManager = lm
    }

    private fun setAdapter() {
        adapter = ChatFriendsAdapter(baseActivity!!, allteamfriends, this)
        rv_team_friends!!.adapter = adapter
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // The dialog is hidden for any tag, but only tag 21 is parsed.
        if (resultCode == 21) {
            try {
                // A false success flag shows the no-user view; a missing success key throws
                // JSONException, which is only printed.
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonResponse(jsonResponse)
                } else
                    noUserFound()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    private fun noUserFound() {
        tv_no_user_found!!.visibility = View.VISIBLE
        rv_team_friends!!.visibility = View.GONE
    }

    private fun parseJsonResponse(jsonResponse: JSONObject) {
        // Cleared first so that a repeated search replaces rows instead of appending duplicates.
        allteamfriends.clear()

        val jsonArray = jsonResponse.getJSONArray("data")
        run {
            var i = 0
            val size = jsonArray.length()
            while (i < size) {
                val obj = jsonArray.getJSONObject(i)

                val userid = obj.getString("id")
                val username = obj.getString("username")
                // The image URL is optional and becomes empty when absent; id, username and both
                // block flags are required, and getString or getInt throws if one is missing.
                val imgURL = obj.optString("imgUrl")


                val chatFriendsModel = ChatFriendsModel(userid, username, imgURL)
                chatFriendsModel.isMeBlocked = obj.getInt("isMeBlocked")
                chatFriendsModel.isOtherUserBlocked = obj.getInt("isOtherUserBlocked")
                // Stamped with the time of parsing, not with a value from the server.
                chatFriendsModel.lastModifiedTime = System.currentTimeMillis()
                allteamfriends.add(chatFriendsModel)

                i++
            }
        }

        adapter!!.notifyDataSetChanged()
        // A successful reply with an empty data array also counts as no users.
        if (allteamfriends.size == 0)
            noUserFound()
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Failed or null answers leave every row unchanged.
        if (jsonResponse == null || !jsonResponse.optBoolean("success")) return
        // Tag 66 marks the other user blocked (isOtherUserBlocked 1) and tag 67 marks them
        // unblocked (0); other tags are ignored.
        if (resultCode == 66) {
            updateBlockUnblockstatus(true)
        } else if (resultCode == 67) {
            updateBlockUnblockstatus(false)
        }
    }

    private fun updateBlockUnblockstatus(status: Boolean) {
        // The list may have been reloaded since the request was sent, so the row is updated only
        // if the user is still listed.
        if (position in allteamfriends.indices) {
            if (status)
                allteamfriends[position].isOtherUserBlocked = 1
            else
                allteamfriends[position].isOtherUserBlocked = 0
            // The new state and the user's id go to addToFirebase before the list is redrawn.
            baseActivity!!.addToFirebase(allteamfriends[position].id, status)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onBlock(position: Int) {
        // Positions at or past the end are ignored; for example, a tap reporting row 5 after a
        // reload left 5 rows does nothing.
        if (allteamfriends.size > position) {
            hitApiToBlockUser(allteamfriends[position].id)
        }
    }

    private fun hitApiToBlockUser(userId: String) {
        LogManager.e(TAG, "hitApiToBlockUser " + "https://backend.example/webServices/live/blockUser.php?userId")
        val params = HashMap<String, String>()
        params["userId"] = userId
        // The blocking user's id comes from AppController, not from the preference that getData
        // reads.
        params["blockedById"] = AppController.instance!!.userID!!
        // answerFor ties the reply to this user id, so the status update reaches that user's row.
        AQueryHelper(answerFor(userId)).hitApiPostMethod("https://backend.example/webServices/live/blockUser.php?userId", params, 66)
    }

    override fun onUnBlock(position: Int) {
        if (allteamfriends.size > position) {
            hitApiToUnblockUser(allteamfriends[position].id)
        }
    }


    private fun hitApiToUnblockUser(userId: String) {
        LogManager.e(TAG, "hitApiToBlockUser " + "https://backend.example/webServices/live/unblockUser.php?userId")
        val params = HashMap<String, String>()
        params["userId"] = userId
        params["blockedById"] = AppController.instance!!.userID!!
        AQueryHelper(answerFor(userId)).hitApiPostMethod("https://backend.example/webServices/live/unblockUser.php?userId", params, 67)
    }

    /**
     * Hands a block or unblock answer on with position set to the row of the user it was sent
     * for, found by id: a later tap or a reload may have changed the stored position meanwhile.
     */
    private fun answerFor(userId: String) = object : AQueryResultInterface by this {
        override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
            // indexOfFirst returns -1 when the user is gone. For example, a user tapped at row 3
            // who sits at row 1 after a reload yields position 1.
            position = allteamfriends.indexOfFirst { it.id == userId }
            this@TeamFriendsFramgment.onPostApiSuccess(resultCode, jsonResponse)
        }
    }
}
