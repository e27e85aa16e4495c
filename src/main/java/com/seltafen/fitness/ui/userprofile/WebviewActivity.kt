/*
 * Shows an HTML string from the launching intent inside a WebView, under a header with a title and
 * a back button. onCreate keeps the intent, binds the views, loads the page and wires the back
 * button, in that order, because bindViews reads the title extra and loadHtml needs the bound
 * webView.
 */
package com.seltafen.fitness.ui.userprofile

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.seltafen.base.core.BaseActivity
import app.core.viewmodel.BaseViewModel
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R

class WebviewActivity : BaseActivity<BaseViewModel>() {

    lateinit var title: AppCompatTextView
    lateinit var backButton: AppCompatImageView
    private lateinit var webView: WebView
    private lateinit var incomingIntent: Intent

    override fun getLayoutRes(): Int = R.layout.activity_webview

    override val viewModel: BaseViewModel get() = TODO("not implemented")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        incomingIntent = intent
        bindViews()
        loadHtml()
        setBackClickListener()
    }

    /**
     * The HTML is base64-encoded and loadData is told so, so characters such as '#' or '%' in the
     * markup are not read as URL syntax.
     */
    private fun loadHtml() {
        val encoded =
            Base64.encodeToString(
                incomingIntent.getStringExtra("html_String")?.toByteArray(),
                Base64.NO_PADDING
            )
        webView.loadData(encoded, "text/html", "base64");
    }

    private fun setBackClickListener() {
        backButton.setOnClickListener {
            onBackPressed()
        }
    }

    private fun bindViews() {
        // Both header views are looked up inside the header_layout container, not across the whole
        // activity layout.
        title = this.findViewById<View>(ViewIds.header_layout).findViewById(R.id.tv_title)
        backButton = this.findViewById<View>(ViewIds.header_layout).findViewById(R.id.iv_back)
        webView = findViewById(R.id.webview)
        title.visibility = View.VISIBLE
        backButton.visibility = View.VISIBLE
        title.text = incomingIntent.getStringExtra("title")
    }
}
