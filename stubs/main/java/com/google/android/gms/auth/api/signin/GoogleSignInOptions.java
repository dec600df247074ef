/*
 * Stands in for Google Sign-In's options (play-services-auth), which are not served here: the Google
 * sign-in service can't run in this build. The builder calls of ActivityDrive are accepted and
 * nothing reads them.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions o) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestScopes(Scope s, Scope... more) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
