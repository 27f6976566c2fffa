// Stand-in for the Adjust SDK (ad attribution service; not rebuilt): attribution changed.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
