// Stand-in for Firebase Auth (not served here): what a successful sign-in or sign-up hands back;
// the app only asks whether it succeeded.
package com.google.firebase.auth;

public interface AuthResult {
}
