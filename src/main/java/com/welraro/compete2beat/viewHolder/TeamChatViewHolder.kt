/*
 * Fills one team chat row, choosing views by the numeric mediaType code: text or image, sent or
 * received. For received messages it also sets the sender's name and avatar. The timestamp shows
 * only the time for today and the full date otherwise. An image whose thumbnail string contains
 * "http" is loaded remotely through Picasso: first the thumbnail, then the original at 400x400.
 * Any other non-blank thumbnail string is decoded as a local file path. Tapping an image opens a
 * zoom dialog only for a remote image that has not failed to load. bind reads layoutPosition, so
 * it only works while the holder is attached to a position.
 */
package com.welraro.compete2beat.viewHolder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.dialog.DialogZoomImageChat
import com.welraro.compete2beat.model.TeamChatModel
import com.welraro.compete2beat.util.ImageUtils
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.io.File

class TeamChatViewHolder(itemView: View?, var baseActivity: BaseActivity) :
    RecyclerView.ViewHolder(itemView!!) {


    /**
     * The item is taken at layoutPosition rather than from a passed index. Integer.parseInt throws
     * on a mediaType that is not numeric. Codes other than the four listed change nothing in the
     * row.
     */
    fun bind(teamChatList: ArrayList<TeamChatModel>, userName: String, userImage: String) {
        val teamChatModel = teamChatList[layoutPosition]
        val mediaType = teamChatModel.mediaType
        Log.d(">>>", mediaType)
        val date = getTime(teamChatModel.chatTimeStamp)
        // 1: sent text, 2: sent image, 11: received text, 12: received image
        when (Integer.parseInt(mediaType)) {
            1 -> {
                itemView.findViewById<TextView>(R.id.tv_message).text = teamChatModel.chatMessage
                itemView.findViewById<TextView>(R.id.tv_time_stamp).setText(date)
            }

            2 -> {
                val tvTimeStamp = itemView.findViewById<TextView>(R.id.tvTimeStamp)
                val pbProgressBar = itemView.findViewById<ProgressBar>(R.id.pbSendImage)
                val image = itemView.findViewById<ImageView>(R.id.ivSendImage)
                val tvImageNotAvailable =
                    itemView.findViewById<TextView>(R.id.tvSendImageNotAvailable)
                setImageData(
                    tvTimeStamp,
                    pbProgressBar,
                    image,
                    teamChatModel,
                    date,
                    tvImageNotAvailable
                )
            }

            11 -> {
                itemView.findViewById<TextView>(R.id.tv_message_recieve).text =
                    teamChatModel.chatMessage
                itemView.findViewById<TextView>(R.id.tv_time_stamp_recieve).setText(date)
                setUserNameAndImageOfUser(
                    itemView.findViewById(R.id.iv_user_image),
                    userImage,
                    itemView.findViewById(R.id.tvUserName),
                    userName,
                    teamChatList
                )

            }

            12 -> {
                // Received images are center-cropped so they fill the view. The view is then
                // passed to setImageData.
                itemView.findViewById<AppCompatImageView>(R.id.ivReciveImage).scaleType =
                    ImageView.ScaleType.CENTER_CROP
                setImageData(
                    itemView.findViewById(R.id.tvTimeStampRecieveImage),
                    itemView.findViewById(R.id.pbRecieveImage),
                    itemView.findViewById<AppCompatImageView>(R.id.ivReciveImage),
                    teamChatModel,
                    date,
                    itemView.findViewById(R.id.tvImageNotAvailable)
                )
                setUserNameAndImageOfUser(
                    itemView.findViewById(R.id.ivUserProfileImage),
                    userImage,
                    itemView.findViewById(R.id.tvUserProfileName),
                    userName,
                    teamChatList
                )

            }

            else -> {

            }
        }
    }


    /**
     * Both Picasso policies skip the caches, so the avatar is fetched again on every bind. An
     * empty URL skips the load and leaves the view as it was.
     */
    private fun setUserNameAndImageOfUser(
        image: ImageView,
        imageurl: String,
        tvUserName: TextView,
        userName: String,
        teamChatList: ArrayList<TeamChatModel>
    ) {
        val resize = baseActivity.resources.getDimension(R.dimen.inner_img_xxxl).toInt()
        LogManager.d("profile image is ", "profile image is $imageurl")
        if (imageurl.isNotEmpty()) {
            Picasso.with(baseActivity)
                .load(imageurl)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.mipmap.user_ic)
                .resize(resize, resize)
                .centerCrop()
                .into(image)
        }
        tvUserName.text = userName
        AppController.getInstance()!!.setUbuntuBoldText(tvUserName)

        /*The user name is hidden when the previous message
        comes from the same sender*/

        if (teamChatList.size > 0) {
            if (layoutPosition > 0) {
                if (teamChatList[layoutPosition].chatSenderId == teamChatList[layoutPosition - 1].chatSenderId) { // same sender as the previous message
                    tvUserName.visibility = View.GONE
                } else {
                    tvUserName.visibility = View.VISIBLE
                }
            } else {
                tvUserName.visibility = View.VISIBLE
            }
        } else {
            tvUserName.visibility = View.VISIBLE
        }
    }


    private fun setImageData(
        tvTimeStamp: TextView,
        pbProgressBar: ProgressBar,
        image: ImageView,
        teamChatModel: TeamChatModel,
        time: String,
        tvImageNotAvailable: TextView
    ) {

        tvTimeStamp.text = time
        LogManager.i("url is ", "media url thumb is ::::: ${teamChatModel.mediaUrlOriginal}")
        // Any string containing "http", "https" included, counts as remote.
        if (teamChatModel.mediaUrlThumb.contains("http")) {
            pbProgressBar.visibility = View.VISIBLE
            Log.d("url is", teamChatModel.mediaUrlThumb)
            Picasso.with(baseActivity).load(teamChatModel.mediaUrlThumb)
                .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(image, object : Callback {
                    // The original is loaded into the same view, so the thumbnail stays until it
                    // arrives. The progress bar is hidden as soon as the thumbnail is shown, not
                    // when the original finishes.
                    override fun onSuccess() {
                        tvImageNotAvailable.visibility = View.GONE
                        Picasso.with(baseActivity)
                            .load(teamChatModel.mediaUrlOriginal)
                            .resize(400, 400)
                            .centerCrop()
                            .into(image)
                        pbProgressBar.visibility = View.GONE
                    }

                    // Showing the not-available label also stops the zoom dialog at the click
                    // handler below, which needs the label to be GONE.
                    override fun onError() {
                        pbProgressBar.visibility = View.GONE
                        tvImageNotAvailable.visibility = View.VISIBLE
                    }
                })

        } else {
            // Cancelling a pending request on this recycled view stops a late remote load from
            // overwriting the local bitmap.
            Picasso.with(baseActivity).cancelRequest(image)
            tvImageNotAvailable.visibility = View.GONE
            LogManager.i("url is", "media url thumb is ::::: ${teamChatModel.mediaUrlThumb}")
            Log.d("url is", "==" + teamChatModel.mediaUrlThumb)
            // Both the empty string and a single space skip decoding, and the progress bar is not
            // shown for them.
            if (teamChatModel.mediaUrlThumb.isNotEmpty() && teamChatModel.mediaUrlThumb != " ") {
                try {
                    var bitmap = getBitmapFromImagePath(teamChatModel.mediaUrlThumb)
                    // Only bitmaps larger than 200 in both dimensions are reduced to a centered
                    // 200x200 crop. For example, 1080x1920 becomes 200x200, while 150x800 is kept
                    // as it is.
                    if (bitmap.width > 200 && bitmap.height > 200) {
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200)
                    }
                    image.setImageBitmap(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // For a local image the progress bar is shown, and nothing in this class hides it.
                pbProgressBar.visibility = View.VISIBLE
            }
        }

        // For a local image, the tap shows a toast instead of the zoom dialog.
        image.setOnClickListener {
            if (tvImageNotAvailable.visibility == View.GONE) {
                if (teamChatModel.mediaUrlThumb.contains("http")) {
                    DialogZoomImageChat(
                        baseActivity,
                        teamChatModel.mediaUrlOriginal
                    ).show()
                } else {
                    baseActivity.showToast("Image not uploaded yet.")
                }
            }
        }
    }

    /**
     * DateUtils.isToday compares against the device's current day. For example, a message from
     * today shows "3:05 PM", and an older one shows "04/12/2023, 3:05 PM".
     */
    private fun getTime(chatTimeStamp: Long): String {
        return if (DateUtils.isToday(chatTimeStamp)) {
            baseActivity.changeDateFormatFromMilisecondsToDate(
                chatTimeStamp,
                "h:mm a"
            )
        } else {
            baseActivity.changeDateFormatFromMilisecondsToDate(
                chatTimeStamp,
                "MM/dd/yyyy, h:mm a"
            )
        }
    }


    /**
     * BitmapFactory.decodeFile returns null for a missing or unreadable file. The !! below then
     * throws, and the caller's catch block handles it.
     */
    private fun getBitmapFromImagePath(imagePath: String): Bitmap {
        val myFile = File(imagePath)
        val options = BitmapFactory.Options()
        var bitmap = BitmapFactory.decodeFile(
            myFile.path,
            options
        )
        try {
            // If callExif throws, the exception is printed and the bitmap decoded above is
            // returned unchanged.
            bitmap = ImageUtils.callExif(bitmap!!, myFile.path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap!!
    }
}
