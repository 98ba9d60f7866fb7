/*
 * Shows the user's logged activities as a paged list fetched from a web service inside
 * MainActivity. onViewCreated sets up the toolbar, footer, recycler view and adapter, then resets
 * the paging state and requests page 1. hitApiToGetList sends a GET request through AQueryHelper
 * tagged with result code 93. onGetApiSuccess turns each page into ActivityFitbitModel rows
 * appended to fitbit_activitly_list, which was given to the adapter and is followed by
 * notifyDataSetChanged after each change. pageNumber and isMoreData are shared by the
 * bottom-reached listener, pull-to-refresh and the response handler: reaching the bottom advances
 * the page, an empty page after loaded rows stops paging, and refresh resets both and clears the
 * list.
 */
package com.welraro.compete2beat.fragment.fitbit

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
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.googlefit.ActivitiesAddFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.FoodJournalsDeleteItemInterface
import com.welraro.compete2beat.interfaces.OnBottomReachedListener
import com.welraro.compete2beat.model.ActivityFitbitModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the result callback for its own requests, the swipe refresh listener, the activity's
 * updated-activities listener and the adapter's delete callback, so every change to the list goes
 * through this one object.
 */
class FitbitActivityFragment : BaseFragment(), AQueryResultInterface,
    SwipeRefreshLayout.OnRefreshListener, BaseActivity.UpdatedActivities,
    FoodJournalsDeleteItemInterface {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_fitbit_activity, container, false)
        // Binds the view fields before onViewCreated runs, because every later step dereferences
        // them with !!.
        init(view)
        return view
    }

    /**
     * Null until init runs; any method here that is called before onCreateView throws on these !!
     * accesses.
     */
    var rv_activities: RecyclerView? = null
    var tv_no_record: TextView? = null
    var pb_progress: ProgressBar? = null
    var rl_network: RelativeLayout? = null
    var tv_no_internet: TextView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var adapter: ActivitiesFitbitAdapter? = null

    private fun init(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_container)
        rv_activities = view.findViewById(R.id.rv_activities)
        tv_no_record = view.findViewById(R.id.tv_no_record)
        pb_progress = view.findViewById(R.id.pb_progress)
        rl_network = view.findViewById(R.id.rl_network)
        tv_no_internet = view.findViewById(R.id.tv_no_internet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle()
        showFooter()
        setRecyclerView()
        setAdapter()
        setRefreshLayout()
        // Shown after setAdapter, which hides the bar, so it stays visible until onGetApiSuccess
        // hides it for the first response.
        pb_progress!!.visibility = View.VISIBLE
        setFont()
        baseActivity!!.setActivitiesListener(this)
        // The list lives on the fragment and can outlast its view, so it is emptied and paging
        // restarts from the first page before the first request to avoid duplicate rows.
        fitbit_activitly_list.clear()
        pageNumber = 1
        isMoreData = true

        hitApiToGetList()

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

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(tv_no_internet)
        // view is non-null here only because setFont is called from onViewCreated.
        AppController.instance!!.setUbuntuRegularText(view!!.findViewById<TextView>(R.id.syc_tracker))
    }

    private fun setRefreshLayout() {
        swipeRefreshLayout!!.setOnRefreshListener(this)
    }

    private fun setAdapter() {

        pb_progress!!.visibility = View.GONE

        // The list passed here is the same field that later appends, clears and removals modify.
        adapter = ActivitiesFitbitAdapter(
            baseActivity!!,
            fitbit_activitly_list,
            37,
            this as FoodJournalsDeleteItemInterface
        )
        rv_activities!!.adapter = adapter


        // loads the next page when the end of the list is reached
        adapter!!.setOnBottomReachedListener1(object : OnBottomReachedListener {
            override fun onBottomReached(position: Int) {
                // Does nothing when paging has stopped or the device is offline. Example: with
                // page 1 loaded and online, reaching the bottom sets pageNumber to 2 and requests
                // page 2.
                if (isMoreData && baseActivity!!.isNetworkConnected) {
                    Log.e(TAG, pageNumber.toString())
                    pb_progress!!.visibility = View.VISIBLE
                    // Incremented before the request so the URL carries the new page number.
                    pageNumber += 1
                    hitApiToGetList()
                }
            }
        })

    }

    private fun setRecyclerView() {
        val llLinear = LinearLayoutManager(baseActivity)
        rv_activities!!.layoutManager = llLinear
        rv_activities!!.overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun showFooter() {
        super.showFooter()
        // The stored device value picks the footer: 1 selects iv_activities with mode 1, 2 selects
        // iv_activities_googlefit with mode 2, and any other value selects iv_activities_home_page
        // with mode 3.
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_activities)
            (baseActivity as MainActivity).showFooter(true, 1)
        } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_activities_googlefit)
            (baseActivity as MainActivity).showFooter(true, 2)
        } else {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_activities_home_page)
            (baseActivity as MainActivity).showFooter(true, 3)
        }
    }

    /**
     * Reuses the toolbar's iv_last as a white add button that opens ActivitiesAddFragment, and
     * hides iv_add and tv_submit so only that action shows.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.activities).toUpperCase())
        (baseActivity as MainActivity).iv_last!!.visibility = View.VISIBLE
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.visibility =
            View.INVISIBLE
        (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last!!.setImageResource(R.drawable.ic_add)
        (baseActivity as MainActivity).iv_last?.setColorFilter(
            ContextCompat.getColor(
                context!!,
                R.color.colorWhite
            ), android.graphics.PorterDuff.Mode.SRC_IN
        )

        (baseActivity as MainActivity).iv_last!!.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(ActivitiesAddFragment(), true, null)
        }

    }

    /**
     * Held on the fragment rather than the view, which is why onViewCreated and onRefresh clear it
     * before requesting page 1.
     */
    var fitbit_activitly_list: ArrayList<ActivityFitbitModel> = ArrayList()
    private var pageNumber = 1
    private var isMoreData = true

    //hitapi function
    private fun hitApiToGetList() {
        // When offline, no request is sent. The network panel appears only if nothing is loaded,
        // so rows already on screen stay visible.
        if (baseActivity!!.isNetworkConnected) {
            rl_network!!.visibility = View.GONE
            // The page size is fixed at 25 and the user id comes from prefstore. For example, the
            // second page sends page=2&size=25.
            val url = "https://api.example/webServices/live/getAllUserActivities.php?userId=" +
                prefstore!!.getString(AppConstants.PREF_USER_ID) + "&page=" + pageNumber + "&size=" + "25"

            // Result code 93 is what onGetApiSuccess matches to treat the response as this list. A
            // delayed handler also stops the refresh spinner after 15 seconds, whether or not a
            // response has arrived.
            AQueryHelper(this).hitApiGetMethod(
                url,
                93
            )

            //handler for refresh layout
            Handler().postDelayed({ swipeRefreshLayout!!.isRefreshing = false }, 15000)
        } else {
            if (fitbit_activitly_list.size == 0) {
                rl_network!!.visibility = View.VISIBLE
            }
        }
    }


    private fun getTodaysDate(): String {
        val c = Calendar.getInstance()
        val df: SimpleDateFormat = SimpleDateFormat(
            DateFormatsConstants.SERVER_DATE_FORMAT,
            Locale.getDefault()
        )
        return df.format(c.time)
    }

    /**
     * Hides the progress bar and the refresh spinner for every result before it looks at the code.
     * For code 93, a "data" value other than the literal "[]" is parsed. An empty page is handled
     * by list size, and a JSONException, for example a missing "data" key, is only printed.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        pb_progress!!.visibility = View.GONE
        swipeRefreshLayout!!.isRefreshing = false
        when (resultCode) {

            93 -> {
                try {
                    if (!jsonResponse!!.getString("data").equals("[]")) {
                        parseJsonResponse(jsonResponse)
                    } else {
                        // an empty page after loaded items means there is nothing more to fetch
                        if (jsonResponse.getString("data").equals("[]")) {
                            // Example: page 3 returns "[]" while 50 rows are loaded, so isMoreData
                            // becomes false, later bottom-reached events send no request, and the
                            // UI is left as it is.
                            if (fitbit_activitly_list.size > 0) {
                                isMoreData = false
                                return
                            }
                        }
                        // Reached only with an empty list, so setUi hides the recycler view and
                        // shows the no-record text.
                        setUi(jsonResponse)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun parseJsonResponse(jsonResponse: JSONObject) {
        // A response with this exact message adds nothing and leaves the UI unchanged.
        if (!jsonResponse.getString("msg").equals("No activity found.")) {
            val jsonarray =
                jsonResponse.getJSONObject("data").getJSONArray("activities")
            val length = jsonarray.length()
            for (i in 0 until length) {
                val jsonObject = jsonarray.getJSONObject(i)
                // activityName goes into intModeratelyActiveMinutes, and calories fills both float
                // arguments. A missing activityName, calories, time, steps, distance, duration or
                // activityId throws a JSONException. Rows added before that point stay in the
                // list, but the adapter is not notified of them.
                val intModeratelyActiveMinutes = jsonObject.getString("activityName")
                val floatSedentaryMinutes =
                    jsonObject.getDouble("calories").toFloat()
                val intVeryActiveMinutes =
                    jsonObject.getDouble("calories").toFloat()
                val otherUserActivityName = jsonObject.getString("time")

                val activitiesFitbitModel = ActivityFitbitModel(
                    intModeratelyActiveMinutes, floatSedentaryMinutes, intVeryActiveMinutes,
                    1, otherUserActivityName, 0, jsonObject.getLong("steps"), jsonObject.getDouble("distance").toFloat(), jsonObject.optString("distanceUnit"), jsonObject.getString("activityId")
                )
                activitiesFitbitModel.setOtherUserActiveDuration(jsonObject.getString("duration"))
                fitbit_activitly_list.add(activitiesFitbitModel)
            }
            // The adapter already holds this list, so it is only notified of the new items.
            adapter!!.notifyDataSetChanged()
            // data is non-empty here, so this shows the recycler view and hides the no-record
            // text.
            setUi(jsonResponse)
        }
    }

    /**
     * Decides visibility from the raw "data" string, not from the list size.
     */
    private fun setUi(jsonResponse: JSONObject) {
        if (!jsonResponse.getString("data").equals("[]")) {
            rv_activities!!.visibility = View.VISIBLE
            tv_no_record!!.visibility = View.GONE
        } else {
            rv_activities!!.visibility = View.GONE
            tv_no_record!!.visibility = View.VISIBLE
        }
    }

    override fun onActivitiesAdded() {

    }

    //refresh layout function
    override fun onRefresh() {
        // Calls the activity's getFitbitActivitesList first, then resets paging and clears and
        // notifies the list before requesting page 1 again, so old rows are not kept alongside the
        // new first page.
        baseActivity!!.getFitbitActivitesList()
        pageNumber = 1
        isMoreData = true
        fitbit_activitly_list.clear()
        adapter!!.notifyDataSetChanged()
        hitApiToGetList()
    }

    override fun onItemDelete(item_type: Int, item_position: Int, totalCalories: Long) {

        val activitiesFitbitModel = fitbit_activitly_list[item_position] as ActivityFitbitModel
        // item_position must be within the list's bounds, or removeAt throws. The row is removed
        // only from the local list; nothing here sends a request.
        fitbit_activitly_list.removeAt(item_position)
        adapter!!.notifyDataSetChanged()

        noAddactivity()

    }

    /**
     * Toggles only the no-record text. The recycler view's visibility is left as it is.
     */
    private fun noAddactivity() {
        if (fitbit_activitly_list.size > 0) {
            tv_no_record!!.visibility = View.GONE
        } else {
            tv_no_record!!.visibility = View.VISIBLE
        }
    }
}
