// Stand-in for the Adjust SDK (ad attribution service; not rebuilt): session not tracked.
package com.adjust.sdk;

public interface OnSessionTrackingFailedListener {
    void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData);
}
