// Stand-in for Firebase Auth (not served here): what a successful sign-in or sign-up hands back.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
