/*
 * Whether Bluetooth is on, and the system's request to turn it on.
 */
package id.galtavan.android.utils

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent

object BluetoothUtil {
    @Suppress("DEPRECATION")
    fun isBluetoothOn(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    fun openBluetooth(context: Context) =
        context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
