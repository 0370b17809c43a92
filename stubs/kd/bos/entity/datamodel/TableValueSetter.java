// Stand-in for the host platform: entry rows to create, field by field.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.List;

public class TableValueSetter {

    final List<String> fields = new ArrayList<>();
    final List<Object[]> rows = new ArrayList<>();

    public void addField(String name) {
        fields.add(name);
    }

    public void addRow(Object... values) {
        rows.add(values);
    }
}
