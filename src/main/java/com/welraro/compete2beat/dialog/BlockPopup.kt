/*
 * Shows a small dropdown menu anchored to a view, offering either a Block or an Unblock option
 * depending on whether the user is already blocked. The init block copies the constructor
 * arguments into fields, builds the content and window settings in initPopup, then creates one
 * shared click listener and attaches it to both options. initPopup has to run before the listener
 * wiring and the option toggling, because both look up their TextViews inside contentView. Tapping
 * an option closes the popup and reports the stored type to the BlockPopupInterface.
 */
package com.welraro.compete2beat.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.BlockPopupInterface

class BlockPopup constructor(
    context: BaseActivity,
    view: View,
    type: Int,
    position: Int,
    blockPopupInterface: BlockPopupInterface,
    isBlockedByMe: Boolean
) : PopupWindow(context) {

    private var view: View
    /**
     * type is passed unchanged to the interface callbacks when an option is tapped.
     */
    var type: Int
    var position: Int
    var isBlockedByMe: Boolean = false
    var blockPopupInterface: BlockPopupInterface

    /**
     * This variable is used to get the reference Context of Activity and this is used in
     * whole class to get the reference of Activity.
     */
    private val mContext: BaseActivity = context


    /**
     * One listener serves both options and branches on the tapped view's id; it is assigned in
     * init after initPopup has created contentView.
     */
    private val clickListener: View.OnClickListener

    init {
        this.view = view
        this.type = type
        this.position = position
        this.blockPopupInterface = blockPopupInterface
        this.isBlockedByMe = isBlockedByMe
        initPopup()
        clickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.tvBlock -> {
                    //Dismiss menu dialog if menu item is clicked
                    clickedBlock()
                }
                R.id.tvUnblock -> {
                    clickedUnblock()
                }
            }
        }
        // Registered after clickListener is assigned; taps are handled by the click listener.
        setListeners()

    }


    /**
     * Inflating with a null parent ignores the layout root's own size params, so the width (fixed
     * _112sdp) and height (wrap content) are set here instead.
     */
    private fun initPopup() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_block, null)

        width = mContext.resources.getDimensionPixelSize(R.dimen._112sdp)

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(
            ColorDrawable(
            ContextCompat.getColor(
                mContext,
                R.color.alpha_transparent
            )
        ))
        // Popup elevation exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = mContext.resources.getDimension(R.dimen._4sdp)
        }
        // This will enable us to dismiss the menu dialog by clicking outside the menu dialog.
        isFocusable = true
        // Runs last so contentView already holds both TextViews; the initial flag picks which one
        // is shown.
        updateBlockUnblockOptionsUI(isBlockedByMe)
    }

    /**
     * The negative x offset moves the popup _91sdp left of the anchor's left edge, and a y offset
     * of 0 places it directly under the anchor.
     */
    fun show() {
        showAsDropDown(
            view,
            -(mContext.resources.getDimensionPixelSize(R.dimen._91sdp)),
            0
        )
    }


    private fun setListeners() {
        val popUpView = this.contentView
        popUpView.findViewById<TextView>(R.id.tvBlock).setOnClickListener(clickListener)
        popUpView.findViewById<TextView>(R.id.tvUnblock).setOnClickListener(clickListener)
    }


    /**
     * Internal so callers can flip the shown option later; after each call exactly one of tvBlock
     * and tvUnblock is visible and the other is GONE.
     */
    internal fun updateBlockUnblockOptionsUI(isBlocked: Boolean) {
        if (isBlocked) {
            showUnblockOption()
        } else {
            showBlockOption()
        }
    }

    private fun showBlockOption() {
        val popUpView = this.contentView
        val tvBlock = popUpView.findViewById<TextView>(R.id.tvBlock)
        tvBlock.visibility = View.VISIBLE
        val tvUnblock = popUpView.findViewById<TextView>(R.id.tvUnblock)
        tvUnblock.visibility = View.GONE
    }

    private fun showUnblockOption() {
        val popUpView = this.contentView
        val tvBlock = popUpView.findViewById<TextView>(R.id.tvBlock)
        tvBlock.visibility = View.GONE
        val tvUnblock = popUpView.findViewById<TextView>(R.id.tvUnblock)
        tvUnblock.visibility = View.VISIBLE
    }



    /**
     * The popup is closed before the callback runs, so any UI the callback opens is not stacked
     * under the menu.
     */
    private fun clickedBlock() {
        dismiss()
        blockPopupInterface.onBlockUser(type)
        dismiss()
    }

    private fun clickedUnblock() {
        dismiss()
        blockPopupInterface.onUnBlockUser(type)
    }
}
