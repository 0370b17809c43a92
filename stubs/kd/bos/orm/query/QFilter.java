// Stand-in for the host platform: a filter matched against records in memory.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean match(DynamicObject o) {
        String v = text(o.get(property));
        // Any operator other than "=" is read as "in", or as "not in" when it is not "in". The
        // platform also supports comparisons such as ">" and "like".
        boolean hit = "=".equals(cp) ? v.equals(text(value))
            : ((Collection<?>) value).stream().anyMatch(x -> text(x).equals(v)) == "in".equals(cp);
        return hit || ors.stream().anyMatch(f -> f.match(o));
    }

    public static String text(Object value) {
        return String.valueOf(value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
    }
}
