// Stand-in for the Adjust SDK (ad attribution service; not rebuilt): the SDK's log level.
package com.adjust.sdk;

public enum LogLevel {
    SUPRESS
}
