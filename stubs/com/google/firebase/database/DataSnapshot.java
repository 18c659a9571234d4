// Replacement for Firebase Realtime Database (see FirebaseDatabase): the value found at a path.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The children in key order: numeric keys first, as numbers, then the others as text. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) children.add(new DataSnapshot(array.opt(i)));
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            TreeMap<String, Object> sorted = new TreeMap<>((a, b) -> {
                boolean na = a.matches("-?\\d+"), nb = b.matches("-?\\d+");
                if (na && nb) return Long.compare(Long.parseLong(a), Long.parseLong(b));
                return na ? -1 : nb ? 1 : a.compareTo(b);
            });
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sorted.put(key, object.opt(key));
            }
            for (Object child : sorted.values()) children.add(new DataSnapshot(child));
        }
        return children;
    }

    /**
     * Only casts the stored value, unlike Firebase, which converts it to the requested class
     * (numbers across numeric types, maps to objects); here a mismatch throws ClassCastException.
     */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
