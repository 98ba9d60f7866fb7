/*
 * Lists the current user's challenges in a vertical list. onViewCreated sets the header and
 * footer, creates the empty list, shows the loading dialog, starts the request and binds an
 * adapter to that list. onGetApiSuccess then refills the same list in place and notifies the
 * adapter instead of making a new one. An empty or unsuccessful reply shows the no-record message
 * instead. The request and its reply are matched by result code 46, which is passed when sending
 * and checked on receipt.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.ActiveChallengeAdapter
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.ChallengeSelectedInterface
import com.welraro.compete2beat.model.ChallengeModel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActiveChallengeFragment : BaseFragment(), AQueryResultInterface,ChallengeSelectedInterface {

    /**
     * Created in setRecyclerView before the request; the parse clears and refills this one object,
     * the same one the adapter was given.
     */
    private var challengeModelArrayList: ArrayList<ChallengeModel>? = null
    private var activeChallengeAdapter:ActiveChallengeAdapter?=null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        Log.e(tAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_active_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        Log.e(tAG, "onViewCreated")
    }

  fun initView() {
      setTitle()
      setRecyclerView()
  }

    private fun setRecyclerView() {
        val linearlayoutManager = LinearLayoutManager(baseActivity)
        val rvOnSaleStores = requireView().findViewById<RecyclerView>(R.id.rvActiveChallenge)
        rvOnSaleStores!!.setLayoutManager(linearlayoutManager)
        showFooter()


        // The list has to exist before the request, whose offline branch reads its size, and
        // before setAdapter, which passes it to the adapter.
        challengeModelArrayList = ArrayList<ChallengeModel>()

        // This dialog is hidden by onGetApiSuccess or, when offline, inside
        // hitApiTogetCurrentChallenge.
        showCustomDialog(getString(R.string.loading))
        hitApiTogetCurrentChallenge()

        setAdapter()
    }

    private fun setAdapter() {
        activeChallengeAdapter= ActiveChallengeAdapter(baseActivity!!, challengeModelArrayList!!)
        requireView().findViewById<RecyclerView>(R.id.rvActiveChallenge)!!.adapter = activeChallengeAdapter
    }

    override fun  showFooter() {
        super.showFooter()
        // Device setting 1 and 2 each select their own award icon and footer mode; any other value
        // selects the home-page icon and mode 3.
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)==1){
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_award)
            (baseActivity as MainActivity).showFooter(true, 1)
        }else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)==2){
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_award_googlefit)
            (baseActivity as MainActivity).showFooter(true, 2)
        }else{
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_award_home_page)
            (baseActivity as MainActivity).showFooter(true, 3)
        }

    }


    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.active_challenges).toUpperCase())
        (baseActivity as MainActivity).tv_submit!!.setVisibility(View.INVISIBLE)
        (baseActivity as MainActivity).iv_last!!.setVisibility(View.INVISIBLE)

        // The add button in the activity header is hidden on this screen.
        val challengeAddButton = (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)
       challengeAddButton!!.setVisibility(View.INVISIBLE)
    }

    override fun onResume() {
        super.onResume()
        Log.e(">>>","resume")
    }

    override fun onStart() {
        super.onStart()
        Log.e(tAG, "start")
    }

    override fun onStop() {
        Log.e(tAG, "onStop")
        super.onStop()
    }

    override fun onPause() {
        Log.e(tAG, "onPause")
        super.onPause()
    }

    override fun onChallengeSelected(selectedChallengeId: Int) {
    }


    /**
     * Sends the GET request for the stored user id; the reply comes back to onGetApiSuccess tagged
     * 46.
     */
    fun hitApiTogetCurrentChallenge() {
        if (baseActivity!!.isNetworkConnected()) {
            requireView().findViewById<RecyclerView>(R.id.rvActiveChallenge)!!.setVisibility(View.VISIBLE)
            val url = "https://api.example/webServices/live/getMyChallenges.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
            AQueryHelper(this).hitApiGetMethod(url, 46)
        } else {
            hideCustomDialog()
            if (challengeModelArrayList!!.size == 0) {
                requireView().findViewById<RecyclerView>(R.id.rvActiveChallenge)!!.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // A reply with another code, or one arriving after the fragment has left its activity, is
        // ignored apart from closing the dialog.
        if (resultCode==46 && isAdded){
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseCurrentChallengeListFromJson(jsonResponse)
                } else {
                    // The toast uses getString, so a reply without an error field throws and lands
                    // in the catch below, after the no-record message is already shown.
                    updateUI()
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // The adapter is notified here because a parse that fails partway has already
                // cleared or partly refilled the list.
                activeChallengeAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun parseCurrentChallengeListFromJson(jsonResponse: JSONObject) {

        // The activity's shared challenge list is emptied on each successful reply and is not
        // refilled in this method.
        getBaseActivity()!!.getChallengeModelArrayList().clear()


        challengeModelArrayList!!.clear()

        var jsonArray: JSONArray? = null
        jsonArray = jsonResponse.getJSONArray("data")
        // An empty array shows the no-record message; the loop then runs zero times and the
        // adapter is told the list is empty.
        if (jsonArray!!.length() == 0) {
            if (isAdded) {
                updateUI()
            }
        }

        // A missing or mistyped key throws JSONException, caught in onGetApiSuccess. Items added
        // before it stay in the list, and the adapter is notified there.
        for (i in 0 until jsonArray!!.length()) {
            val jsonObject = jsonArray!!.getJSONObject(i)
            val challengeId = jsonObject.getInt("challengeId")
            val name = jsonObject.getString("name")
            val description = getDiscription(jsonObject)

            val startDate = jsonObject.getString("startDate")
            val endDate = jsonObject.getString("endDate")
            val inviteType = jsonObject.getInt("inviteType")
            val members = jsonObject.getInt("members")
            val image = jsonObject.getString("image")
            val is_admin = jsonObject.getString("is_admin")
            // org.json's getString also returns a numeric field as its text, and getInt accepts
            // numeric text, so these keys parse whichever form the server sends.
            val challengeCategory = jsonObject.getString("challengeCategory")

            val goalType =jsonObject.getString("goalType")

            val createChallenge = ChallengeModel(challengeId, name, description, startDate, endDate, inviteType, members, image,is_admin, challengeCategory, goalType)
            challengeModelArrayList!!.add(createChallenge)
        }
        if (isAdded) {
            activeChallengeAdapter!!.notifyDataSetChanged()
        }
    }



    private fun updateUI() {
        // Shows the no-record label with the no-active-challenge text; nothing in this class hides
        // it again.
        requireView().findViewById<TextView>(R.id.tvNoRecord)!!.setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvNoRecord)!!.setText(R.string.no_active_challenge_available)
    }
    
}
