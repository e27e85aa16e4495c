// Stand-in for Firebase Firestore (not served here): a filtered, ordered, limited view of one collection of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds immutable query copies that each add a filter, an order or a limit, and evaluates them
 * with run over the documents the store lists for the path, both for get and for snapshot
 * listeners that diff successive results into changes.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private enum Op { EQUAL, LESS, GREATER, GREATER_OR_EQUAL }

    private static final class Filter {
        final String field;
        final Op op;
        final Object value;

        Filter(String field, Op op, Object value) {
            this.field = field;
            this.op = op;
            this.value = Mapper.toStore(value);
        }
    }

    private static final class Order {
        final String field;
        final boolean descending;

        Order(String field, boolean descending) {
            this.field = field;
            this.descending = descending;
        }
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<>(), new ArrayList<>(), -1);
    }

    private Query(FirebaseFirestore firestore, String path, List<Filter> filters, List<Order> orders, long limit) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    private Query with(Filter filter, Order order, long newLimit) {
        List<Filter> f = new ArrayList<>(filters);
        List<Order> o = new ArrayList<>(orders);
        if (filter != null) f.add(filter);
        if (order != null) o.add(order);
        return new Query(firestore, path, f, o, newLimit);
    }

    public Query whereEqualTo(String field, Object value) {
        return with(new Filter(field, Op.EQUAL, value), null, limit);
    }

    public Query whereLessThan(String field, Object value) {
        return with(new Filter(field, Op.LESS, value), null, limit);
    }

    public Query whereGreaterThan(String field, Object value) {
        return with(new Filter(field, Op.GREATER, value), null, limit);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return with(new Filter(field, Op.GREATER_OR_EQUAL, value), null, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        return with(null, new Order(field, direction == Direction.DESCENDING), limit);
    }

    /**
     * A limit of zero yields no documents and a negative one means no limit here, whereas the
     * Firestore SDK throws for a limit that is not positive.
     */
    public Query limit(long limit) {
        return with(null, null, limit);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = run();
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot doc : docs) changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
        // The task is already complete when returned, while the Firestore SDK's task completes
        // asynchronously.
        return Tasks.forResult(new QuerySnapshot(docs, changes));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(null, listener);
    }

    /**
     * The metadataChanges argument is ignored, so no event comes for metadata alone.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Watch() {
            private Map<String, Map<String, Object>> last = new LinkedHashMap<>();

            @Override
            void refresh(boolean first) {
                List<QueryDocumentSnapshot> docs = run();
                Map<String, Map<String, Object>> now = new LinkedHashMap<>();
                List<DocumentChange> changes = new ArrayList<>();
                for (QueryDocumentSnapshot doc : docs) {
                    String p = doc.getReference().getPath();
                    now.put(p, doc.getData());
                    if (!last.containsKey(p)) changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
                    else if (!doc.getData().equals(last.get(p))) changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc));
                }
                for (String p : last.keySet()) {
                    if (!now.containsKey(p)) changes.add(new DocumentChange(DocumentChange.Type.REMOVED,
                            new QueryDocumentSnapshot(firestore.document(p), last.get(p))));
                }
                if (!first && changes.isEmpty()) return;
                last = now;
                QuerySnapshot snapshot = new QuerySnapshot(docs, changes);
                FirebaseFirestore.onMain(() -> {
                    if (!removed) listener.onEvent(snapshot, null);
                });
            }
        });
    }

    /** the matching documents, in order */
    private List<QueryDocumentSnapshot> run() {
        List<Map.Entry<String, Map<String, Object>>> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : firestore.list(path)) {
            if (matches(doc.getValue())) docs.add(doc);
        }
        Comparator<Map.Entry<String, Map<String, Object>>> byOrders = (a, b) -> {
            for (Order o : orders) {
                int c = compare(field(a.getValue(), o.field), field(b.getValue(), o.field));
                if (c != 0) return o.descending ? -c : c;
            }
            boolean descending = !orders.isEmpty() && orders.get(orders.size() - 1).descending;
            int c = a.getKey().compareTo(b.getKey());
            return descending ? -c : c;
        };
        docs.sort(byOrders);
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : docs) {
            if (limit >= 0 && result.size() >= limit) break;
            result.add(new QueryDocumentSnapshot(firestore.document(doc.getKey()), doc.getValue()));
        }
        return result;
    }

    private boolean matches(Map<String, Object> data) {
        for (Order o : orders) {
            if (!has(data, o.field)) return false;
        }
        for (Filter f : filters) {
            if (!has(data, f.field)) return false;
            Object v = field(data, f.field);
            if (f.op == Op.EQUAL) {
                if (rank(v) != rank(f.value) || compare(v, f.value) != 0) return false;
                continue;
            }
            // A null bound or a value of another type just fails the match here, where the
            // Firestore SDK rejects a range filter against null when the query is built.
            if (v == null || f.value == null || rank(v) != rank(f.value)) return false;
            int c = compare(v, f.value);
            if (f.op == Op.LESS && c >= 0 || f.op == Op.GREATER && c <= 0 || f.op == Op.GREATER_OR_EQUAL && c < 0) return false;
        }
        return true;
    }

    static Object field(Map<String, Object> data, String fieldPath) {
        Object v = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(v instanceof Map)) return null;
            v = ((Map<?, ?>) v).get(part);
        }
        return v;
    }

    private static boolean has(Map<String, Object> data, String fieldPath) {
        String[] parts = fieldPath.split("\\.");
        Object v = data;
        for (String part : parts) {
            if (!(v instanceof Map) || !((Map<?, ?>) v).containsKey(part)) return false;
            v = ((Map<?, ?>) v).get(part);
        }
        return true;
    }

    /** Firestore's order of value types: null, booleans, numbers, timestamps, strings, references, arrays, maps */
    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof DocumentReference) return 5;
        if (v instanceof List) return 6;
        return 7;
    }

    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Timestamp) return ((Timestamp) a).compareTo((Timestamp) b);
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof DocumentReference) return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
        if (a instanceof List) {
            List<?> la = (List<?>) a, lb = (List<?>) b;
            for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                int c = compare(la.get(i), lb.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(la.size(), lb.size());
        }
        return a == null ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }
}
