// Stand-in for the Adjust SDK (ad attribution service; not rebuilt): a tracking response.
package com.adjust.sdk;

public class AdjustSessionFailure {
    public String message;
}
