/*
 * Single-method callback through which an asynchronous call hands back its result of type T.
 */
package com.weltaria.pay;

public interface PayComCallback<T> {
    void result(T t);
}
