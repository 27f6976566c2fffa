// Stand-in for the Google Mobile Ads (AdMob) SDK (ad service; not rebuilt): a plain banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows a solid bar with the word "Ad"; loadAd reports loaded, or fails without a unit id. */
public class AdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF1565C0);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Without a unit id this stub reports a failed load, whereas the AdMob SDK throws
     * IllegalStateException; the request is ignored and no ad content is fetched.
     */
    public void loadAd(AdRequest request) {
        final boolean ok = !TextUtils.isEmpty(adUnitId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ok) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_INVALID_REQUEST);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
