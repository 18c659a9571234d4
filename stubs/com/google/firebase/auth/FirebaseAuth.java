// Stand-in for Firebase Authentication (a sign-in service is not rebuilt here): anonymous sign-in
// succeeds at once on this device, with no server.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** The signed-in user, or null before sign-in. */
    private Object currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Object getCurrentUser() {
        return currentUser;
    }

    public void signInAnonymously() {
        currentUser = new Object();
    }
}
