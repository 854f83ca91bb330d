/*
 * Two-method callback: one for a permission outcome that succeeded, one for failure.
 */
package id.galtavan.android.callback;

public interface PermissionCallback {
    void onSuccess();
    void onFailed();
}
