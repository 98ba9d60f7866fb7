/*
 * Lists challenge members from InviteFriendsModel items and reports to a listener when the last
 * row is bound. Each holder gets a DeleteUserInterface for row actions, and bindView receives the
 * list, the position and the isAdmin flag.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.DeleteUserInterface
import com.welraro.compete2beat.interfaces.OnBottomReachedListener
import com.welraro.compete2beat.model.InviteFriendsModel
import com.welraro.compete2beat.viewHolder.challengeandteam.ChallengeMembersViewHolder

import java.util.ArrayList

class ChallengeMembersAdapter(private val context: BaseActivity, var invitefriendsList: ArrayList<InviteFriendsModel>?, var deleteUserInterface: DeleteUserInterface,var isAdmin:String) : RecyclerView.Adapter<ChallengeMembersViewHolder>()
{
    /**
     * Must be set through setOnBottomReachedListener1 before the last row binds, since
     * onBindViewHolder dereferences it with !!.
     */
    var onBottomReachedListener: OnBottomReachedListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeMembersViewHolder
    {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.items_challengemembers, parent, false)
        return ChallengeMembersViewHolder(v, context, deleteUserInterface)
    }

    override fun onBindViewHolder(holder: ChallengeMembersViewHolder, position: Int)
    {
        holder.bindView(invitefriendsList, position,isAdmin)

        // Fires each time the final position is bound, including rebinds after scrolling back. For
        // example, with 20 members it fires at position 19.
        if (position == invitefriendsList!!.size - 1)
        {
            onBottomReachedListener!!.onBottomReached(position)
        }
    }

    override fun getItemCount(): Int
    {
        // The list is declared nullable but must be non-null once the adapter is attached, because
        // both counting and binding dereference it.
        return invitefriendsList!!.size
    }

    fun setOnBottomReachedListener1(onBottomReachedListener: OnBottomReachedListener)
    {
        this.onBottomReachedListener = onBottomReachedListener
    }
}
