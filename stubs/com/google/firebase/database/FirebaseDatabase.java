// Replacement for Firebase Realtime Database, which no registry here serves: it answers from a JSON tree
// (the shape the realtime database exports) read from the file that the system property
// firebase.database.file names.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
