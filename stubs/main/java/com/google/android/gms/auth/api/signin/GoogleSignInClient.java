package com.google.android.gms.auth.api.signin;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
public class GoogleSignInClient { // SKELETON
    public Intent getSignInIntent() { return null; }
    public Task<Void> signOut() { return null; }
}
