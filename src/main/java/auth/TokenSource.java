/*
 * Declares an asynchronous token fetch, a nullable synchronous token read, and session clearing.
 */
package auth;

import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TokenSource {
    @NonNull
    public Task<String> fetchToken();

    @Nullable
    public String getToken();

    public void clearSession();
}
