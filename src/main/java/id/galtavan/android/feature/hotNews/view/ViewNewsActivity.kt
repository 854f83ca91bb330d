/*
 * Shows one news item. On start, the presenter reads the launching Intent and calls setNews with
 * the title, body and image. The body is parsed as HTML in legacy mode, and a null body shows
 * empty text. A missing or failing image shows logo_bulat. onClose sets the given result code and
 * finishes, while up just finishes.
 */
package id.galtavan.android.feature.hotNews.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.glide.GlideApp

/**
 * One news item: its title, text and picture, from the News passed as "data".
 */
class ViewNewsActivity : BaseActivity<ViewNewsPresenter, ViewNewsContract.View>(), ViewNewsContract.View {

    override fun createLayout() = R.layout.activity_view_news

    override fun createPresenter() = ViewNewsPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.tab_news)
        }
        presenter?.onViewCreated(intent)
    }

    override fun setNews(title: String?, detail: String?, img: String?) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_detail).text = HtmlCompat.fromHtml(detail ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        GlideApp.with(this).load(img).error(R.drawable.logo_bulat).into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun showMessage(code: Int, message: String?) {
        // A null message shows nothing. Unlike ForgotActivity, no code gets special handling here.
        message?.let { toast(this, this, it) }
    }

    override fun onClose(code: Int) {
        // The result is set before finish so the calling screen receives this code.
        setResult(code)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
