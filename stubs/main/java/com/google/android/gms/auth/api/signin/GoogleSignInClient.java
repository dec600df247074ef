/*
 * Stands in for Google Sign-In's client (play-services-auth): the Google sign-in service can't run
 * here. The sign-in Intent names the requested scopes; whoever answers it (a test, or a run, as the
 * user would) returns the account's e-mail under AccountManager.KEY_ACCOUNT_NAME in the result.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_SCOPES = "scopes";
    private static final String EXTRA_REQUEST_EMAIL = "requestEmail";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_SCOPES, options.scopes.toArray(new String[0]))
                .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    /** Forgets the signed-in account; completes at once. */
    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return Tasks.forResult(null);
    }
}
