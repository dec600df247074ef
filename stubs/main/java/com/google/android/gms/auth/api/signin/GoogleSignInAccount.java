/*
 * Stands in for Google Sign-In's account (play-services-auth), which can't run here: the e-mail the
 * sign-in answer named, and the matching Google account.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
