/*
 * List-side twin of the form plugin: before the list opens, OrgHelper checks permission on
 * eba_benchindicator, and a refusal cancels opening with the message OrgHelper builds.
 */
package kd.data.eba.indicator;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.data.eba.helper.OrgHelper;

public class EBABenchIndicatorClassListPlugin extends AbstractListPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        if (!OrgHelper.checkPermission(e.getFormShowParameter(), "eba_benchindicator")) {
            e.setCancel(true);
            e.setCancelMessage(OrgHelper.getCancelFormMessage(e.getFormShowParameter(), "eba_benchindicator"));
        }
    }
}
