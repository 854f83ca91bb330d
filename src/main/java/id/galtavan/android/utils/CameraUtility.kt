/*
 * Reports whether the runtime CAMERA permission is granted to the app now; it only checks and
 * never asks for it.
 */
package id.galtavan.android.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object CameraUtility {
    fun hasCameraPermissions(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
}
