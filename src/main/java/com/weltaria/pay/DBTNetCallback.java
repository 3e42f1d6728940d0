/*
 * A callback with two outcomes: the parsed response, or a code and message on failure.
 */
package com.weltaria.pay;

public interface DBTNetCallback<T> {
    void onSuccess(T t);

    void onFailed(String code, String msg);
}
