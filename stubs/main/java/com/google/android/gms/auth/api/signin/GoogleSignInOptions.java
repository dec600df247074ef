package com.google.android.gms.auth.api.signin;
import com.google.android.gms.common.api.Scope;
public class GoogleSignInOptions { // SKELETON
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    public static class Builder {
        public Builder(GoogleSignInOptions o) { }
        public Builder requestEmail() { return this; }
        public Builder requestScopes(Scope s, Scope... more) { return this; }
        public GoogleSignInOptions build() { return null; }
    }
}
