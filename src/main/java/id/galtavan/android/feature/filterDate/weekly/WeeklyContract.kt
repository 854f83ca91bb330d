/*
 * Declares the weekly tab's roles: a view for a month title and rows of ranges, a presenter that
 * builds a month's ranges and moves between months, and an interactor that only manages its
 * subscriptions.
 */
package id.galtavan.android.feature.filterDate.weekly

import android.content.Intent
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.FilterDialogDate
import org.threeten.bp.LocalDate

interface WeeklyContract {
    interface View : BaseViewImpl {
        fun setMonthYear(title: String)
        /**
         * Unlike the adapter's, selected is non-null here.
         */
        fun setList(list: List<FilterDialogDate>, selected: FilterDialogDate)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun getDates(date: LocalDate): List<FilterDialogDate>
        fun onNextMonth()
        fun onPrevMonth()
        fun onViewCreated(intent: Intent)
        fun setDate()
        val selectedData: FilterDialogDate?
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl
}
