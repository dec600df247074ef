package com.google.android.gms.auth.api.signin;
import android.accounts.Account;
public class GoogleSignInAccount { // SKELETON
    public String getEmail() { return null; }
    public Account getAccount() { return null; }
}
