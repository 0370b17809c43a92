// Stand-in for the host platform: the in-memory store of records per entity.
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /**
     * Records live only in this in-memory map, unlike the platform's database-backed store.
     */
    public static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return STORE.getOrDefault(entity, Collections.emptyList()).stream()
            .filter(o -> QFilter.text(o).equals(String.valueOf(pk))).findFirst().orElse(null);
    }
}
