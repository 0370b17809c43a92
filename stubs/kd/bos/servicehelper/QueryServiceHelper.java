// Stand-in for the host platform: queries over the in-memory store.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return query(entity, fields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy) {
        return query(entity, fields, filters, orderBy, -1);
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        Stream<DynamicObject> found = BusinessDataServiceHelper.STORE.getOrDefault(entity, Collections.emptyList()).stream()
            .filter(o -> Arrays.stream(filters).allMatch(f -> f.match(o)));
        if (orderBy != null) {
            // Only the first field of orderBy is used, so a second sort key has no effect; the
            // platform sorts by every field listed.
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> byField = (a, b) -> compare(a.get(order[0]), b.get(order[0]));
            found = found.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? byField.reversed() : byField);
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        found.limit(top < 0 ? Long.MAX_VALUE : top).forEach(o -> {
            DynamicObject row = new DynamicObject(entity);
            for (String field : fields.split(",")) {
                Object value = o.get(field.trim());
                row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
            }
            result.add(row);
        });
        return result;
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !query(entity, "id", filters).isEmpty();
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
