package com.google.android.gms.auth.api.signin;
import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
public class GoogleSignIn { // SKELETON
    public static GoogleSignInClient getClient(Activity a, GoogleSignInOptions o) { return null; }
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) { return null; }
}
