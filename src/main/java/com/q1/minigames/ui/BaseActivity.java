package com.q1.minigames.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.q1.minigames.dialog.LoadingDialog;
import com.q1.minigames.utils.Const;

/**
 * Base of the app's screens: a shared Gson, the loading dialog, full screen on request, and
 * registration in Const's list of open activities (so Const.exit can close them).
 */
public class BaseActivity extends AppCompatActivity {
    protected Gson gson = new Gson();
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Const.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Const.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Full screen without the navigation bar; a swipe shows the bars only for a moment.
     */
    protected void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Both loading-dialog calls may come from HTTP worker threads, so they run on the UI thread.
     */
    public void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    // A LoadingDialog hides its images when it stops, so each showing gets a new one.
                    loadingDialog = new LoadingDialog(BaseActivity.this);
                    loadingDialog.show();
                }
            }
        });
    }

    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
