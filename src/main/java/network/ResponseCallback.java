package network;

/**
 * Hears a request of QbankHttp on the main thread: LOADING at once, then SUCCESS or FAILURE.
 */
public abstract class ResponseCallback<T> {

    public abstract void onResponse(ApiResponse<T> response);
}
