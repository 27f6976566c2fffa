// Stand-in for the Adjust SDK (ad attribution service; not rebuilt): session tracked.
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}
