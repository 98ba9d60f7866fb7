/*
 * Renders one member row of a challenge or team: the name, the profile image with a loading
 * spinner, and a delete button. Tapping delete opens DialogDeleteUser with this holder as its
 * callback. When the dialog calls deleteUser, the holder passes the user id and its current
 * adapter position on to the DeleteUserInterface supplied by its creator. The API result callbacks
 * do nothing.
 */
package com.welraro.compete2beat.viewHolder.challengeandteam

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogDeleteUser
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteUserInterface
import com.welraro.compete2beat.model.InviteFriendsModel
import com.welraro.compete2beat.viewHolder.fitbitviewHolder.ActivityFitbitViewHolder
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import org.json.JSONArray
import org.json.JSONObject

class ChallengeMembersViewHolder(itemView: View?, context: BaseActivity?, deleteUserInterface: DeleteUserInterface) : RecyclerView.ViewHolder(itemView!!), AQueryResultInterface, DeleteUserInterface {
    var context: BaseActivity? = null
    var TAG: String?
    var tv_name: TextView? = null
    var iv_profile_image: ImageView? = null
    var bt_delete_user: Button? = null
    /**
     * This is the outward listener. The dialog talks to this holder first, and this holder
     * forwards to deleteUserInterface.
     */
    var deleteUserInterface: DeleteUserInterface

    init {
        this.context = context
        this.deleteUserInterface = deleteUserInterface
        TAG = ActivityFitbitViewHolder::class.java.simpleName
        tv_name = this.itemView.findViewById(R.id.tv_name)
        iv_profile_image = this.itemView.findViewById(R.id.iv_profile_image)
        bt_delete_user = this.itemView.findViewById(R.id.bt_delete_user)


    }

    /**
     * The button shows when isAdmin is anything other than "0" and the row's user_id, as a string,
     * differs from the stored PREF_USER_ID. For example, isAdmin "1", row 42 and stored "17" make
     * it visible. A null list throws.
     */
    fun bindView(invitefriendsList: ArrayList<InviteFriendsModel>?, position: Int, isAdmin: String) {
        tv_name!!.text = invitefriendsList!![position].user_name
        if (!isAdmin.equals("0") && !invitefriendsList[position].user_id.toString().equals(context!!.prefstore!!.getString(AppConstants.PREF_USER_ID).toString())) {
            bt_delete_user!!.visibility = View.VISIBLE

            setProfileImage(invitefriendsList.get(position).imgUrl, invitefriendsList.get(position).user_id);
            // The click listener is replaced on each bind, so a recycled holder's button carries
            // the current row's user_id.
            deleteUser(invitefriendsList[position].user_id, invitefriendsList)
        } else {
            bt_delete_user!!.visibility = View.GONE;

            setProfileImage(invitefriendsList.get(position).imgUrl, invitefriendsList.get(position).user_id);

            // The listener is attached here too, but a GONE button cannot be clicked.
            deleteUser(invitefriendsList[position].user_id, invitefriendsList)
        }
    }

    fun deleteUser(user_id: Int, invitefriendsList: ArrayList<InviteFriendsModel>?) {

        bt_delete_user!!.setOnClickListener {
            // Passing this holder as the callback routes the dialog's result to the
            // deleteUser(String) override below.
            DialogDeleteUser(context!!, this@ChallengeMembersViewHolder, user_id).show()
        }

    }

    fun setProfileImage(imageUrl: String, userId: Int) {
        val picUrl = "https://api.example/webServices/live/profileImages/" + userId + "/" + imageUrl
        // An empty image name skips the network request and shows the static user icon instead.
        if (!imageUrl.isEmpty() && !imageUrl.equals("")) {
            // The spinner is shown before the load and hidden in both onSuccess and onError, so it
            // clears whether the load succeeds or fails.
            itemView.findViewById<ProgressBar>(R.id.progresBar)!!.visibility = View.VISIBLE
            // skipMemoryCache makes Picasso bypass its in-memory cache for this request.
            val creator: RequestCreator = Picasso.with(itemView.context)
                    .load(picUrl)
                    .placeholder(R.mipmap.user_ic)
                    .skipMemoryCache()
            RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(false)
            creator.into(iv_profile_image!!, object : Callback {
                        override fun onSuccess() {
                            itemView.findViewById<ProgressBar>(R.id.progresBar)!!.visibility = View.GONE
                        }

                        override fun onError() {
                            itemView.findViewById<ProgressBar>(R.id.progresBar)!!.visibility = View.GONE
                        }

                    } )



        } else
            iv_profile_image!!.setImageResource(R.mipmap.user_ic)
    }

    /**
     * The four API callbacks have empty bodies, so this holder ignores API results.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {

    }

    /**
     * adapterPosition is read when the dialog calls back, not at bind time, so it reflects the
     * row's current place. It is RecyclerView.NO_POSITION if the holder is no longer bound. The id
     * is forwarded before the position.
     */
    override fun deleteUser(userId: String) {
        Log.e(TAG, "viewHolder")
        Log.e(TAG, adapterPosition.toString())
        deleteUserInterface.deleteUser(userId)
        deleteUserInterface.selectUser(adapterPosition);

    }

    override fun selectUser(position: Int) {
    }


}
