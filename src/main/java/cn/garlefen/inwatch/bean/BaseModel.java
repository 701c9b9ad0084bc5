/*
 * Generic wrapper for one parsed cloud answer; HttpManager calls onSuccess only when networkOk is
 * true and error is null.
 */
package cn.garlefen.inwatch.bean;

/**
 * One cloud answer as HttpManager hands it to CallCloudCallback2: the envelope's result or error,
 * and whether an answer arrived at all (false on a network failure, then error is null).
 */
public class BaseModel<T> {
    private T result;
    private HttpError error;
    /**
     * Transient, so Gson skips it; it stays false until HttpManager sets it.
     */
    private transient boolean networkOk;

    public T getResult() {
        return result;
    }

    public HttpError getError() {
        return error;
    }

    public void setError(HttpError error) {
        this.error = error;
    }

    public boolean isNetworkOk() {
        return networkOk;
    }

    public void setNetworkOk(boolean networkOk) {
        this.networkOk = networkOk;
    }
}
