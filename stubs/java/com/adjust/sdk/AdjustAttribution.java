// Stand-in for the Adjust SDK (ad attribution service; not rebuilt): the install's attribution.
package com.adjust.sdk;

public class AdjustAttribution {
}
