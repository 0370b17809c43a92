// Stand-in for the host platform: a form's view, and the host that opens it and delivers the user's edits.
package kd.bos.mvc.form;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {

    private final FormShowParameter showParameter;
    private final MainEntityType type;
    private final AbstractFormDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    private AbstractFormPlugin plugin;
    public String message;

    private FormView(FormShowParameter showParameter) {
        this.showParameter = showParameter;
        type = EntityMetadataCache.getDataEntityType(showParameter.getFormId());
        model = new AbstractFormDataModel(showParameter.getFormId()) { };
    }

    /**
     * Raises only preOpenForm, initialize, registerListener and afterCreateNewData, in that order.
     * The platform also raises further events, such as beforeBindData and afterBindData, which
     * this stub never calls.
     */
    public static FormView open(AbstractFormPlugin plugin, FormShowParameter showParameter) {
        FormView view = new FormView(showParameter);
        PreOpenFormEventArgs e = new PreOpenFormEventArgs(showParameter);
        plugin.preOpenForm(e);
        if (e.isCancel()) {
            view.showErrorNotification(e.getCancelMessage());
            return view;
        }
        view.plugin = plugin;
        plugin.setView(view);
        plugin.initialize();
        plugin.registerListener(new EventObject(view));
        plugin.afterCreateNewData(new EventObject(view));
        return view;
    }

    public boolean isOpen() {
        return plugin != null;
    }

    public void edit(String name, Object value, int row) {
        model.setValue(name, value, row);
        plugin.propertyChanged(new PropertyChangedArgs(new FieldProp(name)));
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public AbstractFormDataModel getModel() {
        return model;
    }

    @Override
    public Control getControl(String key) {
        // Creates and caches a control for any key, even one the form does not define, whereas the
        // platform's getControl gives null for such a key.
        return controls.computeIfAbsent(key, k -> {
            BasedataProp prop = (BasedataProp) type.findProperty(k);
            return prop != null ? new BasedataEdit(k, prop.getBaseEntityId()) : "entry".equals(type.get(k)) ? new EntryGrid(k) : new Control(k);
        });
    }

    @Override
    public void showTipNotification(String message) {
        show(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        show(message);
    }

    @Override
    public void showErrorNotification(String message) {
        show(message);
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    @Override
    public void updateView(String key) {
    }

    private void show(String text) {
        message = text;
        System.out.println(text);
    }
}
