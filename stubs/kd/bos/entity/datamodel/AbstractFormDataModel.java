// Stand-in for the host platform: a form's header values and entry rows in memory.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public abstract class AbstractFormDataModel implements IDataModel {

    private final MainEntityType type;
    private final DynamicObject data;
    private final Map<String, List<DynamicObject>> entries = new HashMap<>();
    private boolean dataChanged;

    protected AbstractFormDataModel(String formId) {
        type = EntityMetadataCache.getDataEntityType(formId);
        data = new DynamicObject(formId);
    }

    @Override
    public Object getValue(String name) {
        String field = name.replaceFirst("_id$", "");
        if (!field.equals(name) && type.findProperty(field) != null) {
            DynamicObject value = (DynamicObject) data.get(field);
            return value == null ? 0L : value.getLong("id");
        }
        return data.get(name);
    }

    @Override
    public Object getValue(String name, int row) {
        DynamicObject holder = holder(name, row);
        return holder == data ? getValue(name) : holder.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        setValue(name, value, -1);
    }

    @Override
    public void setValue(String name, Object value, int row) {
        holder(name, row).set(name, convert(name, value));
        dataChanged = true;
    }

    public void batchCreateNewEntryRow(String entry, TableValueSetter vs) {
        List<DynamicObject> rows = entries.computeIfAbsent(entry, k -> new ArrayList<>());
        for (Object[] values : vs.rows) {
            DynamicObject row = new DynamicObject(entry);
            for (int i = 0; i < values.length; i++) {
                row.set(vs.fields.get(i), convert(vs.fields.get(i), values[i]));
            }
            rows.add(row);
        }
        dataChanged = true;
    }

    public DynamicObject getEntryEntity(String entry, int row) {
        return entries.get(entry).get(row);
    }

    @Override
    public int getEntryRowCount(String entry) {
        return entries.getOrDefault(entry, Collections.emptyList()).size();
    }

    @Override
    public void deleteEntryData(String entry) {
        entries.remove(entry);
        dataChanged = true;
    }

    @Override
    public void deleteEntryRows(String entry, int[] rows) {
        List<DynamicObject> list = entries.get(entry);
        list.removeAll(Arrays.stream(rows).mapToObj(list::get).collect(Collectors.toList()));
        dataChanged = true;
    }

    /**
     * This stub leaves beginInit empty. On the platform, values set between beginInit and endInit
     * raise no property-changed events.
     */
    public void beginInit() {
    }

    public void endInit() {
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    private DynamicObject holder(String name, int row) {
        for (List<DynamicObject> rows : entries.values()) {
            if (row >= 0 && row < rows.size() && rows.get(row).values.containsKey(name)) {
                return rows.get(row);
            }
        }
        return data;
    }

    private Object convert(String name, Object value) {
        BasedataProp prop = (BasedataProp) type.findProperty(name);
        if (prop == null || value instanceof DynamicObject) {
            return value;
        }
        return value == null || "".equals(value) ? null : BusinessDataServiceHelper.loadSingle(value, prop.getBaseEntityId());
    }
}
