// Stand-in for the host platform: a basedata field whose F7 opens a lookup list of its base entity.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class BasedataEdit extends Control {

    private final String baseEntityId;
    private List<QFilter> qFilters = new ArrayList<>();
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key, String baseEntityId) {
        super(key);
        this.baseEntityId = baseEntityId;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /**
     * Builds and returns the lookup parameter instead of showing the lookup list, as the platform
     * does.
     */
    public ListShowParameter openF7() {
        ListShowParameter lsp = new ListShowParameter();
        lsp.setFormId(baseEntityId);
        lsp.setLookUp(true);
        lsp.getListFilterParameter().getQFilters().addAll(qFilters);
        listeners.forEach(l -> l.beforeF7Select(new BeforeF7SelectEvent(this, lsp)));
        return lsp;
    }
}
