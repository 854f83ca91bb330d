/*
 * Hosts the weekly tab on BaseFragment with a WeeklyPresenter. initAction wires the list and the
 * month buttons, then hands the activity's intent to the presenter, and the title and rows arrive
 * through setMonthYear and setList. A tapped range goes straight to MainActivity.
 */
package id.galtavan.android.feature.filterDate.weekly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.base.BaseFragment
import id.galtavan.android.feature.filterDate.main.MainActivity
import id.galtavan.android.models.FilterDialogDate

/** Weekly ranges of one month, with the previous and next month. */
class WeeklyFragment : BaseFragment<WeeklyPresenter, WeeklyContract.View>(), WeeklyContract.View {
    private val adapter = WeeklyAdapter()
    /**
     * Set in initAction; calling setMonthYear before that throws, because the lateinit is still
     * unset.
     */
    private lateinit var _view: View

    override fun createPresenter() = WeeklyPresenter(requireActivity(), this)

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_filter_period, container, false)

    override fun initAction(view: View) {
        // Assigned first, since the presenter may call setMonthYear from onViewCreated at the end
        // of this method.
        _view = view
        view.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter.callback = object : WeeklyAdapter.ItemClickCallback {
            override fun onClick(data: FilterDialogDate) {
                (activity as? MainActivity)?.onDateSelected(data)
            }
        }
        view.findViewById<View>(R.id.btn_prev).setOnClickListener { onViewClicked(this, it) }
        view.findViewById<View>(R.id.btn_next).setOnClickListener { onViewClicked(this, it) }
        presenter?.onViewCreated(requireActivity().intent)
    }

    override fun setMonthYear(title: String) {
        _view.findViewById<TextView>(R.id.tv_month).text = title
    }

    override fun setList(list: List<FilterDialogDate>, selected: FilterDialogDate) = adapter.setItems(list, selected)

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is told after the view is gone, so its work ends with the view rather than
        // the fragment.
        presenter?.onDestroy()
    }

    companion object {
        @JvmStatic
        fun onViewClicked(fragment: WeeklyFragment, view: View) {
            // Any view other than btn_prev counts as next month.
            if (view.id == R.id.btn_prev) fragment.presenter?.onPrevMonth() else fragment.presenter?.onNextMonth()
        }
    }
}
