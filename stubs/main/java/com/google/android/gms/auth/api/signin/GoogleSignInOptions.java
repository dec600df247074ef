/*
 * Stands in for Google Sign-In's options (play-services-auth), which are not served here: the Google
 * sign-in service can't run in this build. Keeps only what ActivityDrive asks for: the e-mail and
 * the scopes, which GoogleSignInClient puts into its sign-in Intent.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    boolean requestEmail;
    final ArrayList<String> scopes = new ArrayList<>();

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions o) {
            options.requestEmail = o.requestEmail;
            options.scopes.addAll(o.scopes);
        }

        public Builder requestEmail() {
            options.requestEmail = true;
            return this;
        }

        public Builder requestScopes(Scope s, Scope... more) {
            options.scopes.add(s.getScopeUri());
            for (Scope scope : more) options.scopes.add(scope.getScopeUri());
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
