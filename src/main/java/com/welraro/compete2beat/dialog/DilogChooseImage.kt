/*
 * Presents a bottom-anchored sheet with three choices. The photo library and camera options each
 * close the sheet and then hand off to ImageUtils. Cancel tries to call setChatOpen(false) on the
 * host activity and then closes the sheet. onCreate requests the no-title feature before inflating
 * the layout, then sizes the root layout and wires the listeners.
 */
package com.welraro.compete2beat.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.util.ImageUtils

class DilogChooseImage(private val context: Activity) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_choose_image)
        dialogView()
        init()
    }

    private fun dialogView() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.BOTTOM)
        val root_layout = findViewById<LinearLayout>(R.id.root_layout)
        val params = root_layout.layoutParams
        // The height is a fixed share of the screen: with heightPixels at 1920, 1920 / 4.5 =
        // 426.67, which toInt truncates to 426 pixels.
        params.height =
                (AppController.getInstance()!!.getResources().getDisplayMetrics().heightPixels / 4.5f).toInt()
    }

    private fun init() {
        val tvPhotoLibrary = findViewById<TextView>(R.id.tvPhotoLibrary)
        val tvTakePhoto = findViewById<TextView>(R.id.tvTakePhoto)
        val tvCancelPopup = findViewById<TextView>(R.id.tvCancelPopup)

        tvPhotoLibrary.setOnClickListener {
            dismiss()
            ImageUtils.selectGalleryImage()
        }
        tvTakePhoto.setOnClickListener {
            dismiss()
            ImageUtils.captureCameraImage()
        }
        tvCancelPopup.setOnClickListener {
            // The host is typed only as Activity, so this cast can fail. Any exception is
            // swallowed, and the sheet still dismisses.
            try { (context as BaseActivity).setChatOpen(false) } catch(e:Exception){}
            dismiss()
        }

        // All three labels get their font through the AppController singleton, which is asserted
        // non-null.
        AppController.getInstance()!!.setProximaNovaARegularText(tvPhotoLibrary)
        AppController.getInstance()!!.setProximaNovaARegularText(tvTakePhoto)
        AppController.getInstance()!!.setProximaNovaARegularText(tvCancelPopup)
    }


}
