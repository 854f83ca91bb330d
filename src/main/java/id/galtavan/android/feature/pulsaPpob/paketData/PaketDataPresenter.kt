/*
 * Runs the pulsa list presenter unchanged, searching the "Data" category instead.
 */
package id.galtavan.android.feature.pulsaPpob.paketData

import android.content.Context

import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaPresenter

class PaketDataPresenter(context: Context, view: PaketDataContract.View) : PulsaPresenter(context, view, "Data")
