/*
 * Opens web pages in two ways: open() hands the URL to UrlOpener, while WebActivity shows it in
 * its own screen. WebActivity reads the "url" extra, loads it into the layout's WebView and copies
 * each title the WebView reports into the title TextView. The back image routes through
 * onBackPressed.
 */
package com.dordeno.base.tools

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

class WebTool {

    companion object {
        fun open(url: String) {
            UrlOpener.open(url)
        }
    }

    class WebActivity : FragmentActivity() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_web_page)
            findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                onBackPressed()
            }
            // getStringExtra returns null when the launching intent carries no "url" extra.
            val url = intent.getStringExtra("url")
            findViewById<WebView>(R.id.wvWeb).let {wv->
                wv.webChromeClient = object : WebChromeClient() {
                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        super.onReceivedTitle(view, title)
                        findViewById<TextView>(R.id.tvTitle).text = title
                    }
                }
            }
            findViewById<WebView>(R.id.wvWeb).loadUrl(url)
        }

    }

}
