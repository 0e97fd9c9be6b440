/*
 * Stand-in for Firebase Realtime Database, which is not served here: one JSON tree kept in memory.
 * The system property "stubs.database" may name a JSON file that seeds the tree.
 */
package com.google.firebase.database;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final JsonObject root;

    private FirebaseDatabase(JsonObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            JsonObject root = new JsonObject();
            String seed = System.getProperty("stubs.database");
            if (seed != null && !seed.isEmpty()) {
                try (Reader reader = new FileReader(seed)) {
                    root = JsonParser.parseReader(reader).getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + seed, e);
                }
            }
            instance = new FirebaseDatabase(root);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
