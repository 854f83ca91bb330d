/*
 * Runs one of three deferred actions chosen by kind, using a stored object and a boolean flag.
 * Kind 0 forwards both to a static camera-control helper. The default passes the flag to the ad
 * configuration's consent store. Kind 1 brings an installation entry up to date: it reads the
 * stored entry, registers it again or refreshes its token, writes it back, and then reports the
 * outcome to listeners and callers.
 */
package app.tasks;

import android.text.TextUtils;

import androidx.camera.camera2.interop.Camera2CameraControl;

import ads.AdConfiguration;

import com.google.firebase.installations.FirebaseInstallationsException;

import core.AppInstance;

import installation.InstallationService;

import java.io.IOException;

import listeners.IdChangeListener;

import locks.ProcessLock;

import persistence.InstallationEntry;

public final class ResultTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final boolean flag;

    @Override
    public final void run() { switch (kind) {
        case 0: { Camera2CameraControl.g((Camera2CameraControl)payload, flag); break; }
        case 1: { InstallationService installations = (InstallationService)payload;boolean forceRefresh = flag;Object obj = InstallationService.LOCK;
    InstallationEntry localState1;
    // Reads happen under both the class-wide lock and a cross-process lock. The process lock is
    // released in finally even if the read throws, and a null from acquire leaves only the monitor
    // guarding the read.
    synchronized (InstallationService.LOCK) {
        AppInstance app = installations.app;app.checkNotDeleted();
        ProcessLock lock = ProcessLock.acquire(app.context);
        try {
            localState1 = installations.store.read();
        } finally {
            if (lock != null) {
                lock.release();
            }
        }
    }
    InstallationEntry localState = localState1;
    try {
        // Unregistered or errored entries are registered again; others only refresh their token when needed
        if (localState.getStatus() == 5 || localState.getStatus() == 3) {
            localState = installations.registerInstallation(localState);
        } else if (forceRefresh || installations.utils.isTokenExpired(localState)) {
            localState = installations.refreshAuthToken(localState);
        } else {
            return;
        }
    } catch (FirebaseInstallationsException e) {
        installations.notifyFailure(e);
        return;
    }
    synchronized (InstallationService.LOCK) {
        AppInstance app = installations.app;app.checkNotDeleted();
        ProcessLock lock = ProcessLock.acquire(app.context);
        try {
            installations.store.write(localState);
        } finally {
            if (lock != null) {
                lock.release();
            }
        }
    }
    synchronized (installations) {
        // Listeners fire only when the id differs from the one read at the start. TextUtils.equals
        // is used so that null ids compare without error.
        if (installations.idListeners.size() != 0 && !TextUtils.equals(localState1.installationId, localState.installationId)) {
            for (IdChangeListener listener: installations.idListeners) {
                listener.onIdChanged();
            }
        }
    }
    if (localState.getStatus() == 4) {
        String token = localState.installationId;
        synchronized (installations) {
            installations.cachedId = token;
        }
    }
    // Status 5 after the update is still reported as a failure. Registration states 1 and 2 fail
    // with an IOException asking for a retry, and only the remaining entries are delivered as a
    // result.
    if (localState.getStatus() == 5) {
        installations.notifyFailure(new FirebaseInstallationsException());
    } else if (localState.registrationState == 2 || localState.registrationState == 1) {
        installations.notifyFailure(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
    } else {
        installations.notifyResult(localState);
    }
    break; }
        default: { AdConfiguration applicationAdConfiguration = (AdConfiguration)payload;boolean hasGdprScreenBeenShown = flag;applicationAdConfiguration.consentStore.setScreenShown(hasGdprScreenBeenShown); }
    }}

    public ResultTask(int kind, Object payload, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.flag = flag;
    }
}
