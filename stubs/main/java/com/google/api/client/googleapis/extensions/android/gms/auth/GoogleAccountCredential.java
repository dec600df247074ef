/*
 * Stands in for google-api-client-android's GoogleAccountCredential, which needs the Google sign-in
 * service (can't run here) to fetch OAuth2 tokens. It authorizes each request with a bearer token
 * naming the selected account; the local Drive replacement only checks that one is sent.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private Account selectedAccount;

    /** The scopes are granted with the sign-in here, so they are not asked for again. */
    public static GoogleAccountCredential usingOAuth2(Context c, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account a) {
        selectedAccount = a;
        return this;
    }

    /** Without a selected account no token is sent, and Drive answers 401. */
    @Override
    public void initialize(HttpRequest r) {
        if (selectedAccount != null)
            r.getHeaders().setAuthorization("Bearer " + selectedAccount.name);
    }
}
