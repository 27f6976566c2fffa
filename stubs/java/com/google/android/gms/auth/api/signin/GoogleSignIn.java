// Stand-in for Google Sign-In (sign-in service, not rebuilt): the client and the reading of the sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Action of the provider's sign-in screen; its result Intent carries the "idToken" extra. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final int SIGN_IN_CANCELLED = 12501;
    static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Success when the screen returned an "idToken"; no data means cancelled, else failed. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        if (!data.hasExtra("idToken")) {
            return new Task<>(null, new ApiException(SIGN_IN_FAILED, "sign in failed"));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("idToken")), null);
    }
}
