/*
 * Runs a deferred camera callback. Target and argument are held as plain Objects and cast in run
 * according to kind, so one class serves both the device-state wrapper and the availability
 * wrapper.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;

public final class j_2 implements Runnable {
    public final int o;
    public final Object p;
    public final Object q;

    public j_2(int kind, Object target, Object argument) {
        this.o = kind;
        this.p = target;
        this.q = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 and 1 need a device-state wrapper with a CameraDevice, and any other kind needs
        // an availability wrapper with a String. A mismatched pair throws ClassCastException only
        // when run executes.
        switch (this.o) {
            case 0:
                CameraDeviceCompat.StateCallbackExecutorWrapper.d((CameraDeviceCompat.StateCallbackExecutorWrapper) this.p, (CameraDevice) this.q);
                return;
            case 1:
                CameraDeviceCompat.StateCallbackExecutorWrapper.b((CameraDeviceCompat.StateCallbackExecutorWrapper) this.p, (CameraDevice) this.q);
                return;
            default:
                CameraManagerCompat.AvailabilityCallbackExecutorWrapper.c((CameraManagerCompat.AvailabilityCallbackExecutorWrapper) this.p, (String) this.q);
                return;
        }
    }
}
