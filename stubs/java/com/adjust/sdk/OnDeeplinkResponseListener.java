// Stand-in for the Adjust SDK (ad attribution service; not rebuilt): deferred deep link received.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
