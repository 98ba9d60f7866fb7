package com.welraro.compete2beat.fragment

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteImageInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.util.ImageUtils
import com.squareup.picasso.Picasso
import java.io.File

/**
 * Holds five photo slots numbered 1 to 5; each slot has its own frame, camera layout, progress
 * bar, image view, file and bitmap, and the slot number is the same one used as the picker result
 * code and as the upload position.
 */
class ProfileFragment : BaseFragment(), View.OnClickListener,
    AQueryResultInterface, ImageUtils.ImageSelectCallback, BaseActivity.PermCallback,
    DeleteImageInterface, UpdateListInterface {

    private var bt_save: Button? = null
    private var rl_image1: RelativeLayout? = null
    private var rl_image2: RelativeLayout? = null
    private var rl_image3: RelativeLayout? = null
    private var rl_image4: RelativeLayout? = null
    private var rl_image5: RelativeLayout? = null


    private var progress1: ProgressBar? = null
    private var progress2: ProgressBar? = null
    private var progress3: ProgressBar? = null
    private var progress4: ProgressBar? = null
    private var progress5: ProgressBar? = null


    private var fm_frame1: FrameLayout? = null
    private var fm_frame2: FrameLayout? = null
    private var fm_frame3: FrameLayout? = null
    private var fm_frame4: FrameLayout? = null
    private var fm_frame5: FrameLayout? = null

    private var iv_image1: ImageView? = null
    private var iv_image2: ImageView? = null
    private var iv_image3: ImageView? = null
    private var iv_image4: ImageView? = null
    private var iv_image5: ImageView? = null




    private var tv_measurement_units: TextView? = null
    private var tv_current_weight: TextView? = null
    private var tv_activity_level: TextView? = null
    private var tv_age: TextView? = null
    private var tv_height: TextView? = null
    private var tv_country: TextView? = null
    private var tv_state: TextView? = null
    private var tv_gender: TextView? = null
    private var tv_profile_visibility: TextView? = null

    private var file1: File? = null
    private var file2: File? = null
    private var file3: File? = null
    private var file4: File? = null
    private var file5: File? = null

    private var bitmap1: Bitmap? = null
    private var bitmap2: Bitmap? = null
    private var bitmap3: Bitmap? = null
    private var bitmap4: Bitmap? = null
    private var bitmap5: Bitmap? = null




    /**
     * Call only once the layout is inflated, since view!! throws otherwise, and after the tv_
     * fields and bt_save are bound, since they are passed in directly.
     */
    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.tvSyncDevice
        ) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.tv_email
        ) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.tv_username
        ) as TextView)


        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_measurement_units)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_current_weight)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_activity_level)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_age)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_height)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_country)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_state)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_gender)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_profile_visibility)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.deactivate_account
        ) as TextView)

        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.tvDeleteAccount
        ) as TextView)

        AppController.getInstance()!!.setProximaNovaASemiSemiBold(bt_save)
    }

    // Shows the picked bitmap in the given slot, or the placeholder when there is none
    private fun setImageFromUrl(imageposition: Int) {
        when (imageposition) {
            1 -> if (bitmap1 == null) {
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.upload_image_ic).into(iv_image1)
                bitmap1 = null
                progress1!!.visibility = View.GONE
                rl_image1!!.visibility = View.GONE
            }else{
                // The picked bitmap is shown once and then dropped, so a later call for this slot
                // without a new pick falls back to the placeholder and hides the camera layout.
                iv_image1!!.setImageBitmap(bitmap1)
                bitmap1 = null
                progress1!!.visibility = View.GONE
                // Re-enables taps on the slot that onImageSelected disabled while its upload was
                // pending.
                setClickable(true,fm_frame1,rl_image1)
                rl_image1!!.visibility = View.VISIBLE
            }
            2 -> if (bitmap2 == null){
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.image_03).into(iv_image2)
                bitmap2 = null
                progress2!!.visibility = View.GONE
                rl_image2!!.visibility = View.GONE
            }else{
                iv_image2!!.setImageBitmap(bitmap2)
                bitmap2 = null
                progress2!!.visibility = View.GONE
                setClickable(true,fm_frame2,rl_image2)
                rl_image2!!.visibility = View.VISIBLE
            }
            3 -> if (bitmap3 == null){
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.image_03).into(iv_image3)
                bitmap3 = null
                progress3!!.visibility = View.GONE
                rl_image3!!.visibility = View.GONE
            }else{
                iv_image3!!.setImageBitmap(bitmap3)
                bitmap3 = null
                progress3!!.visibility = View.GONE
                setClickable(true,fm_frame3,rl_image3)
                rl_image3!!.visibility = View.VISIBLE
            }
            4 -> if (bitmap4 == null){
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.image_03).into(iv_image4)
                bitmap4 = null
                progress4!!.visibility = View.GONE
                rl_image4!!.visibility = View.GONE
            }else{
                iv_image4!!.setImageBitmap(bitmap4)
                bitmap4 = null
                progress4!!.visibility = View.GONE
                setClickable(true,fm_frame4,rl_image4)
                rl_image4!!.visibility = View.VISIBLE
            }
            5 -> if (bitmap5 == null){
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.image_03).into(iv_image5)
                bitmap5 = null
                progress5!!.visibility = View.GONE
                rl_image5!!.visibility = View.GONE
            }else{
                iv_image5!!.setImageBitmap(bitmap5)
                bitmap5 = null
                progress5!!.visibility = View.GONE
                setClickable(true,fm_frame5,rl_image5)
                rl_image5!!.visibility = View.VISIBLE
            }
        }
    }
    /**
     * The result code is the slot number and is passed on to the picker, so onImageSelected gets
     * the same code back; codes outside 1 to 5 start no picker but still set the chat flag.
     */
    override fun permGranted(resultCode: Int) {
        // Set to true before the picker opens and back to false in onImageSelected.
        baseActivity!!.setChatOpen(true)

        if (resultCode == 1) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 1).crop().start()
        } else if (resultCode == 2) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 2).crop().start()
        } else if (resultCode == 3) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 3).crop().start()
        } else if (resultCode == 4) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 4).crop().start()
        } else if (resultCode == 5) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 5).crop().start()
        }
    }

    /**
     * Shown for every slot; the result code is not used.
     */
    override fun permDenied(resultCode: Int) {
        baseActivity!!.showPermissionDialog()
    }


    /**
     * Order per slot: show progress, compress, write to a file, preview, lock the slot, then
     * upload. Codes outside 1 to 5 only reset the chat flag.
     */
    override fun onImageSelected(imagePath: String?, resultCode: Int) {
        baseActivity!!.setChatOpen(false)
        if (resultCode == 1) {
            progress1!!.visibility = View.VISIBLE
            Log.d("dfsdfdsfdfds","============$imagePath")
            // A null path or a null compressed bitmap throws here through the !! operators.
            bitmap1 = ImageUtils.imageCompress(imagePath!!)
            Log.d("dfsdfdsfdfds","============$bitmap1")
            try {
                file1 = ImageUtils.bitmapToFile(bitmap1!!, baseActivity!! as Activity)
            } catch (e: Exception) {
            }
            iv_image1!!.setImageBitmap(bitmap1)
            hitApiToUploadImage(1, file1!!)
            // Locks the slot so it cannot be tapped again while its upload is pending;
            // setImageFromUrl unlocks it.
            setClickable(false,fm_frame1, rl_image1)
        } else if (resultCode == 2) {
            progress2!!.visibility = View.VISIBLE
            bitmap2 = ImageUtils.imageCompress(imagePath!!)
            file2 = ImageUtils.bitmapToFile(bitmap2!!, baseActivity!! as Activity)
            iv_image2!!.setImageBitmap(bitmap2)
            // Slots 2 to 5 lock before starting the upload, while slot 1 uploads first and then
            // locks.
            setClickable(false,fm_frame2, rl_image2)
            hitApiToUploadImage(2, file2!!)
        } else if (resultCode == 3) {
            progress3!!.visibility = View.VISIBLE

            bitmap3 = ImageUtils.imageCompress(imagePath!!)
            file3 = ImageUtils.bitmapToFile(bitmap3!!, baseActivity!! as Activity)
            iv_image3!!.setImageBitmap(bitmap3)
            setClickable(false,fm_frame3, rl_image3)
            hitApiToUploadImage(3, file3!!)
        } else if (resultCode == 4) {
            progress4!!.visibility = View.VISIBLE

            bitmap4 = ImageUtils.imageCompress(imagePath!!)
            file4 = ImageUtils.bitmapToFile(bitmap4!!, baseActivity!! as Activity)
            iv_image4!!.setImageBitmap(bitmap4)
            setClickable(false,fm_frame4, rl_image4)
            hitApiToUploadImage(4, file4!!)
        } else if (resultCode == 5) {
            progress5!!.visibility = View.VISIBLE
            bitmap5 = ImageUtils.imageCompress(imagePath!!)
            file5 = ImageUtils.bitmapToFile(bitmap5!!, baseActivity!! as Activity)
            iv_image5!!.setImageBitmap(bitmap5)
            setClickable(false,fm_frame5, rl_image5)
            hitApiToUploadImage(5, file5!!)
        }
    }

    /**
     * Both views must be non-null; the frame and the camera layout are always switched together so
     * neither stays tappable alone.
     */
    private fun setClickable(b: Boolean, center_clickablearea: FrameLayout?, cameralayout: RelativeLayout?) {
        center_clickablearea!!.isClickable =b
        center_clickablearea.isFocusable =b
        cameralayout!!.isClickable = b
        cameralayout.isFocusable = b
    }


    /**
     * imagenumber is the slot, 1 to 5, and is sent as position so the server stores the image in
     * that slot.
     */
    private fun hitApiToUploadImage(imagenumber: Int, file:File) {
        val map: MutableMap<String, Any> = HashMap()
        // Throws if no user id is stored in prefstore.
        map["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        map["image"] = file
        Log.d("xxx","file file file --> $file")
        map["position"] = imagenumber
        AQueryHelper(this@ProfileFragment).hitApiPostMethod(
            "https://fitness-app.example/webServices/live/uploadProfileImage.php?",
            map,
            6
        )
    }

}
