package id.galtavan.android.rest;

import android.content.Context;

/**
 * Base of the REST models: holds the service that createRestInterface builds. Java, so that the
 * service reads both as {@code restInterface} and {@code getRestInterface()}.
 */
public abstract class RestModel<T> {

    protected final Context context;
    protected final T restInterface;

    public RestModel(Context context) {
        this.context = context;
        this.restInterface = createRestInterface();
    }

    protected abstract T createRestInterface();

    public T getRestInterface() {
        return restInterface;
    }
}
