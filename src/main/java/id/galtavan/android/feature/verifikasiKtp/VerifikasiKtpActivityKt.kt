package id.galtavan.android.feature.verifikasiKtp
