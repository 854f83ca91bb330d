/*
 * Adapts a camera control to the future-adapter resolver interface. The kind decides which of two
 * static helpers on the control receives the completer, and that helper's return value becomes the
 * resolver's tag.
 */
package app.tasks;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class AttachResolver implements CallbackToFutureAdapter.Resolver {
    public final int kind;
    public final Camera2CameraControl control;

    public AttachResolver(Camera2CameraControl camera2CameraControl, int kind) {
        this.kind = kind;
        this.control = camera2CameraControl;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) { switch (kind) {
        case 0: { return Camera2CameraControl.h(control, completer); }
        default: { return Camera2CameraControl.f(control, completer); }
    }}
}
