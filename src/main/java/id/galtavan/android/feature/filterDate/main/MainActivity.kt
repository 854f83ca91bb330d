/*
 * Builds a pager of the three range pickers, opens it on the tab matching the incoming range, and
 * ends with the range a tab reports.
 */
package id.galtavan.android.feature.filterDate.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import id.galtavan.android.R
import id.galtavan.android.feature.filterDate.daily.DailyFragment
import id.galtavan.android.feature.filterDate.monthly.MonthlyFragment
import id.galtavan.android.feature.filterDate.weekly.WeeklyFragment
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.ui.ViewPagerAdapter
import id.galtavan.android.utils.AppConstant

/**
 * The date filter: daily, weekly and monthly ranges in tabs. Takes the current range as the
 * Parcelable "data" and returns the chosen one the same way with RESULT_OK.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_date)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.lbl_filter_date)
        }
        // Tabs are added in the order daily, weekly, monthly, giving indexes 0, 1 and 2, which the
        // when below depends on.
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(DailyFragment(), getString(R.string.lbl_daily))
        adapter.addFragment(WeeklyFragment(), getString(R.string.lbl_weekly))
        adapter.addFragment(MonthlyFragment(), getString(R.string.lbl_monthly))
        val pager = findViewById<ViewPager>(R.id.viewpager)
        pager.adapter = adapter
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
        // With no extra, current is null and the pager starts on the daily tab; a weekly range,
        // for example, opens tab 1.
        val current = intent.getParcelableExtra<FilterDialogDate>("data")
        pager.currentItem = when (current?.id) {
            AppConstant.FilterDate.WEEKLY -> 1
            AppConstant.FilterDate.MONTHLY -> 2
            else -> 0
        }
    }

    fun onDateSelected(data: FilterDialogDate) {
        // The result uses the same "data" key as the input, so the caller reads back the type it
        // sent.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", data))
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes without setResult, so the caller gets RESULT_CANCELED.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
