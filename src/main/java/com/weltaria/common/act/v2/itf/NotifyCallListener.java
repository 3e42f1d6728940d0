/*
 * One method; T is the wrapped super call's result type, Object for the void hooks.
 */
package com.weltaria.common.act.v2.itf;

/**
 * The host's own part of a hook: the host passes one that runs its super method and answers that
 * method's result (null for a void method).
 */
public interface NotifyCallListener<T> {
    T onCall();
}
