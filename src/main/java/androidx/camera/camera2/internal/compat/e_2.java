/*
 * Carries one capture outcome over to a later thread. The constructor keeps the capture-callback
 * wrapper, the session, the request and an untyped result, and run forwards all four to one of two
 * static methods on that wrapper.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public final class e_2 implements Runnable {
    public final int o;
    public final Object s;
    public final CameraCaptureSession q;
    public final CaptureRequest r;
    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper p;

    public e_2(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper captureCallbackExecutorWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Object result, int kind) {
        this.o = kind;
        this.p = captureCallbackExecutorWrapper;
        this.q = cameraCaptureSession;
        this.r = captureRequest;
        this.s = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 treats the stored result as a TotalCaptureResult and every other kind treats it
        // as a CaptureFailure, so a result of the wrong class throws ClassCastException here, on
        // the thread that runs the task rather than the one that built it.
        switch (this.o) {
            case 0:
                CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper.f(this.p, this.q, this.r, (TotalCaptureResult) this.s);
                return;
            default:
                CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper.g(this.p, this.q, this.r, (CaptureFailure) this.s);
                return;
        }
    }
}
