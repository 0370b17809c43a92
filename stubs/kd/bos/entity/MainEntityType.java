// Stand-in for the host platform.
package kd.bos.entity;

import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;

public class MainEntityType {

    private final String formId;

    public MainEntityType(String formId) {
        this.formId = formId;
    }

    public String get(String key) {
        return EntityMetadataCache.META.getProperty(formId + "." + key);
    }

    public String getMainOrg() {
        return get("mainorg");
    }

    public String getDisplayName() {
        return get("name");
    }

    public FieldProp findProperty(String name) {
        String base = name.matches("name|mainorg") ? null : get(name);
        return base == null || "entry".equals(base) ? null : new BasedataProp(name, base);
    }
}
