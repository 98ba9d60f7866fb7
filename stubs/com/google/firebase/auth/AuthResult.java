// Stand-in for Firebase Auth's AuthResult: what a sign-in gives (see FirebaseAuth); the app only names the type.
package com.google.firebase.auth;

public interface AuthResult {
}
