// Stands in for the Facebook Login SDK (com.facebook), a sign-in service this machine can't reach.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
