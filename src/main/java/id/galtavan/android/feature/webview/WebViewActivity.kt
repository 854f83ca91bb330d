/*
 * Hosts a single WebView page. The title and URL come from intent extras keyed by
 * AppConstant.Webview, and the up button finishes the screen.
 */
package id.galtavan.android.feature.webview

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import id.galtavan.android.R
import id.galtavan.android.utils.AppConstant

/**
 * Shows the page at the URL extra, under the title extra.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        supportActionBar?.apply {
            // A missing title extra leaves the bar without a title.
            title = intent.getStringExtra(AppConstant.Webview.TITLE)
            setDisplayHomeAsUpEnabled(true)
        }
        findViewById<WebView>(R.id.webview).apply {
            // With a WebViewClient set, links load inside this WebView instead of an outside
            // browser.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // A missing URL extra becomes an empty string.
            loadUrl(intent.getStringExtra(AppConstant.Webview.URL) ?: "")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
