package id.galtavan.android.feature.camera.photoUser
