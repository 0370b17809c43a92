// Stand-in for the host platform: a control that delivers clicks to the plug-ins registered on it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {

    private final String key;
    public final List<AbstractFormPlugin> clickListeners = new ArrayList<>();
    public final List<AbstractFormPlugin> itemClickListeners = new ArrayList<>();

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void click() {
        clickListeners.forEach(p -> p.click(new EventObject(this)));
    }

    public void itemClick(String itemKey) {
        itemClickListeners.forEach(p -> p.itemClick(new ItemClickEvent(this, itemKey)));
    }
}
