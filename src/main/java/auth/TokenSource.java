package auth;

import a3.g;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TokenSource {
    @NonNull
    public g<String> fetchToken();

    /**
     * May return null, unlike fetchToken, whose result is declared non-null.
     */
    @Nullable
    public String getToken();

    public void clearSession();
}
