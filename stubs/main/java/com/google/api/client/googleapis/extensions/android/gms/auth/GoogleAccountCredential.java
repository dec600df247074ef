package com.google.api.client.googleapis.extensions.android.gms.auth;
import android.accounts.Account;
import android.content.Context;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import java.util.Collection;
public class GoogleAccountCredential implements HttpRequestInitializer { // SKELETON
    public static GoogleAccountCredential usingOAuth2(Context c, Collection<String> scopes) { return null; }
    public GoogleAccountCredential setSelectedAccount(Account a) { return this; }
    @Override public void initialize(HttpRequest r) { }
}
