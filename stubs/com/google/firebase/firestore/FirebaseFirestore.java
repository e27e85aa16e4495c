// Stand-in for Firebase Firestore (not served here): an in-process document store, kept while the process lives; results come as completed Tasks, snapshots on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.firebase.Timestamp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in only API (no such members in the real SDK):
 * <ul>
 * <li>{@code FirebaseFirestore.loadSeed(File)}: adds the documents of a JSON file {@code {"path/of/doc": {fields}}}
 * (replacing documents at the same paths). Integers load as Long, numbers with a point or exponent as Double;
 * {@code {"$ref": "path/of/doc"}} loads as a DocumentReference, {@code {"$time": "2026-12-18T10:00:00Z"}} as a Timestamp,
 * {@code {"$date": -2}} as the String yyyyMMdd of today plus that many days (plan start dates).</li>
 * <li>{@code FirebaseFirestore.reset()}: drops every document and listener (for tests).</li>
 * <li>the system property {@code firebase.firestore.seed} (comma-separated seed files) is loaded when the store is first used,
 * e.g. {@code -Dfirebase.firestore.seed=stubs/seed/platform.json,stubs/seed/trainer.json}.</li>
 * </ul>
 * A server stand-in in the same process writes through the normal API ({@code getInstance().collection(..).add(..)}).
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Object lock = new Object();
    /** document path -> fields (values: null, Boolean, Long, Double, String, Timestamp, DocumentReference, List, Map) */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            String seeds = System.getProperty("firebase.firestore.seed", "");
            for (String seed : seeds.split(",")) {
                if (seed.trim().isEmpty()) continue;
                try {
                    loadSeed(new File(seed.trim()));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read Firestore seed " + seed, e);
                }
            }
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, checkPath(path, true));
    }

    public DocumentReference document(String path) {
        return new DocumentReference(checkPath(path, false));
    }

    public static void loadSeed(File file) throws IOException {
        FirebaseFirestore db = getInstance();
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            synchronized (db.lock) {
                for (Map.Entry<String, JsonElement> doc : root.entrySet()) {
                    db.documents.put(checkPath(doc.getKey(), false), (Map<String, Object>) db.fromJson(doc.getValue()));
                }
                db.changed();
            }
        }
    }

    public static void reset() {
        FirebaseFirestore db = getInstance();
        synchronized (db.lock) {
            db.documents.clear();
            for (Watch w : db.watches) w.removed = true;
            db.watches.clear();
        }
    }

    private Object fromJson(JsonElement e) {
        if (e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(fromJson(item));
            return list;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.size() == 1 && o.has("$ref")) return document(o.get("$ref").getAsString());
            if (o.size() == 1 && o.has("$time")) return new Timestamp(java.util.Date.from(java.time.Instant.parse(o.get("$time").getAsString())));
            if (o.size() == 1 && o.has("$date")) return java.time.LocalDate.now().plusDays(o.get("$date").getAsLong()).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) map.put(entry.getKey(), fromJson(entry.getValue()));
            return map;
        }
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        if (e.getAsJsonPrimitive().isString()) return e.getAsString();
        String number = e.getAsString();
        return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
    }

    static String checkPath(String path, boolean collection) {
        String p = path.replaceAll("^/+|/+$", "");
        if (p.isEmpty() || p.contains("//") || (p.split("/").length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document") + " path: " + path);
        }
        return p;
    }

    // ---- reads and writes, under lock ----

    /** a copy of the stored fields, or null if there is no document */
    Map<String, Object> read(String path) {
        synchronized (lock) {
            Map<String, Object> data = documents.get(path);
            return data == null ? null : (Map<String, Object>) Mapper.copy(data);
        }
    }

    /** the documents directly under a collection, by id */
    List<Map.Entry<String, Map<String, Object>>> list(String collectionPath) {
        synchronized (lock) {
            List<Map.Entry<String, Map<String, Object>>> result = new ArrayList<>();
            String prefix = collectionPath + "/";
            for (Map.Entry<String, Map<String, Object>> e : documents.tailMap(prefix).entrySet()) {
                if (!e.getKey().startsWith(prefix)) break;
                if (e.getKey().indexOf('/', prefix.length()) < 0) {
                    result.add(new java.util.AbstractMap.SimpleEntry<>(e.getKey(), (Map<String, Object>) Mapper.copy(e.getValue())));
                }
            }
            return result;
        }
    }

    void set(String path, Map<String, Object> data, boolean merge) {
        synchronized (lock) {
            Map<String, Object> target = merge && documents.containsKey(path) ? documents.get(path) : new LinkedHashMap<>();
            mergeInto(target, data, merge);
            documents.put(path, target);
            changed();
        }
    }

    /** dotted field paths; fails when the document does not exist */
    void update(String path, Map<String, Object> fields) throws FirebaseFirestoreException {
        synchronized (lock) {
            Map<String, Object> target = documents.get(path);
            if (target == null) throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                String[] parts = e.getKey().split("\\.");
                Map<String, Object> parent = target;
                for (int i = 0; i < parts.length - 1; i++) {
                    Object child = parent.get(parts[i]);
                    if (!(child instanceof Map)) {
                        child = new LinkedHashMap<String, Object>();
                        parent.put(parts[i], child);
                    }
                    parent = (Map<String, Object>) child;
                }
                apply(parent, parts[parts.length - 1], e.getValue());
            }
            changed();
        }
    }

    void delete(String path) {
        synchronized (lock) {
            if (documents.remove(path) != null) changed();
        }
    }

    private void mergeInto(Map<String, Object> target, Map<String, Object> data, boolean merge) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object old = target.get(e.getKey());
            if (merge && old instanceof Map && e.getValue() instanceof Map) {
                mergeInto((Map<String, Object>) old, (Map<String, Object>) e.getValue(), true);
            } else {
                apply(target, e.getKey(), e.getValue());
            }
        }
    }

    /** puts a stored value, resolving FieldValue sentinels (also inside maps) against the old value */
    private void apply(Map<String, Object> target, String key, Object value) {
        if (value instanceof FieldValue) {
            FieldValue fv = (FieldValue) value;
            switch (fv.kind) {
                case DELETE:
                    target.remove(key);
                    return;
                case SERVER_TIMESTAMP:
                    target.put(key, Timestamp.now());
                    return;
                default:
                    List<Object> list = target.get(key) instanceof List ? new ArrayList<>((List<Object>) target.get(key)) : new ArrayList<>();
                    for (Object element : fv.elements) {
                        Object stored = Mapper.toStore(element);
                        if (fv.kind == FieldValue.Kind.ARRAY_REMOVE) {
                            while (list.remove(stored)) { }
                        } else if (!list.contains(stored)) {
                            list.add(stored);
                        }
                    }
                    target.put(key, list);
                    return;
            }
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            mergeInto(map, (Map<String, Object>) value, false);
            target.put(key, map);
        } else {
            target.put(key, value);
        }
    }

    // ---- snapshot listeners ----

    /** one snapshot listener: it re-reads its target after each write and posts what changed */
    abstract static class Watch implements ListenerRegistration {
        volatile boolean removed;

        /** called under lock after a write (and once at the start) */
        abstract void refresh(boolean first);

        @Override
        public void remove() {
            removed = true;
            FirebaseFirestore db = getInstance();
            synchronized (db.lock) {
                db.watches.remove(this);
            }
        }
    }

    ListenerRegistration watch(Watch w) {
        synchronized (lock) {
            watches.add(w);
            w.refresh(true);
        }
        return w;
    }

    private void changed() {
        for (Watch w : new ArrayList<>(watches)) w.refresh(false);
    }

    /** runs on the main looper, as the real SDK delivers snapshots and Task callbacks */
    static void onMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) r.run();
        else new Handler(main).post(r);
    }
}
