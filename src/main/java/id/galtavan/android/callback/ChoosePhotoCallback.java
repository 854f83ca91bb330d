package id.galtavan.android.callback;

import androidx.annotation.Nullable;

/**
 * Receives what the photo chooser picked (a file path), or null when nothing was picked.
 */
public interface ChoosePhotoCallback<T> {
    void onChoose(@Nullable T photo);
}
