// Stand-in for a Google account (not available): the one local player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }

    public String getId() {
        return "local-player";
    }

    public String getDisplayName() {
        return "Local Player";
    }
}
