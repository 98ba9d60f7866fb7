/*
 * Shows a non-cancellable, full-window upload progress dialog for a ChatActivity, with a fixed
 * message. The progress bar and percentage label are bound in onCreate, so setProgress may be
 * called only after the dialog has been shown. Each call first checks connectivity. When offline,
 * it closes the dialog and asks the activity to show its network dialog.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.ChatActivity

class UploadDialogCustom(private val context: ChatActivity, private val message: String) : Dialog(context) {
    private var progressBar: ProgressBar? = null
    private var tvProgress: TextView? = null


    /**
     * For example, progress 42 sets the bar to 42 and the label to "42%".
     */
    fun setProgress(progress: Int) {
        if(context.isNetworkConnected()){
            progressBar!!.progress = progress
            tvProgress!!.text = "$progress%"
        }else {
            dismiss()
            context.showNetworkDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_upload_loading)

        init()
    }

    private fun init() {
        // Back presses and outside taps cannot close it, so it goes away only through an explicit
        // dismiss.
        setCancelable(false)
        progressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        val tvMessage = findViewById<View>(R.id.tv_message_loading) as TextView
        tvProgress = findViewById<View>(R.id.tv_progress) as TextView

        tvMessage.text = message
        window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }
}
