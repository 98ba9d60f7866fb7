/*
 * Shows one conversation's messages in a RecyclerView and picks each row's layout from the
 * message's media type and from whether the current user sent it. onBindViewHolder sets click
 * handlers on image and video rows, then lets the view holder fill in the time, text, sizes and
 * thumbnails. Media that is not yet on the device is downloaded from Firebase Storage into a
 * folder named after the app under external storage. When a download succeeds, the message's
 * chatStatus becomes 2, storagePath points at the saved file, the local database is updated and
 * the whole list is refreshed. A single MediaPlayer, its path and one progress thread are shared
 * by all rows, so starting a clip from a different path releases the previous player.
 */
package com.welraro.compete2beat.adapter.chat

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.text.format.DateUtils
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.R
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.ChatConstants
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.database.DatabaseHelper
import com.welraro.compete2beat.dialog.DialogZoomImageChat
import com.welraro.compete2beat.model.ChatModel
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * listData is read by position throughout and changed in place by download callbacks, so those
 * changes show up in the list object the caller passed in. otherUserImage is the file name used
 * for the first profile picture load on received text rows.
 */
class ChatAdapter(private val context: Context, myUserId: String, private val listData: ArrayList<ChatModel>, private val convoId: String,
                  mDbRefChat: DatabaseReference?, private val otherUserImage: String) : RecyclerView.Adapter<ChatAdapter.ViewHolderChatWithBuddies>(), ChatConstants {
    /**
     * Compared with each message's chatSenderId to tell sent rows from received rows.
     */
    private val meUserId: String
    /**
     * The one player shared by every audio row. Null means no clip is loaded. The completion
     * listener sets it back to null, and so does switching to a clip at a different path.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Path of the clip loaded in mediaPlayer. A tap with the same path reuses the player; a tap
     * with a different path replaces it.
     */
    private var mediaPlayerPath: String? = null
    /**
     * Background loop that moves the seek bar. Any running loop is interrupted before a new one is
     * assigned here.
     */
    private var progressThread: Thread? = null
    /**
     * This adapter's own database node, removed once a received video has finished downloading.
     */
    private val convoDbRef: DatabaseReference? = mDbRefChat
    /**
     * Used for messages not sent today. The result is a 12-hour time after the date, with the hour
     * not zero-padded.
     */
    private val sdfWithDay: SimpleDateFormat
    /**
     * Used for messages sent today, so only the time shows. Locale.ENGLISH keeps the AM/PM marker
     * in English whatever the device language.
     */
    private val sdfWithoutDay: SimpleDateFormat

    init {
        Log.e("sss", "In adapter 1")
        meUserId = myUserId
        // This assigns the shared companion field, so each new adapter replaces it. Video
        // downloads use this adapter's own reference instead.
        ChatAdapter.mDbRefChat = mDbRefChat
        sdfWithDay = SimpleDateFormat("MM/dd/yyyy, h:mm a", Locale.ENGLISH)
        sdfWithoutDay = SimpleDateFormat("h:mm a", Locale.ENGLISH)
    }

    // Messages from other users use their media type offset by 10
    override fun getItemViewType(position: Int): Int {
        // Worked example: a message with mediaType 2 gives type 2 when the current user sent it
        // and type 12 when someone else did. onCreateViewHolder and the holder's init depend on
        // this 0–9 versus 10+ split.
        return if (listData[position].chatSenderId == meUserId) {
            listData[position].mediaType
        } else {
            listData[position].mediaType + 10
        }
    }

    /**
     * Types 1 and 2 inflate the send layouts; types 11 and 12 inflate the receive layouts. The
     * view type is passed to the holder so its init looks up the child views that match the
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderChatWithBuddies {
        var view: View? = null
        LogManager.i("sss", "viewType --- $viewType")
        when (viewType) {
            1 -> view = LayoutInflater.from(parent.context).inflate(R.layout.item_send_chat, parent, false)
            2 -> view = LayoutInflater.from(parent.context).inflate(R.layout.item_send_image, parent, false)
            11 -> view = LayoutInflater.from(parent.context).inflate(R.layout.item_receive_chat, parent, false)
            12 -> view = LayoutInflater.from(parent.context).inflate(R.layout.item_receive_image, parent, false)
        }
        return ViewHolderChatWithBuddies(view!!, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolderChatWithBuddies, position: Int) {
        // Listeners are set again on every bind because a recycled holder comes back with a new
        // position. Each lambda keeps the position it had when it was bound.
        if (holder.itemViewType == 2 || holder.itemViewType == 12 || holder.itemViewType == 4 || holder.itemViewType == 14) {
            setClickListener(holder, position)
        }
        // itemViewType is the value getItemViewType returned for this position, so its +10 rule
        // for received messages applies here too.
        holder.bindListData(position, holder.itemViewType)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Image rows open a zoom dialog on the local file. For received videos, a tap either starts
     * the download or opens the saved file, depending on chatStatus. Sent videos always open
     * storagePath in an external viewer.
     */
    private fun setClickListener(holder: ViewHolderChatWithBuddies, position: Int) {
        if (holder.itemViewType == 2 || holder.itemViewType == 12) {
            holder.ivImage!!.setOnClickListener {
                val path = listData[position].storagePath
                Log.d("sss", "Image path == $path")
                // No dialog opens while storagePath is null, which is the state before the
                // original image has been saved.
                if (path != null) {
                    val dialogImage = DialogZoomImageChat(context, path)
                    dialogImage.show()
                }
            }
        } else if (holder.itemViewType == 4 || holder.itemViewType == 14) {
            if (holder.ivVideoIcon != null) {
                holder.ivVideoIcon?.setOnClickListener {
                    if (holder.itemViewType == 14) {
                        LogManager.i("sss", "Entered in VIDEo OnCLick getChatStatus -- " + listData[position].chatStatus)
                        // Status 0 and 1 both start a download. Only status 2, which the
                        // download's success callback sets, opens the file instead.
                        if (listData[position].chatStatus < 2) {
                            holder.progressBar!!.visibility = View.VISIBLE
                            holder.tvProgress!!.visibility = View.VISIBLE
                            // Shows the progress views first; the download's listeners update them
                            // and hide them again.
                            storeVideoInExternalStorage(listData[position], position, holder)
                        } else {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                val videoFile = File(listData[position].storagePath)
                                LogManager.i("gggggg", "path   " + listData[position].storagePath)
                                // The MIME type comes from the file name's extension. For example,
                                // a path ending in .mp4 gives extension "mp4", which MimeTypeMap
                                // maps to "video/mp4".
                                val url = Uri.fromFile(videoFile).toString()
                                val mimetypeExtension = MimeTypeMap.getFileExtensionFromUrl(url)
                                val mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimetypeExtension)
                                intent.setDataAndType(Uri.fromFile(videoFile), mimetype)
                                // Any exception from building or starting the intent, such as no
                                // installed activity able to handle it, is caught and printed, so
                                // the tap does nothing visible.
                                context.startActivity(intent)
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            }
                        }
                    } else {
                        // Sent videos skip the chatStatus check and go straight to the viewer
                        // using storagePath.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            val videoFile = File(listData[position].storagePath)
                            val url = Uri.fromFile(videoFile).toString()
                            val mimetypeExtension = MimeTypeMap.getFileExtensionFromUrl(url)
                            val mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimetypeExtension)
                            intent.setDataAndType(Uri.fromFile(videoFile), mimetype)
                            context.startActivity(intent)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }

                    }
                }
            }
        }
    }

    /**
     * Playback starts only when meUserId contains the sender id as a substring, which is a
     * contains check, not an equality check. The seek listener is attached before playback so
     * drags during playback reach the player.
     */
    private fun setListenerOnAudio(holder: ViewHolderChatWithBuddies, position: Int) {
        holder.ivPlayAudio!!.setOnClickListener {
            LogManager.i("sss", "listData.get(position).getChatSenderId() -- " + listData[position].chatSenderId + "    .. meUserId -- " + meUserId)
            if (meUserId.contains(listData[position].chatSenderId)) {
                setSeekbarListener(holder)
                playAudio(holder, listData[position].storagePath)
            }
        }
    }

    /**
     * Drags by the user seek the shared player. With no player, the bar is snapped back to 0. If
     * any exception is thrown, the bar is disabled.
     */
    private fun setSeekbarListener(holder: ViewHolderChatWithBuddies) {
        holder.seekbar_audio!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                try {
                    // This condition holds whenever a player exists, whether playing or paused, so
                    // dragging seeks a paused clip too.
                    if (mediaPlayer?.isPlaying == true || mediaPlayer != null) {
                        if (fromUser)
                            mediaPlayer!!.seekTo(progress)

                        // Converts the position from milliseconds. For example, 125000 ms is 125
                        // s, which gives 2 minutes and 5 seconds.
                        val minutes = progress / 1000 % 86400 % 3600 / 60
                        val seconds = progress / 1000 % 86400 % 3600 % 60
                    } else {
                        if (mediaPlayer == null)
                            seekBar.progress = 0
                    }
                } catch (e: Exception) {
                    LogManager.e("seek bar", "" + e)
                    // Disabling the bar stops further drags from reaching a player that just
                    // threw, for example on seekTo in a bad state.
                    seekBar.isEnabled = false
                }

                LogManager.i("sss", "progress --- " + progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun playAudio(holder: ViewHolderChatWithBuddies, storagePath: String?) {
        clickOnPlayPauseBtn(holder, storagePath)
    }

    /**
     * Acts as a toggle. Tapping while playing pauses. Tapping while paused on the same path
     * resumes the existing player. Tapping with a different path interrupts the progress loop,
     * releases the old player and creates a new one.
     */
    private fun clickOnPlayPauseBtn(holder: ViewHolderChatWithBuddies, storagePath: String?) {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            holder.ivPlayAudio!!.isSelected = false
            mediaPlayer!!.pause()
        } else {
            holder.ivPlayAudio!!.isSelected = true
            // Setting the field to null before release means anything reading mediaPlayer
            // afterwards, such as the progress loop, sees null rather than the released player.
            if (mediaPlayer != null && mediaPlayerPath != storagePath) {
                progressThread?.interrupt()
                val previous = mediaPlayer
                mediaPlayer = null
                previous?.release()
            }
            if (mediaPlayer == null) {
                // MediaPlayer.create returns an already prepared player, so start can be called
                // right after without a separate prepare step.
                mediaPlayer = MediaPlayer.create(context, Uri.parse(storagePath))
                mediaPlayerPath = storagePath
                holder.seekbar_audio!!.isEnabled = true
                // On completion, the button and seek bar are reset and the player is released. The
                // next tap therefore creates a fresh player even for the same path.
                mediaPlayer!!.setOnCompletionListener {
                    holder.ivPlayAudio!!.isSelected = false
                    mediaPlayer = null
                    it.release()
                    holder.seekbar_audio?.progress = 0
                }
            }

            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
            } else {
                // The seek bar's max is set to the duration in milliseconds, so each progress
                // value is a playback position in milliseconds.
                mediaPlayer!!.start()
                holder.seekbar_audio!!.max = mediaPlayer!!.duration

                // Moves the seek bar along with playback once a second
                progressThread?.interrupt()
                // Reads the position about once a second. For a 30000 ms clip, that is roughly 30
                // seek bar updates before the loop ends.
                progressThread = Thread(Runnable {
                    var currentPosition = mediaPlayer!!.currentPosition
                    val total = mediaPlayer!!.duration
                    // The loop ends when playback reaches the duration, when it is paused, or when
                    // the completion listener sets mediaPlayer to null.
                    while (mediaPlayer?.isPlaying == true && currentPosition < total) {
                        try {
                            Thread.sleep(1000)
                            currentPosition = mediaPlayer!!.currentPosition
                        } catch (e: Exception) {
                            // An interrupt during sleep throws InterruptedException, which ends
                            // this loop quietly when a new clip or a new start replaces it.
                            return@Runnable
                        }

                        holder.seekbar_audio?.progress = currentPosition
                    }
                }).also { it.start() }
            }
        }
    }

    /**
     * Downloads the bucket object Chat/<convoId>/Audio/<timestamp>.mp3 into the app-named Audio
     * folder under external storage, using the timestamp as the file name. On success, the message
     * is marked status 2 with the local path and stored with insertChat, not with the update call
     * the image and video downloads use.
     */
    private fun storeAudioInInternalStorage(holder: ViewHolderChatWithBuddies, model: ChatModel) {
        val downloadFilePath = "Chat/" + convoId + "/Audio/" + model.chatTimeStamp + ".mp3"
        val apkStorage = File(
                Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/Audio/")
        // mkdirs also creates any missing parent folders, so the app-named folder appears on the
        // first download.
        if (!apkStorage.exists())
            apkStorage.mkdirs()

        val imageFile = File(apkStorage,
                model.chatTimeStamp.toString() + ".mp3")

        val storageReference = AppController.storageBucketRef!!.child(downloadFilePath)
        storageReference.getFile(imageFile)
                .addOnSuccessListener {
                    if (imageFile.path != null) {
                        model.chatStatus = 2
                        LogManager.i("sss", "model.getStatus --- " + model.chatStatus)
                        model.storagePath = imageFile.path
                        // Refreshing the whole list makes every row rebind, so the row picks up
                        // status 2 and the new path.
                        notifyDataSetChanged()
                        DatabaseHelper.getInstance(context).insertChat(convoId, model)
                        holder.progressBar!!.visibility = View.GONE
                        holder.tvProgress!!.visibility = View.GONE
                    }
                }
                .addOnFailureListener { exception ->
                    holder.progressBar!!.visibility = View.GONE
                    holder.tvProgress!!.visibility = View.GONE
                    LogManager.e("firebase ", ";local tem file not created  created $exception")
                }.addOnProgressListener { taskSnapshot ->
            val progress = 100.0 * taskSnapshot.bytesTransferred / taskSnapshot
                    .totalByteCount
            // Percent of bytes received. For example, 512 of 2048 bytes gives 25.0, shown as
            // "25%". If totalByteCount is 0 and nothing has been received, the result is NaN,
            // which toInt turns into 0.
            holder.progressBar!!.progress = progress.toInt()
            holder.tvProgress!!.text = progress.toInt().toString() + "%"
        }
    }

    /**
     * The image is resolved from the full storage URL in mediaUrlOriginal, not from a bucket path,
     * and saved as <timestamp>.jpg under Photos/Original. The success callback changes listData at
     * the captured position rather than the model that was passed in.
     */
    private fun storeImageInExternalStorage(model: ChatModel, position: Int, holder: ViewHolderChatWithBuddies) {
        val apkStorage = File(
                Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/Photos/Original")
        if (!apkStorage.exists())
            apkStorage.mkdirs()

        val outputImage = File(apkStorage,
                model.chatTimeStamp.toString() + ".jpg")

        val storageReference = AppController.firebaseStorageRef!!
                .getReferenceFromUrl(model.mediaUrlOriginal)
        storageReference.getFile(outputImage).addOnSuccessListener {
            if (outputImage.path != null) {
                listData[position].chatStatus = 2
                listData[position].storagePath = outputImage.path
                notifyDataSetChanged()
                // Saves the new status and local path so the image is not downloaded again when
                // the conversation is loaded from the local database.
                DatabaseHelper.getInstance(context).updateMessageStatusAndImage(listData[position])
                holder.progressBar!!.visibility = View.GONE
                holder.tvProgress!!.visibility = View.GONE
            }
        }.addOnFailureListener { exception ->
            holder.progressBar!!.visibility = View.GONE
            holder.tvProgress!!.visibility = View.GONE
            Log.e("firebase ", ";local tem file not created  created $exception")
        }.addOnProgressListener { taskSnapshot ->
            val progress = 100.0 * taskSnapshot.bytesTransferred / taskSnapshot
                    .totalByteCount
            holder.progressBar!!.progress = progress.toInt()
            holder.tvProgress!!.text = progress.toInt().toString() + "%"
        }
    }

    /**
     * Worked example: with convoId "abc" and timestamp 1700, the bucket path is
     * Chat/abc/Video/Original/1700.mp4, and the file is saved as 1700.mp4 under the app's
     * Video/Original folder.
     */
    private fun storeVideoInExternalStorage(model: ChatModel, position: Int, holder: ViewHolderChatWithBuddies) {
        LogManager.i("sss", "currentMilis 5 " + model.chatTimeStamp)
        var downloadFilePath = "Chat/" + convoId
        downloadFilePath += "/Video/Original/" + model.chatTimeStamp + ".mp4"

        val apkStorage = File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/Video/Original/")
        if (!apkStorage.exists())
            apkStorage.mkdirs()

        val imageFile = File(apkStorage,
                model.chatTimeStamp.toString() + ".mp4")
        val storageRef = AppController.storageBucketRef!!.child(downloadFilePath)
        storageRef.getFile(imageFile)
                .addOnSuccessListener {
                    if (imageFile.path != null) {
                        LogManager.i("firebase ", "file path    " + imageFile.path)
                        listData[position].chatStatus = 2
                        listData[position].storagePath = imageFile.path

                        notifyDataSetChanged()
                        // This removes the node passed to this adapter when it was constructed.
                        convoDbRef!!.removeValue()
                        DatabaseHelper.getInstance(context).updateMessageStatusAndImage(listData[position])
                        // A selected video icon is the downloaded state; bindListData also selects
                        // it for status 2.
                        holder.ivVideoIcon!!.isSelected = true
                    }
                    // The progress views are hidden on success as well as on failure, so the
                    // spinner never stays after the task finishes.
                    holder.progressBar!!.visibility = View.GONE
                    holder.tvProgress!!.visibility = View.GONE
                }
                .addOnFailureListener { exception ->
                    holder.progressBar!!.visibility = View.GONE
                    holder.tvProgress!!.visibility = View.GONE
                    LogManager.i("firebase ", ";local tem file not created  created $exception")
                }.addOnProgressListener { taskSnapshot ->
            val progress = 100.0 * taskSnapshot.bytesTransferred / taskSnapshot
                    .totalByteCount

            holder.progressBar!!.progress = progress.toInt()
            holder.tvProgress!!.text = progress.toInt().toString() + "%"
        }
    }

    /**
     * Does a single read of the sender's profile node. If it holds a non-empty image file name,
     * that picture is loaded into the given view and replaces the one bindListData loaded earlier.
     * If the read is cancelled or the node has no image, the earlier picture stays.
     */
    private fun setUserImage(chatSenderId: String, iv_user_image: CircleImageView) {
        val dbRef = AppController.firebaseDbRef!!
                .child(FirebaseConstants.PROFILE!!).child(chatSenderId)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    var userId = ""
                    var imageUrl = ""
                    if (snapshot.child(FirebaseConstants.USER_ID!!).exists()) {
                        userId = snapshot.child(FirebaseConstants.USER_ID).value.toString()
                    }
                    if (snapshot.child(FirebaseConstants.IMAGE_URL!!).exists()) {
                        imageUrl = snapshot.child(FirebaseConstants.IMAGE_URL).value.toString()
                    }
                    if (!imageUrl.isEmpty()) {
                        // The address is built from a fixed base, the sender id and the stored
                        // image file name. The same pattern is used in bindListData with
                        // otherUserImage.
                        val imagePaths = "https://app.example/webServices/live/profileImages/$chatSenderId/$imageUrl"
                        // This one dimension is used as both width and height, so the picture is
                        // cropped to a square.
                        val borderWidth = context.resources.getDimension(R.dimen.inner_img_xxxl).toInt()
                        Picasso.with(context).load(imagePaths).placeholder(R.mipmap.user_ic)
                                .resize(borderWidth, borderWidth).centerCrop()
                                .into(iv_user_image)
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        })
    }

    /**
     * The constructor's viewType decides which children are looked up. Fields not looked up for a
     * type stay null, so any code that uses a field with !! must only run for types whose init
     * sets that field.
     */
    inner class ViewHolderChatWithBuddies(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        internal var tvMessage: TextView? = null
        internal var tvTime: TextView? = null
        internal var ivImage: ImageView? = null
        internal var tvProgress: TextView? = null
        internal var progressBar: ProgressBar? = null
        internal var ivPlayAudio: ImageView? = null
        internal val ivMap: ImageView? = null
        internal var mivMessageStatus: ImageView? = null
        var iv_user_image: ImageView? = null
        internal var mtvMediaSize: TextView? = null
        internal val tvPhoneNo: TextView? = null
        internal val tvAddContact: TextView? = null
        internal val ivVideoIcon: ImageView? = null
        internal val iv_media_doc: ImageView? = null
        internal val rlDoc: RelativeLayout? = null
        internal val tvAudiolength: TextView? = null
        internal val seekbar_audio: SeekBar? = null

        /**
         * Types 1 and 11 need separate init methods because the sent and received text layouts use
         * different view ids.
         */
        init {
            if (viewType == 1) {
                initText(itemView)
            } else if (viewType == 11) {
                initOtherText(itemView)
            } else if (viewType == 2 || viewType == 12) {
                initImage(itemView)
            } else if (viewType == 4 || viewType == 14) {
                initVideo(itemView)
            } else if (viewType == 3 || viewType == 13) {
                initAudio(itemView)
            }
        }

        internal fun initOtherText(itemView: View) {
            tvMessage = itemView.findViewById<View>(R.id.tv_chat_receive) as TextView?
            tvTime = itemView.findViewById<View>(R.id.tv_time_receive) as TextView?
            iv_user_image = itemView.findViewById<View>(R.id.iv_user_image) as ImageView?
        }

        private fun initText(itemView: View) {
            tvMessage = itemView.findViewById<View>(R.id.tv_chat) as TextView?
            tvTime = itemView.findViewById<View>(R.id.tv_time) as TextView?
            iv_user_image = itemView.findViewById<View>(R.id.iv_user_image) as ImageView?
        }

        /**
         * Image rows need the progress bar and percent text because bindListData and the downloads
         * show and hide them.
         */
        private fun initImage(itemView: View) {
            tvTime = itemView.findViewById<View>(R.id.tv_time) as TextView?
            mivMessageStatus = itemView.findViewById<View>(R.id.iv_message_status) as ImageView?
            ivImage = itemView.findViewById<View>(R.id.iv_message) as ImageView?
            mtvMediaSize = itemView.findViewById<View>(R.id.tv_media_size) as TextView?
            progressBar = itemView.findViewById<View>(R.id.chat_progressBar) as ProgressBar?
            tvProgress = itemView.findViewById<View>(R.id.tv_progress) as TextView?
        }

        private fun initVideo(itemView: View) {
            tvTime = itemView.findViewById<View>(R.id.tv_time) as TextView?
            mivMessageStatus = itemView.findViewById<View>(R.id.iv_message_status) as ImageView?

        }

        /**
         * Audio rows look up the play button and size label that the audio branch of bindListData
         * writes to.
         */
        private fun initAudio(itemView: View) {
            tvTime = itemView.findViewById<View>(R.id.tv_time) as TextView?
            mivMessageStatus = itemView.findViewById<View>(R.id.iv_message_status) as ImageView?
            mtvMediaSize = itemView.findViewById<View>(R.id.tv_media_size) as TextView?
            ivPlayAudio = itemView.findViewById<View>(R.id.iv_play) as ImageView?
        }

        /**
         * Same download as the adapter's image method, but it updates this holder's own progress
         * views. bindListData calls it for received images at status 1. On failure it only hides
         * the progress views.
         */
        private fun storeImageInExternalStorage(model: ChatModel, position: Int) {
            val apkStorage = File(
                    Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/Photos/Original")
            if (!apkStorage.exists())
                apkStorage.mkdirs()

            val outputImage = File(apkStorage,
                    model.chatTimeStamp.toString() + ".jpg")

            val storageReference = AppController.firebaseStorageRef!!
                    .getReferenceFromUrl(model.mediaUrlOriginal)
            // Setting status 2 before notifyDataSetChanged matters: the rebind then takes the
            // status 2 branch, whereas status 1 would start this download again.
            storageReference.getFile(outputImage).addOnSuccessListener {
                if (outputImage.path != null) {
                    listData[position].chatStatus = 2
                    listData[position].storagePath = outputImage.path
                    notifyDataSetChanged()
                    DatabaseHelper.getInstance(context).updateMessageStatusAndImage(listData[position])
                    progressBar!!.visibility = View.GONE
                    tvProgress!!.visibility = View.GONE
                }
            }.addOnFailureListener {
                progressBar!!.visibility = View.GONE
                tvProgress!!.visibility = View.GONE
            }.addOnProgressListener { taskSnapshot ->
                val progress = 100.0 * taskSnapshot.bytesTransferred / taskSnapshot
                        .totalByteCount
                progressBar!!.progress = progress.toInt()
                tvProgress!!.text = progress.toInt().toString() + "%"
            }
        }

        /**
         * First fills in the time for every type, then fills the fields of the row's type. The
         * type checks here mirror the holder's init, so each branch uses only the fields that init
         * looked up.
         */
        fun bindListData(position: Int, viewType: Int) {
            val model = listData[position]
            try {
                // chatTimeStamp is in milliseconds since the epoch. DateUtils.isToday compares it
                // with today's date on the device, in its time zone.
                val date = Date(model.chatTimeStamp)
                if (DateUtils.isToday(model.chatTimeStamp)) {
                    tvTime!!.text = sdfWithoutDay.format(date)
                } else {
                    tvTime!!.text = sdfWithDay.format(date)
                }
                AppController.instance!!.setUbuntuRegularText(tvTime)
            } catch (e: Exception) {
                // A failure while writing the time, for example a null tvTime, is caught here so
                // the rest of the row is still bound.
                e.printStackTrace()
            }

            if (viewType == 1 || viewType == 11) {
                tvMessage!!.text = model.chatMessage

                LogManager.i("image Id", meUserId)
                LogManager.i("image_id", model.chatSenderId)

                if (viewType == 11) {
                    // Received text rows look up the status icon and profile picture on each bind.
                    // The picture view is cast to CircleImageView because setUserImage needs that
                    // type.
                    mivMessageStatus = itemView.findViewById<View>(R.id.iv_message_status) as ImageView?
                    val iv_user_image = itemView.findViewById<View>(R.id.iv_user_image) as CircleImageView
                    val borderWidth = context.resources.getDimension(R.dimen.inner_img_xxxl).toInt()
                    val imagePaths = "https://app.example/webServices/live/profileImages/" + model.chatSenderId + "/" + otherUserImage
                    // Loads the picture right away from otherUserImage with a placeholder.
                    // setUserImage below may replace it once the profile data arrives.
                    Picasso.with(context).load(imagePaths).placeholder(R.mipmap.user_ic).resize(borderWidth, borderWidth).centerCrop()
                            .into(iv_user_image)

                    setUserImage(model.chatSenderId, iv_user_image)
                }
                AppController.instance!!.setUbuntuRegularText(tvMessage)
            } else if (viewType == 2 || viewType == 12) {
                // mediaLength is a byte count, formatted as a short readable size in units such as
                // kB or MB.
                val fileSize = Formatter.formatShortFileSize(context, model.mediaLength)
                mtvMediaSize!!.text = fileSize
                // mediaUrlThumb is loaded as a local file, and only when storagePath is set.
                if (model.storagePath != null) {
                    Picasso.with(context).load(File(model.mediaUrlThumb)).resize(200, 200)
                            .centerCrop().into(ivImage)
                }
                // Received images: status 0 shows the spinner over a placeholder drawable, status
                // 1 shows the thumbnail and starts the original download, and status 2 only hides
                // the spinner.
                if (viewType == 12) {
                    if (model.chatStatus == 0) {
                        progressBar!!.visibility = View.VISIBLE
                        ivImage!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_receive_chat))
                    } else if (model.chatStatus == 1) {
                        progressBar!!.visibility = View.GONE
                        Picasso.with(context).load(File(model.mediaUrlThumb)).resize(200, 200)
                                .centerCrop().into(ivImage)
                        // Starts the download from the bind. Each rebind while the message is
                        // still at status 1 calls it again.
                        storeImageInExternalStorage(model, position)
                    } else if (model.chatStatus == 2) {
                        progressBar!!.visibility = View.GONE
                    }
                }
            } else if (viewType == 4 || viewType == 14) {
                LogManager.i("sss", "model.getMediaUrlThumb() 00 -0- ---- " + model.mediaUrlThumb)
                // The spinner is hidden whether the thumbnail loads or fails. Returning false lets
                // Glide go on with its normal handling of the result.
                Glide.with(context).load(File(model.mediaUrlThumb)).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        progressBar!!.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        progressBar!!.visibility = View.GONE
                        return false
                    }

                }).into(ivImage!!)
                // Sent videos with no storagePath use chatStatus: 0 shows the spinner, 1 reloads
                // the thumbnail and clears the icon's selection, and 2 selects the icon to mark it
                // downloaded.
                if (viewType == 4) {
                    if (model.storagePath == null) {
                        if (model.chatStatus == 0) {
                            progressBar!!.visibility = View.VISIBLE
                        } else if (model.chatStatus == 1) {
                            progressBar!!.visibility = View.GONE
                            Glide.with(context).load(File(model.mediaUrlThumb)).listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                    return false
                                }

                                override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                    ivVideoIcon!!.isSelected = false
                                    return false
                                }

                            }).into(ivImage!!)
                        } else if (model.chatStatus == 2) {
                            progressBar!!.visibility = View.GONE
                            ivVideoIcon!!.isSelected = true
                        }

                    }
                }
            } else if (viewType == 3 || viewType == 13) {
                    // Only received audio (type 13) sets the play icon: it is unselected at status
                    // 1 and selected at any other status.
                    if (viewType != 3) {

                        if (listData[position].chatStatus == 1) {
                            ivPlayAudio!!.isSelected = false
                        } else {
                            ivPlayAudio!!.isSelected = true
                        }

                    }
                    val fileSize = Formatter.formatShortFileSize(context, model.mediaLength)
                    mtvMediaSize!!.text = fileSize

            }
        }
    }

    companion object {

        /**
         * One field shared by every ChatAdapter instance; each constructor overwrites it.
         */
        private var mDbRefChat: DatabaseReference? = null
    }
}
