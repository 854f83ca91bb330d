/*
 * Each public check picks the permission names for one feature, by Android version where they
 * differ, and hands them to check. check answers through the callback at once when nothing is
 * missing or no ComponentActivity is at hand. Otherwise it asks for the missing permissions
 * through a result launcher registered for that one request and unregistered when the answer
 * arrives.
 */
package id.galtavan.android.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import id.galtavan.android.callback.PermissionCallback

/**
 * Runtime permission checks: onSuccess when the permissions are held; otherwise the activity asks
 * the user and the answer calls onSuccess (all granted) or onFailed.
 */
class PermissionUtil(private val context: Context) {

    fun checkLocationPermission(callback: PermissionCallback) =
        check(callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun checkCameraPermission(callback: PermissionCallback) = check(callback, Manifest.permission.CAMERA)

    /** From Android 10 on an app writes its own and shared media without this permission. */
    fun checkWriteExternalPermission(callback: PermissionCallback) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) callback.onSuccess()
        else check(callback, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun checkBluetoothPermission(callback: PermissionCallback) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) check(callback, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        else check(callback, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)

    private fun check(callback: PermissionCallback, vararg permissions: String) {
        // Only permissions not yet held go on: with fine location held and coarse not, the list is
        // just ACCESS_COARSE_LOCATION, and success then depends on that one alone.
        val missing = permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return callback.onSuccess()
        // A context that is not a ComponentActivity has no result registry to ask through, so a
        // missing permission ends in onFailed without any dialog.
        val activity = context as? ComponentActivity ?: return callback.onFailed()
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        // The launcher is registered straight on the registry with no lifecycle owner, so it can
        // launch at any time; the nanoTime key keeps two requests apart, and declaring the
        // variable first lets the callback unregister it.
        launcher = activity.activityResultRegistry.register("permission-" + System.nanoTime(), ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            // An empty map, as a cancelled request gives, counts as a refusal.
            if (result.isNotEmpty() && result.values.all { it }) callback.onSuccess() else callback.onFailed()
        }
        launcher.launch(missing.toTypedArray())
    }
}
