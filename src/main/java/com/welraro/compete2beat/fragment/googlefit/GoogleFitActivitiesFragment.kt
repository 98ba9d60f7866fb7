/*
 * Shows the signed-in user's activities as a paged list fetched from a web service, with
 * pull-to-refresh, per-row delete and an offline panel. onViewCreated binds the views, sets the
 * host MainActivity's title, footer and toolbar button, builds the adapter over
 * fitbit_activitly_list, then asks for page 1. Each request goes through AQueryHelper with tag 93,
 * and its reply comes back in onGetApiSuccess, which either appends parsed rows or stops paging.
 * The bottom-reached callback, onRefresh and onItemDelete all change the same list and the
 * pageNumber and isMoreData pair, so each change must be followed by an adapter notification.
 */
package com.welraro.compete2beat.fragment.googlefit

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.fitbit.ActivitiesFitbitAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.FoodJournalsDeleteItemInterface
import com.welraro.compete2beat.interfaces.OnBottomReachedListener
import com.welraro.compete2beat.model.ActivityFitbitModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own listener for API replies, swipe refresh, the host's activity updates and the
 * adapter's delete callback, so each of those flows ends in a method of this class.
 */
class GoogleFitActivitiesFragment : BaseFragment(), AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener, BaseActivity.UpdatedActivities, FoodJournalsDeleteItemInterface {

    var circleImageView: ImageView? = null
    var rv_activities: RecyclerView? = null
    var tv_no_record: TextView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var adapter: ActivitiesFitbitAdapter? = null
    var pb_progress: ProgressBar? = null
    var rl_network: RelativeLayout? = null
    var tv_no_internet: TextView? = null
    /**
     * Set to false when a later page comes back empty; while false, reaching the bottom sends no
     * request until onRefresh or onViewCreated sets it back to true.
     */
    private var isMoreData = true
    /**
     * One-based page index sent as the page parameter, next to a fixed size of 25 in every
     * request.
     */
    private var pageNumber = 1

    /**
     * The adapter is given this same instance, so rows are added and removed in place and the list
     * is never reassigned; a new list would leave the adapter showing the old one.
     */
    var fitbit_activitly_list: ArrayList<ActivityFitbitModel> = ArrayList() // All Activity List

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.fragment_fitbit_activity, container, false)
        // Touches only views of the host activity, which is why it can run here before this
        // fragment's own view exists.
        setHistoryIcon()
        return v
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        (baseActivity as MainActivity).showHideAddmob(true)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        circleImageView = view.findViewById(com.welraro.compete2beat.R.id.circleImageView)
        swipeRefreshLayout = view.findViewById(com.welraro.compete2beat.R.id.swipeRefreshLayout)
        rv_activities = view.findViewById(com.welraro.compete2beat.R.id.rv_activities)
        tv_no_record = view.findViewById(com.welraro.compete2beat.R.id.tv_no_record)
        pb_progress = view.findViewById(com.welraro.compete2beat.R.id.pb_progress)
        rl_network = view.findViewById(com.welraro.compete2beat.R.id.rl_network)
        tv_no_internet = view.findViewById(com.welraro.compete2beat.R.id.tv_no_internet)
        setTitle()
        showFooter()
        setRecyclerView()
        setAdapter()
        setRefreshLayout()
        // Must come after setAdapter, which hides the progress bar, so that it stays visible until
        // the first reply arrives.
        pb_progress!!.visibility = View.VISIBLE
        setFont()
        // Registers this fragment with the host as its UpdatedActivities listener.
        baseActivity!!.setActivitiesListener(this)

        // Starts from an empty list and the first page, so the first page is not appended to rows
        // still held by this fragment instance.
        fitbit_activitly_list.clear()
        pageNumber = 1
        isMoreData = true
        hitApiToGetList()
    }

    /**
     * Same network handling as hitApiToGetList but sends no request: offline it shows the panel
     * only when nothing is listed, and online it clears the refresh spinner after 15 seconds.
     */
    private fun getData() {
        if (baseActivity!!.isNetworkConnected) {
            rl_network!!.visibility = View.GONE
            Handler().postDelayed({
                swipeRefreshLayout!!.isRefreshing = false
            }, 15000)
        } else {
            if (fitbit_activitly_list.size == 0)
                rl_network!!.visibility = View.VISIBLE
        }

    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(tv_no_internet)
        AppController.getInstance()!!.setUbuntuRegularText(tv_no_record)
        // Reads the fragment's view, so this must run after onCreateView has returned it.
        AppController.getInstance()!!.setUbuntuRegularText(view!!.findViewById<TextView>(R.id.syc_tracker))
    }

    private fun setRefreshLayout() {
        swipeRefreshLayout!!.setOnRefreshListener(this)
    }

    private fun setAdapter() {
        pb_progress!!.visibility = View.GONE

        // Passing this fragment as the delete callback routes row deletions to onItemDelete.
        adapter = ActivitiesFitbitAdapter(baseActivity!!, fitbit_activitly_list, 37, this)
        rv_activities!!.adapter = adapter
        adapter!!.setOnBottomReachedListener1(object : OnBottomReachedListener {
            override fun onBottomReached(position: Int) {
                // pageNumber starts at 1 and grows with each bottom reach. For example, after two
                // bottom reaches the request asks for page 3.
                if (isMoreData && baseActivity!!.isNetworkConnected) {
                    Log.e(TAG, pageNumber.toString())
                    pb_progress!!.visibility = View.VISIBLE
                    pageNumber += 1
                    hitApiToGetList()
                }
            }
        })
    }

    private fun setRecyclerView() {
        val mLayoutManager = LinearLayoutManager(baseActivity as Context)
        rv_activities!!.layoutManager = mLayoutManager
    }

    /**
     * Picks the footer tab from the stored USER_DEVICE_CONNTED value: 1 and 2 each select their
     * own icon and footer mode, and any other value falls through to mode 3.
     */
    override fun showFooter() {
        super.showFooter()
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) === 1) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_activities)
            (baseActivity as MainActivity).showFooter(true, 1)
        } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) === 2) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_activities_googlefit)
            (baseActivity as MainActivity).showFooter(true, 2)
        } else {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_activities_home_page)
            (baseActivity as MainActivity).showFooter(true, 3)
        }
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle((getString(com.welraro.compete2beat.R.string.activities)).toUpperCase())
    }

    /**
     * Repurposes the host toolbar: hides iv_add and tv_submit and turns iv_last into a white add
     * icon whose click opens ActivitiesAddFragment.
     */
    private fun setHistoryIcon() {
        val iv_add: ImageView = (baseActivity as MainActivity).findViewById(R.id.iv_add)
        iv_add.visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last!!.visibility = View.VISIBLE
        (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last!!.setImageResource(R.drawable.ic_add)

        if ((baseActivity as MainActivity).iv_last != null) {
            ((baseActivity as MainActivity).iv_last)!!.setColorFilter(ContextCompat.getColor(context!!, R.color.colorWhite),
                PorterDuff.Mode.SRC_IN)
        }

        (baseActivity as MainActivity).iv_last!!.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(ActivitiesAddFragment(), true, null)
        }
    }

    /**
     * Offline, the panel appears only when the list is empty, so rows already loaded stay visible.
     * Online, the refresh spinner is cleared after 15 seconds even if no reply comes;
     * onGetApiSuccess clears it sooner when one does.
     */
    private fun hitApiToGetList() {
        if (baseActivity!!.isNetworkConnected) {
            rl_network!!.visibility = View.GONE
            // The userId comes from preferences and the page from pageNumber; tag 93 is the result
            // code that onGetApiSuccess matches.
            AQueryHelper(this).hitApiGetMethod("https://api.example/webServices/live/getAllUserActivities.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID) + "&page=" + pageNumber + "&size=" + "25", 93)
            Handler().postDelayed({
                swipeRefreshLayout!!.isRefreshing = false
            }, 15000)
        } else {
            if (fitbit_activitly_list.size == 0)
                rl_network!!.visibility = View.VISIBLE
        }
    }

    /**
     * Formats the current moment as year-month-day in the device's default locale and also prints
     * it to standard output.
     */
    private fun getTodaysDate(): String {
        val current = Calendar.getInstance().getTime()
        println("Current time => $current")
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return df.format(current)
    }

    /**
     * The progress bar and spinner are hidden for any result code before the code is checked; only
     * tag 93 is handled. An empty result is found by comparing the raw data string with "[]".
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        pb_progress!!.visibility = View.GONE
        swipeRefreshLayout!!.isRefreshing = false
        when (resultCode) {
            93 -> {
                try {
                    if (jsonResponse!!.getString("data") != "[]") {
                        parseJsonResponse(jsonResponse!!)
                    } else {
                        // An empty page after earlier results means there is nothing more to load
                        when {
                            jsonResponse.getString("data") == "[]" -> when {
                                // With rows already shown, an empty page only stops paging; with
                                // none, setUi swaps the list for the no-record text.
                                fitbit_activitly_list.size > 0 -> isMoreData = false
                                else -> setUi(jsonResponse)
                            }
                        }


                    }
                } catch (e: JSONException) {
                    // A parse failure is only logged; rows added before it stay in the list and
                    // the spinner has already been cleared.
                    e.printStackTrace()
                }

            }

        }
    }

    /**
     * Reads data.activities and appends one model per entry. A missing activityName, calories,
     * time, steps, distance, activityId or duration key throws JSONException, which is caught in
     * onGetApiSuccess.
     */
    private fun parseJsonResponse(jsonObject: JSONObject) {
        val msg = jsonObject.getString("msg")
        // Returns before reading data, so a reply with this message adds no rows even though its
        // data is not "[]".
        if (msg == "No activity found.")
            return
        val dataObject = jsonObject.getJSONObject("data")
        val array_jsonarray = dataObject.getJSONArray("activities")
        // For example, with 25 rows held and 25 new ones parsed, the adapter is told about 25 rows
        // inserted from position 25.
        val startPosition = fitbit_activitly_list.size

        for (i in 0 until array_jsonarray.length()) {

            val countJsonObject = array_jsonarray.getJSONObject(i)

            // distanceUnit is read with optString, so unlike the other keys its absence does not
            // abort parsing.
            val activitiesFitbitModel =
                ActivityFitbitModel(
                    countJsonObject.getString("activityName"),
                    countJsonObject.getDouble("calories").toFloat(),
                    countJsonObject.getDouble("calories").toFloat(),
                    1,
                    countJsonObject.getString("time"),
                    0,

                    countJsonObject.getLong(
                        "steps"
                    ),
                    countJsonObject.getDouble("distance").toFloat(),
                    countJsonObject.optString("distanceUnit"),

                    countJsonObject.getString("activityId")
                )

            // Duration is not part of the constructor and is set on the model afterwards.
            activitiesFitbitModel.setOtherUserActiveDuration(
                countJsonObject.getString("duration")
            )

            fitbit_activitly_list.add(activitiesFitbitModel)
        }

        // The adapter is told only about the rows added by this page.
        adapter!!.notifyItemRangeInserted(startPosition, fitbit_activitly_list.size - startPosition)


    }

    /**
     * Toggles between the list and the no-record text; onGetApiSuccess calls it only when data is
     * "[]".
     */
    private fun setUi(jsonObject: JSONObject) {
        if (jsonObject.getString("data") != "[]") {
            rv_activities!!.visibility = View.VISIBLE
            tv_no_record!!.visibility = View.GONE
        } else {
            rv_activities!!.visibility = View.GONE
            tv_no_record!!.visibility = View.VISIBLE
        }
    }

    /**
     * Refresh empties the list and requests the first page again.
     */
    override fun onRefresh() {
        fitbit_activitly_list.clear()
        // Notifying right after the clear keeps the adapter from binding positions that no longer
        // exist while the new first page is loading.
        adapter!!.notifyDataSetChanged()
        pageNumber = 1
        isMoreData = true
        hitApiToGetList()
    }

    override fun onActivitiesAdded() {

    }

    override fun onItemDelete(item_type: Int, item_position: Int, totalCalories: Long) {
        // Only the local row at item_position is removed; noAddactivity then shows the no-record
        // text once the last row is gone.
        fitbit_activitly_list.removeAt(item_position)
        adapter!!.notifyDataSetChanged()
        noAddactivity()
    }

    private fun noAddactivity() {
        // Unlike setUi, this leaves the RecyclerView's visibility unchanged and only toggles the
        // no-record text.
        tv_no_record!!.visibility = if (fitbit_activitly_list.size > 0) View.GONE else View.VISIBLE
    }

}
