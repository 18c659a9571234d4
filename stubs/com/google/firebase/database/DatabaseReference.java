// Replacement for Firebase Realtime Database (see FirebaseDatabase): a path in the JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    /**
     * Reads the value at this path from the file as it is now and hands it to the listener on the main
     * thread, after this call has returned, as the realtime database does.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object value;
            try {
                String file = System.getProperty("firebase.database.file");
                value = new JSONTokener(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).nextValue();
                for (String key : path.split("/")) {
                    if (value instanceof JSONObject) {
                        value = ((JSONObject) value).opt(key);
                    } else if (value instanceof JSONArray && key.matches("\\d+")) {
                        value = ((JSONArray) value).opt(Integer.parseInt(key));
                    } else {
                        value = null;
                    }
                }
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError(e.toString()));
                return;
            }
            listener.onDataChange(new DataSnapshot(value));
        });
    }
}
