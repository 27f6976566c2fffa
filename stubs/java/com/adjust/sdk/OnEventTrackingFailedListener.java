// Stand-in for the Adjust SDK (ad attribution service; not rebuilt): event not tracked.
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}
