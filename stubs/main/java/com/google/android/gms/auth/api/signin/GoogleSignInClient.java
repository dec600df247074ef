/*
 * Stands in for Google Sign-In's client (play-services-auth): the Google sign-in service can't run
 * here. Whoever answers the sign-in Intent (a test, or a run, as the user would) returns the
 * account's e-mail under AccountManager.KEY_ACCOUNT_NAME in the result.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Nothing is kept signed in here, so this completes at once. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
