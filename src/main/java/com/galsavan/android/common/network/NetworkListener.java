package com.galsavan.android.common.network;

import android.os.Bundle;

/**
 * Result of a fusion server request, called on the main thread. header holds the response headers.
 */
public interface NetworkListener<T> {

    void onFinish(int sequenceNumber, T result, Bundle header);

    void onError(int sequenceNumber, int errorCode, String errorMessage, Bundle header);
}
