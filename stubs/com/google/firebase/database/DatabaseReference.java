/*
 * Stand-in for Firebase's DatabaseReference: a path into FirebaseDatabase's in-memory JSON tree.
 * Reads answer on the main looper, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] segments;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.segments = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", segments) + "/" + path);
    }

    /**
     * Writes synchronously into the in-memory tree and returns nothing. Firebase's setValue
     * instead returns a Task and completes the write in the background.
     */
    public void setValue(Object value) {
        synchronized (database) {
            JsonObject node = database.root;
            for (int i = 0; i < segments.length - 1; i++) {
                JsonElement next = node.get(segments[i]);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    node.add(segments[i], next);
                }
                node = next.getAsJsonObject();
            }
            if (value == null) {
                node.remove(segments[segments.length - 1]);
            } else {
                node.add(segments[segments.length - 1], new Gson().toJsonTree(value));
            }
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        JsonElement value;
        synchronized (database) {
            value = database.root;
            for (String segment : segments) {
                value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(segment) : null;
            }
            value = value == null ? null : value.deepCopy();
        }
        final DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
