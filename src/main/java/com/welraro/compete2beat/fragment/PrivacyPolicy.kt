package com.welraro.compete2beat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

import com.welraro.compete2beat.R
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.interfaces.CheckBoxInterface

import kotlinx.android.synthetic.main.privacy_policy.*

class PrivacyPolicy (var myCallbac: CheckBoxInterface? = null) : BaseFragment() {

    // Null until onViewCreated sets it: the constructor argument, or, when the system has
    // recreated this screen without it, the target fragment kept from the first creation. The
    // Agree handler dereferences it with !!, so it must be set before any click.
    var myCallback: CheckBoxInterface?=null

    init {
        setTargetFragment(myCallbac as? Fragment, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.privacy_policy, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        myCallback=myCallbac ?: targetFragment as CheckBoxInterface?
    }

    private fun initUi() {
        setFont()
        setOnClickListener()
        // The loading dialog is shown on progress updates below full progress and dismissed once
        // the page finishes loading or reaches full progress.
        webView.webViewClient = object: WebViewClient(){
            override fun onPageFinished(view: WebView?, weburl: String?) {
                hideCustomDialog()
            }
        }
        webView.webChromeClient = object: WebChromeClient(){
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress < 100) showCustomDialog("Loading") else hideCustomDialog()
            }
        }
        webView.loadUrl("https://backend.example/privacyPolicy.php")
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        hideCustomDialog()
    }

    private fun setOnClickListener() {
        my_toolbar.setNavigationOnClickListener {
            baseActivity!!.supportFragmentManager.popBackStack()
        }
        tvCancel.setOnClickListener {
            baseActivity!!.supportFragmentManager.popBackStack()
        }
        // Agree closes this screen and then notifies the callback; Cancel and toolbar navigation
        // only close it, without notifying.
        tvAgree.setOnClickListener {
            baseActivity!!.supportFragmentManager.popBackStack()
            myCallback!!.onCheckBoxInterface()
        }
    }
    private fun setFont() {
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_title)
        AppController.instance!!.setProximaNovaABoldText(tvCancel)
        AppController.instance!!.setProximaNovaABoldText(tvAgree)
    }

}
