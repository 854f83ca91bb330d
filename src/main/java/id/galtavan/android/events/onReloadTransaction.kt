package id.galtavan.android.events

/** EventBus event: posted after a transaction changes, so the history lists reload when isReload is set. */
class onReloadTransaction(val isReload: Boolean)
