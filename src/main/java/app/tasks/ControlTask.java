/*
 * Runnable that hands a stored completer to one of two static control helpers, chosen by kind: 0
 * selects one helper, and every other value selects the other.
 */
package app.tasks;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ControlTask implements Runnable {
    public final int kind;
    public final Camera2CameraControl control;
    /**
     * Passed as is to the chosen helper. All three fields are read only when run executes.
     */
    public final CallbackToFutureAdapter.Completer completer;

    public ControlTask(Camera2CameraControl camera2CameraControl, CallbackToFutureAdapter.Completer completer, int kind) {
        this.kind = kind;
        this.control = camera2CameraControl;
        this.completer = completer;
    }

    // kind selects which control callback runs with the completer
    @Override
    public final void run() { switch (kind) {
        case 0: { Camera2CameraControl.c(control, completer); break; }
        default: { Camera2CameraControl.a(control, completer); }
    }}
}
