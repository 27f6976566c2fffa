package com.q1.minigames.libhttp;

/**
 * The app's HTTP callback is the SDK's: code "" marks local failures (network, parse).
 */
public interface HttpCallBack extends com.quasavan.lib.callback.HttpCallBack {
}
