/*
 * Defers one camera callback. The constructor stores a kind, a target and an argument, and run
 * casts the last two to the types that the kind requires before it calls the matching static
 * method.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;

public final class k_2 implements Runnable {
    public final int o;
    public final Object p;
    public final Object q;

    public k_2(int kind, Object target, Object argument) {
        this.o = kind;
        this.p = target;
        this.q = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every kind other than 0 is treated as the availability case.
        switch (this.o) {
            case 0:
                CameraDeviceCompat.StateCallbackExecutorWrapper.a((CameraDeviceCompat.StateCallbackExecutorWrapper) this.p, (CameraDevice) this.q);
                return;
            default:
                CameraManagerCompat.AvailabilityCallbackExecutorWrapper.b((CameraManagerCompat.AvailabilityCallbackExecutorWrapper) this.p, (String) this.q);
                return;
        }
    }
}
