/*
 * Refuses to open the form unless OrgHelper grants permission on eba_benchindicator, showing
 * OrgHelper's cancel message instead. Every newly created record gets a freshly generated global
 * long id as its number.
 */
package kd.data.eba.indicator;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.servicehelper.DBServiceHelper;
import kd.data.eba.helper.OrgHelper;

public class EBABenchIndicatorClassFormPlugin extends AbstractBasePlugIn {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        if (!OrgHelper.checkPermission(e.getFormShowParameter(), "eba_benchindicator")) {
            e.setCancel(true);
            e.setCancelMessage(OrgHelper.getCancelFormMessage(e.getFormShowParameter(), "eba_benchindicator"));
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        getModel().setValue("number", DBServiceHelper.genGlobalLongId());
    }
}
