/*
 * Defers a capture-session state event. The constructor stores the state-callback wrapper, the
 * session and a kind, and run passes the wrapper and session to the static method that the kind
 * selects.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

public final class g implements Runnable {
    public final int o;
    public final CameraCaptureSessionCompat.StateCallbackExecutorWrapper p;
    public final CameraCaptureSession q;

    public g(CameraCaptureSessionCompat.StateCallbackExecutorWrapper stateCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, int kind) {
        this.o = kind;
        this.p = stateCallbackExecutorWrapper;
        this.q = cameraCaptureSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 and 1 each have their own method, while 2 and every other value fall to the
        // default branch, so an unexpected kind is not rejected.
        switch (this.o) {
            case 0:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.e(this.p, this.q);
                return;
            case 1:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.d(this.p, this.q);
                return;
            default:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.f(this.p, this.q);
                return;
        }
    }
}
