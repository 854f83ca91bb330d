/*
 * One page of a tabbed screen: its fragment and its tab title.
 */
package id.galtavan.android.models

import androidx.fragment.app.Fragment

class TabModel {
    lateinit var fragment: Fragment
    var title: String = ""
}
