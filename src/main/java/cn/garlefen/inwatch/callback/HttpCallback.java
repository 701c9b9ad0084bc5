package cn.garlefen.inwatch.callback;

/**
 * Generic result callback: onSuccess takes the typed value, and onFail takes an integer code and a
 * message.
 */
public interface HttpCallback<T> {
    void onFail(int code, String msg);

    void onSuccess(T t);

}
