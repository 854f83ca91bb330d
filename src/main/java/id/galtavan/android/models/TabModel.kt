package id.galtavan.android.models

import androidx.fragment.app.Fragment

/** One tab of a pager: its fragment and title. */
class TabModel {
    lateinit var fragment: Fragment
    var title: String = ""
}
