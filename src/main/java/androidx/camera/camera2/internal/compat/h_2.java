/*
 * Holds a state-callback wrapper and a capture session until an executor runs it, then hands both
 * to one of three static methods of that wrapper.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

public final class h_2 implements Runnable {
    public final int o;
    public final CameraCaptureSessionCompat.StateCallbackExecutorWrapper p;
    public final CameraCaptureSession q;

    public h_2(CameraCaptureSessionCompat.StateCallbackExecutorWrapper stateCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, int kind) {
        this.o = kind;
        this.p = stateCallbackExecutorWrapper;
        this.q = cameraCaptureSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The kind fixed at construction picks the method: 0 and 1 have their own cases, and every
        // other value takes the default, so an out-of-range kind runs the default method instead
        // of failing.
        switch (this.o) {
            case 0:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.c(this.p, this.q);
                return;
            case 1:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.b(this.p, this.q);
                return;
            default:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.g(this.p, this.q);
                return;
        }
    }
}
