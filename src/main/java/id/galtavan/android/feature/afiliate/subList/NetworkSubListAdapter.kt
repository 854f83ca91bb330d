package id.galtavan.android.feature.afiliate.subList

import id.galtavan.android.feature.afiliate.list.NetworkListAdapter

/** The network list's rows, for a member's own network. */
class NetworkSubListAdapter : NetworkListAdapter() {
    interface ItemClickCallback : NetworkListAdapter.ItemClickCallback
}
