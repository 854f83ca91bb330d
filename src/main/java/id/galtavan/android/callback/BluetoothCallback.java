/*
 * Callback contract for Bluetooth power on and off, a connected socket with an int type, and error
 * messages.
 */
package id.galtavan.android.callback;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;

public interface BluetoothCallback{

    void onPowerOn(Intent data);
    void onPowerOff(Intent data);
    void onConnected(BluetoothSocket bluetoothSocket, int type);
    void onError(String message);

}
