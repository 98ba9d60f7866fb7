/*
 * Shows a paged, searchable list of users who can be invited to the current challenge, loading
 * each page from a web service and appending it to a RecyclerView. onViewCreated builds the list,
 * adapter and listeners, then requests page 1. Each response with success true advances the page
 * counter and appends users, while a false one either ends paging or shows the empty view. A new
 * search clears the list and resets paging, and the adapter's bottom-reached callback fetches the
 * next page while more data is expected.
 */
package com.welraro.compete2beat.fragment.invitefriends

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.inviteFriends.InviteFriendsListAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogEmail
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.InviteFriendsNotifyInterface
import com.welraro.compete2beat.interfaces.OnBottomReachedListener
import com.welraro.compete2beat.model.InviteFriendsModel
import com.welraro.compete2beat.util.LogManager

import org.json.JSONException
import org.json.JSONObject

import java.net.URLEncoder

class InviteFriendsListFragment : BaseFragment(), AQueryResultInterface, InviteFriendsNotifyInterface {

    /**
     * Null until setRecylerView creates it. The adapter is given this same list, so adding or
     * clearing items here and then calling notifyDataSetChanged changes what is displayed.
     */
    private var invitefriendsList: ArrayList<InviteFriendsModel>? = null
    private var inviteFriendsListAdapter: InviteFriendsListAdapter? = null
    /**
     * Next page to request. It starts at 1, is incremented after each successful response, and is
     * reset to 1 by a new search. For example, after the first load it is 2, so reaching the
     * bottom requests page 2.
     */
    private var page = 1
    /**
     * Set false when the server answers unsuccessfully while the list already has items. That
     * stops bottom-reached loads until a new search sets it true again.
     */
    private var isMoreData: Boolean = true
    /**
     * Search box text captured when the last response arrived. The search icon compares against it
     * to skip repeating a request for unchanged text.
     */
    private var searchData="";



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_invite_friends_list, container, false);

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI();
        // initUI runs first so the list and adapter exist before the response is parsed.
        hitApiToGetSearchedFriends(page)

    }

    override fun onResume() {
        super.onResume()
        showSubmitButton()
        showFooter()
    }
    private fun initUI() {

        setRecylerView()
        // Must follow setRecylerView, because the adapter is built from the list that call
        // creates.
        setAdapter()
        setTitle()
        setClickListener()
        // Only clears focus from the search box and hides the keyboard.
        performSearch()



    }
    fun hideKeyboard() {
        // Hide the keyboard only if some view has focus
        val view = baseActivity!!.getCurrentFocus()
        if (view != null) {
            val inputMethodManager =
                context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }


    fun setClickListener() {

        requireView().findViewById<TextView>(R.id.tv_invite).setOnClickListener(
            View.OnClickListener {

                // setCancelable(false) stops the back key and outside touches from dismissing the
                // dialog.
                val dialog = DialogEmail(baseActivity!!,prefstore!!.getString(AppConstants.CHALLENGE_ID).toString())
                dialog.setCancelable(false)
                dialog.show()
            }
        )

        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
             val et_search=requireView().findViewById<EditText>(R.id.et_search)
            // Example: if the last response came for "ann" and the box still reads "ann", nothing
            // happens; "anna" resets paging and searches again.
            if (et_search.text.toString() != searchData) {
                isMoreData=true
                page=1
                // Cleared before the request so the response appends to an empty list; the adapter
                // is not notified until parsing.
                invitefriendsList!!.clear()
                hitApiToGetSearchedFriends(1)
            }
        }
        requireView().findViewById<EditText>(R.id.et_search).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    invitefriendsList!!.clear()
                isMoreData=true
                    page = 1
                hitApiToGetSearchedFriends(1)
                true
            } else false
        })
    }
    override fun showFooter() {
        super.showFooter()
        // Footer mode follows the stored device value: 1 and 2 map to their own icon and mode, and
        // any other value uses mode 3.
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home)
            (baseActivity as MainActivity).showFooter(true, 1)
        } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_googlefit)
            (baseActivity as MainActivity).showFooter(true, 2)
        } else {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_home_page)
            (baseActivity as MainActivity).showFooter(true, 3)
        }
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle("Invite Friends".toUpperCase())
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById(R.id.et_search))
        (baseActivity as MainActivity).tv_submit!!.visibility = View.VISIBLE
        (baseActivity as MainActivity).my_toolbar!!.navigationIcon?.setVisible(false, false)
        (baseActivity as MainActivity).tv_submit!!.text = "Done"

        // Done replaces this screen with ActiveChallengeFragment.
        val clickListener = View.OnClickListener {

            (context as MainActivity).replaceFragment(
                ActiveChallengeFragment(),
                false,
                null
            )



        }
        (baseActivity as MainActivity).tv_submit!!.setOnClickListener(clickListener)
    }

    private fun setAdapter() {
        inviteFriendsListAdapter = InviteFriendsListAdapter(baseActivity!!, invitefriendsList!!,this)
        requireView().findViewById<RecyclerView>(R.id.rv_invitefriends).adapter =
            inviteFriendsListAdapter;

        inviteFriendsListAdapter!!.setOnBottomReachedListener1(object : OnBottomReachedListener {
            override fun onBottomReached(position: Int) {
                // The fragment's page field is read here, not reset, so each bottom hit continues
                // from the last loaded page.
                if (isMoreData) {
                    Log.e(TAG, page.toString())
                    hitApiToGetSearchedFriends(page)
                }
            }

        })
    }

    private fun setRecylerView() {
        invitefriendsList = ArrayList();
        val mLayoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_invitefriends).layoutManager =
            mLayoutManager;
    }

    private fun hitApiToGetSearchedFriends(page:Int) {
        showCustomDialog("Loading...")
        // Built from the page, the trimmed and UTF-8 URL-encoded search text, and the stored
        // challenge ID. For example, page 2 with "Ann Lee " sends page=2&query=Ann+Lee, since
        // URLEncoder turns spaces into plus signs.
        val url =
            "https://fitness-app.example/webServices/live/getUsers.php?page=" + page + "&query=" +
                    URLEncoder.encode(requireView().findViewById<EditText>(R.id.et_search).text.toString().trim(), "UTF-8") + "&challengeId=" +
                    prefstore!!.getString(AppConstants.CHALLENGE_ID)
        LogManager.i(
            TAG,
            "hitApiToGetSearchedFriends - $url"
        )
        // 80 identifies the friend search request in onGetApiSuccess
        AQueryHelper(this).hitApiGetMethod(
            url,
            80
        )
    }
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // Recorded for every result code, before the code is checked.
        searchData=requireView().findViewById<EditText>(R.id.et_search).text.toString()
        if(resultCode==80)
        {
            try {
                // getBoolean throws JSONException if "success" is missing or not a boolean; that
                // is caught below and only printed.
                if(jsonResponse!!.getBoolean("success")){
                    // Incremented before parsing, so the next bottom-reached call asks for the
                    // following page.
                    page=page+1
                    parseJsonResponse(jsonResponse)
                }
                else {
                    // A false success with users already listed means paging has ended. With an
                    // empty list it means the search matched nobody, so the not-found view is
                    // shown.
                    if (jsonResponse.getString("success") == "false" && invitefriendsList!!.size > 0)
                    {
                        isMoreData=false

                    } else {
                        noUserFound()
                    }
                }
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    @Throws(JSONException::class)
    private fun parseJsonResponse(jsonResponse: JSONObject?) {

        val jsonResponseData = jsonResponse!!.getJSONObject("data")
            // Hidden before adding rows, so a hit after an empty search removes the not-found
            // view.
            requireView().findViewById<RelativeLayout>(R.id.rlDataNotFound).visibility=View.GONE
            val jsonArray = jsonResponseData.getJSONArray("users")
            var inviteFriendsModelClass: InviteFriendsModel? = null
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val userid = jsonObject.getInt("userId")
                val userfirstname = jsonObject.getString("firstName")
                val userlastname = jsonObject.getString("lastName")
                val username = jsonObject.getString("username")
                val useremail = jsonObject.getString("email")
                val userImage = jsonObject.getString("imgUrl")


                inviteFriendsModelClass =
                    InviteFriendsModel(
                        userid,
                        username,
                        userfirstname,
                        userlastname,
                        "",
                        useremail,
                        userImage
                    )
                // The "invited" value from the server seeds the row's status, which updateData may
                // later overwrite.
                inviteFriendsModelClass.setInviteStatus(jsonObject.getInt("invited"))

                invitefriendsList!!.add(inviteFriendsModelClass)



            }
            // Notifies the whole list rather than just the appended range.
            inviteFriendsListAdapter!!.notifyDataSetChanged()

        // Covers a successful response whose users array is empty while nothing was loaded before.
        if(invitefriendsList!!.size==0){
            noUserFound()
        }



    }
    private fun noUserFound()
    {
        requireView().findViewById<RelativeLayout>(R.id.rlDataNotFound).visibility=View.VISIBLE

    }

    override fun onNotify() {


    }
    /**
     * Updates invite status from a team notification. It returns early when teamId is null or
     * empty or the list is empty, and acts only when teamId parses to the activity's current
     * team_id. Example: USER_TEAM_JOINED for user "42" on team "7", with team_id 7, sets the row
     * with user_id 42 to USER_TEAM_JOINED; other notification types change nothing.
     */
    fun updateData(notificationType:Int,otherUserId:String,teamId:String?){
        if(teamId == null || teamId.isEmpty() || invitefriendsList == null ||   !(invitefriendsList!!.size > 0)){return}
        // toInt throws NumberFormatException if teamId is not numeric, and otherUserId is parsed
        // the same way inside the loop.
        if(baseActivity!!.searchusermodel!!.team_id==teamId.toInt()) {
            for(i in invitefriendsList!!.indices) {
                if(invitefriendsList!!.get(i).user_id==otherUserId.toInt()&&notificationType== AppConstants.USER_TEAM_REJECT){
                    invitefriendsList!!.get(i).setInviteStatus(AppConstants.USER_TEAM_REJECT)

                }
                else if(invitefriendsList!!.get(i).user_id==otherUserId.toInt()&&notificationType== AppConstants.USER_TEAM_JOINED){
                    invitefriendsList!!.get(i).setInviteStatus(AppConstants.USER_TEAM_JOINED)

                }
            }
            // Safe-call, so nothing is redrawn if the adapter was never created.
            inviteFriendsListAdapter?.notifyDataSetChanged()
        }

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()

    }
    private fun performSearch()
    {
        requireView().findViewById<EditText>(R.id.et_search).clearFocus()
        //hide keyboard
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow( requireView().findViewById<EditText>(R.id.et_search).windowToken, 0)
    }
    /**
     * Called from onResume but currently does nothing.
     */
    private fun showSubmitButton()
    {
    }
}
