// Stand-in for the AppLovin SDK (ad service; not rebuilt): a plain banner view.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** Shows a solid bar with the word "Ad"; loadNextAd loads through the ad service; a tap is a click. */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
        setBackgroundColor(0xFF2E7D32);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && clickListener != null) clickListener.adClicked(ad);
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(size, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                // The received ad is only kept for click reports and never drawn, unlike the
                // AppLovin SDK's view, which renders the ad it loads.
                ad = received;
                if (loadListener != null) loadListener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) loadListener.failedToReceiveAd(errorCode);
            }
        });
    }
}
