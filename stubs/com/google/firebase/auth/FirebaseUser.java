// Stand-in for Firebase Auth's FirebaseUser: a signed-in user (see FirebaseAuth).
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
