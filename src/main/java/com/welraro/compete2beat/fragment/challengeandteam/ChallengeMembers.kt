/*
 * Shows the members of the current challenge in a vertical list and lets the user narrow it with a
 * search query. When the view is created, the UI is wired up and a members request goes out with
 * result code 38. AQueryHelper calls back into onGetApiSuccess, which routes by result code to one
 * of two JSON parsers; both append InviteFriendsModel rows to the shared challengeMembersList and
 * refresh the adapter. The page, searchData and isMoreData fields carry search state between
 * requests, and both search triggers reset them before reloading. The adapter reports row removals
 * back through selectUser.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.ChallengeMembersAdapter
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteUserInterface
import com.welraro.compete2beat.interfaces.OnBottomReachedListener
import com.welraro.compete2beat.model.InviteFriendsModel
import com.welraro.compete2beat.util.LogManager

import org.json.JSONException
import org.json.JSONObject

import java.net.URLEncoder
import java.util.Locale

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ChallengeMembers : BaseFragment(), AQueryResultInterface,DeleteUserInterface {
    private var param1: String? = null
    private var param2: String? = null

    private var rv_c_member: RecyclerView? = null
    private var ivSearch: ImageView? = null
    private var challengeMembersList: ArrayList<InviteFriendsModel>? = null
    private var challengeMembersAdapter: ChallengeMembersAdapter? = null
    private var et_search: EditText? = null
    /**
     * Next page number for the paged user search; it is reset to 1 by both search triggers and
     * incremented only after a successful result-code-80 response.
     */
    private  var page = 1
    /**
     * Query text at the time of the last response, which the search button uses to skip a reload
     * when the text is unchanged.
     */
    private var searchData = ""
    /**
     * Set false when a paged search fails while rows are already shown; both search triggers reset
     * it to true.
     */
    private var isMoreData = true
    private var isAdmin = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val root =inflater.inflate(R.layout.fragment_challenge_members, container, false)
        // initUI must run before getData, because getData reads et_search and the callback writes
        // into the list and adapter created there.
        initUI(root)
        getData()
        return root
    }

    private fun initUI(view: View) {
        ivSearch = view.findViewById(R.id.ivSearch)
        et_search = view.findViewById(R.id.et_search)
        // Arguments are read before setAdapter because the adapter is built with isAdmin.
        getDataFromIntent()
        setRecylerView(view)
        setAdapter()
        setTitle()
        setClickListener()
    }

    private fun getDataFromIntent() {
        // The !! throws if the fragment was created without an "isAdmin" string argument.
        isAdmin = arguments?.getString("isAdmin")!!
        Log.e(TAG, isAdmin)
    }
    private fun setRecylerView(view: View) {
        // The list is created once per view and the adapter holds this same instance, so later
        // clears and adds reach it after notifyDataSetChanged.
        challengeMembersList = ArrayList()
        rv_c_member = view.findViewById(R.id.rv_c_member)
        val mLayoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
        rv_c_member!!.layoutManager = mLayoutManager
    }

    private fun setAdapter() {
        challengeMembersAdapter =
            ChallengeMembersAdapter(baseActivity!!, challengeMembersList, this,isAdmin)
        rv_c_member!!.adapter = challengeMembersAdapter
        challengeMembersAdapter!!.setOnBottomReachedListener1(object : OnBottomReachedListener {
            override fun onBottomReached(position: Int) {
                // Paging on scroll is not triggered here
            }
        })
    }
    /**
     * Sets the host title to the uppercased challenge member string and hides three toolbar
     * controls; the cast throws if the host is not MainActivity.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.challenge_member).uppercase(Locale.getDefault()))
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add).visibility = View.INVISIBLE
        (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
    }
    fun setClickListener() {

        ivSearch!!.setOnClickListener {
            isMoreData = true
            page = 1
            // Compares against the query of the last response: typing "ann" after "ann" loaded
            // leaves the list as is, while "anna" clears it and refetches; page and isMoreData are
            // reset either way.
            if (et_search!!.text.toString() != searchData) {
                challengeMembersList!!.clear()
                getData()
            }
        }

        et_search!!.setOnEditorActionListener { v, actionId, _ ->

            if (actionId==EditorInfo.IME_ACTION_SEARCH){
                challengeMembersList!!.clear()
                isMoreData = true
                page = 1
                getData()
                return@setOnEditorActionListener true
            }
            false
        }
    }
    /**
     * Paged user search that sends the page number, the URL-encoded untrimmed query and the stored
     * challenge id; the answer arrives under result code 80.
     */
    private fun hitApiToGetSearchedFriends(page: Int) {
        showCustomDialog("Loading...")
        val url = "https://app-backend.example/webServices/live/getUsers.php?page="+ page +"&query=" + URLEncoder.encode(et_search!!.text.toString(), "UTF-8") + "&challengeId="+ prefstore!!.getString(AppConstants.CHALLENGE_ID)
        LogManager.i(TAG,"hitApiToGetSearchedFriends - $url")
        AQueryHelper(this).hitApiGetMethod(url, 80)
    }
    /**
     * Members request that sends the stored challenge and user ids with the trimmed, URL-encoded
     * query and no page; the answer arrives under result code 38.
     */
    private fun getData() {
        showCustomDialog(getString(R.string.loading))
        val url = "https://app-backend.example/webServices/live/getChallengeUsersDetail.php?" +
                "challengeId=" +prefstore!!.getString(AppConstants.CHALLENGE_ID)+
                "&myUserId=" + prefstore!!.getString(AppConstants.PREF_USER_ID) +
                "&query=" + URLEncoder.encode(et_search!!.text.toString().trim(), "UTF-8")
        AQueryHelper(this).hitApiGetMethod(url, 38)
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // searchData is updated on every callback before the code is checked, so an unsuccessful
        // response still counts as the last searched text.
        searchData = et_search!!.text.toString()
        if (resultCode == 80) {
            try {
                val success = jsonResponse!!.getBoolean("success")
                if (success) {
                    page++
                    parseJsonResponse(jsonResponse!!)
                }else{

                    // getString returns "false" for a boolean false, so with rows already loaded
                    // the pages are treated as exhausted, and with an empty list the no-record
                    // label is shown instead.
                    if (jsonResponse.getString("success") == "false"&& challengeMembersList!!.size > 0){
                        isMoreData = false
                    }
                    else{
                        noUserFound()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if(resultCode == 38){
            try {
                val success = jsonResponse!!.getBoolean("success")
                if (success) {
                    parseTeamDetailsFromJson(jsonResponse)
                } else {
                    // The server's "error" text is shown as a toast; if that key is missing, the
                    // catch below handles it.
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    @Throws(JSONException::class)
    private fun parseTeamDetailsFromJson(jsonResponse : JSONObject) {
        val jsonData = jsonResponse.getJSONObject("data")

        // The value is not kept, but getInt throws if haveChallenge is missing or not numeric,
        // which stops parsing before any row is added.
        jsonData.getInt("haveChallenge")
        val jsonArrayFitnessData = jsonData.getJSONArray("fitnessData")
        for (i in 0 until jsonArrayFitnessData.length()) {
            val jsonObjectFitnessData = jsonArrayFitnessData.getJSONObject(i)
            val userId = jsonObjectFitnessData.getInt("userId")
            val username = jsonObjectFitnessData.getString("username")
            val firstName = jsonObjectFitnessData.getString("firstName")
            val lastName = jsonObjectFitnessData.getString("lastName")
            val imgUrl = jsonObjectFitnessData.getString("imgUrl")
            // Member rows have no email field, so the fifth field is empty and the email is the
            // literal "email".
            val inviteFriendsModel = InviteFriendsModel(userId, username, firstName, lastName, "", "email", imgUrl)
            challengeMembersList!!.add(inviteFriendsModel)
        }
        challengeMembersAdapter!!.notifyDataSetChanged()
        // The no-record label is shown only when nothing at all has been loaded, and hidden otherwise.
        if (challengeMembersList!!.size == 0) {
            noUserFound()
        } else {
            // view!! assumes the fragment still has its view when the callback arrives.
            view!!.findViewById<TextView>(R.id.tv_no_record).visibility = View.GONE
        }
    }



    @Throws(JSONException::class)
    private fun parseJsonResponse(jsonResponse: JSONObject) {

        val jsonData = jsonResponse.getJSONObject("data")
        // The label is hidden first and shown again below only if the list is still empty after
        // appending.
        val tvNoRecord = view!!.findViewById<TextView>(R.id.tv_no_record)
        tvNoRecord.visibility = View.GONE
        val jsonArrayUsers = jsonData.getJSONArray("users")
        for (i in 0 until jsonArrayUsers.length()) {
            val jsonObjectUser = jsonArrayUsers.getJSONObject(i)
            val userId = jsonObjectUser.getInt("userId")
            val firstName = jsonObjectUser.getString("firstName")
            val lastName = jsonObjectUser.getString("lastName")
            val username = jsonObjectUser.getString("username")
            val email = jsonObjectUser.getString("email")
            val imgUrl = jsonObjectUser.getString("imgUrl")

            val inviteFriendsModel = InviteFriendsModel(
                userId,
                username,
                firstName,
                lastName,
                "",
                email,
                imgUrl
            )
            // A missing "invited" key throws mid-loop, leaving earlier rows in the list without
            // the adapter being notified.
            inviteFriendsModel.inviteStatus = jsonObjectUser.getInt("invited")
            challengeMembersList!!.add(inviteFriendsModel)
        }
        challengeMembersAdapter!!.notifyDataSetChanged()
        if (challengeMembersList!!.size == 0) {
            noUserFound()
        }
    }

    private fun noUserFound() {
        val tvNoRecord = view!!.findViewById<TextView>(R.id.tv_no_record)
        tvNoRecord.visibility = View.VISIBLE
    }

    /**
     * Only logs; the list and the adapter are left unchanged.
     */
    override fun deleteUser(userId: String) {
        Log.e(">>>","fragment")
    }

    /**
     * Removes the row at the adapter's position and redraws the whole list; a position outside 0
     * until size makes removeAt throw IndexOutOfBoundsException.
     */
    override fun selectUser(position: Int) {
        challengeMembersList!!.removeAt(position)
        challengeMembersAdapter?.notifyDataSetChanged()
    }
}
