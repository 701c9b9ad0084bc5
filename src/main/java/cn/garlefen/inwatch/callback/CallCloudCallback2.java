package cn.garlefen.inwatch.callback;

import cn.garlefen.inwatch.bean.BaseModel;

/**
 * Typed callback: onSuccess gets the parsed value, and onFail gets the whole BaseModel wrapper.
 */
public interface CallCloudCallback2<T> {
    void onSuccess(T t);

    void onFail(BaseModel<T> model);
}
