/*
 * EventBus event: the transaction lists reload when isReload is true.
 */
package id.galtavan.android.events

class onReloadTransaction(val isReload: Boolean)
