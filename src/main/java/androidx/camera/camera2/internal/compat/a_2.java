/*
 * Defers a callback to an executor: the constructor stores a target wrapper, a camera object and
 * an int, and run later passes all three to a static method chosen by kind. Kind 0 goes to the
 * capture-session wrapper and any other value goes to the device-state wrapper.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

public final class a_2 implements Runnable {
    public final int o;
    public final int p;
    public final Object q;
    public final AutoCloseable r;

    public a_2(Object target, AutoCloseable closeable, int value, int kind) {
        this.o = kind;
        this.q = target;
        this.r = closeable;
        this.p = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.o) {
            case 0:
                CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper.c((CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper) this.q, (CameraCaptureSession) this.r, this.p);
                return;
            default:
                CameraDeviceCompat.StateCallbackExecutorWrapper.c((CameraDeviceCompat.StateCallbackExecutorWrapper) this.q, (CameraDevice) this.r, this.p);
                return;
        }
    }
}
