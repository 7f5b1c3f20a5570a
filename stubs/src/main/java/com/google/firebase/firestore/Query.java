// Stand-in for Firebase Firestore's Query (not served on Maven Central): whereEqualTo/orderBy really filter and sort the
// documents of the JSON data file (system property "firestore.data", default stubs/data/firestore.json); get() reads it
// on a background thread and completes a play-services-tasks Task on the main thread, failing it if the file is
// missing or unreadable. With no connection (the device's ConnectivityManager, which Firestore watches) a query is
// answered from the local cache, as Firestore does offline; this stand-in keeps no cache, so the answer is empty.
package com.google.firebase.firestore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private final String collection;
    private final List<Object[]> filters; // {field, JsonElement value}
    private final List<Object[]> orders;  // {field, Direction}

    Query(String collection, List<Object[]> filters, List<Object[]> orders) {
        this.collection = collection;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[]{field, new Gson().toJsonTree(value)});
        return new Query(collection, f, orders);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> o = new ArrayList<>(orders);
        o.add(new Object[]{field, direction});
        return new Query(collection, filters, o);
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        boolean online = isOnline();
        new Thread(() -> {
            try {
                QuerySnapshot result = online ? run(System.getProperty("firestore.data", "stubs/data/firestore.json"))
                        : new QuerySnapshot(new ArrayList<>());
                main.post(() -> source.setResult(result));
            } catch (Exception e) {
                main.post(() -> source.setException(e));
            }
        }, "firestore-query").start();
        return source.getTask();
    }

    private static boolean isOnline() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return network != null && network.isConnected();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    QuerySnapshot run(String dataFile) throws Exception {
        JsonObject db;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        JsonElement documents = db.get(collection);
        if (documents != null) {
            for (Map.Entry<String, JsonElement> doc : documents.getAsJsonObject().entrySet()) {
                JsonObject data = doc.getValue().getAsJsonObject();
                if (matches(data)) docs.add(new QueryDocumentSnapshot(doc.getKey(), data));
            }
        }
        docs.sort(this::compare);
        return new QuerySnapshot(docs);
    }

    // Equality filters, and (as in Firestore) documents lacking an orderBy field are left out.
    private boolean matches(JsonObject data) {
        for (Object[] f : filters) {
            JsonElement v = data.get((String) f[0]);
            if (v == null || compareValues(v, (JsonElement) f[1]) != 0) return false;
        }
        for (Object[] o : orders) if (!data.has((String) o[0])) return false;
        return true;
    }

    private int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
        for (Object[] o : orders) {
            int c = compareValues(a.data.get((String) o[0]), b.data.get((String) o[0]));
            if (c != 0) return o[1] == Direction.DESCENDING ? -c : c;
        }
        return a.getId().compareTo(b.getId());
    }

    // Firestore's type order (null < boolean < number < string < others); numbers compare numerically.
    private static int compareValues(JsonElement a, JsonElement b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        switch (rank(a)) {
            case 0: return 0;
            case 1: return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
            case 2: return Double.compare(a.getAsDouble(), b.getAsDouble());
            case 3: return a.getAsString().compareTo(b.getAsString());
            default: return a.toString().compareTo(b.toString());
        }
    }

    private static int rank(JsonElement v) {
        if (v.isJsonNull()) return 0;
        if (!v.isJsonPrimitive()) return 4;
        JsonPrimitive p = v.getAsJsonPrimitive();
        return p.isBoolean() ? 1 : p.isNumber() ? 2 : 3;
    }
}
