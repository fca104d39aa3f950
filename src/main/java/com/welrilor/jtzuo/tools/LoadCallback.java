package com.welrilor.jtzuo.tools;

/**
 * Result of an asynchronous post, delivered on the main thread.
 */
public interface LoadCallback {
    void onSuccess(String result);

    void onFailure(Exception e);
}
