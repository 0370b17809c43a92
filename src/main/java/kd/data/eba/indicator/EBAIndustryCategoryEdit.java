/*
 * Edit form that opens only when OrgHelper grants permission on eba_markcompany; otherwise it
 * cancels opening with the message OrgHelper builds from the show parameter.
 */
package kd.data.eba.indicator;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.data.eba.helper.OrgHelper;

public class EBAIndustryCategoryEdit extends AbstractBasePlugIn {

    /**
     * 权限校验，无权限时取消打开
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        if (!OrgHelper.checkPermission(e.getFormShowParameter(), "eba_markcompany")) {
            e.setCancel(true);
            e.setCancelMessage(OrgHelper.getCancelFormMessage(e.getFormShowParameter(), "eba_markcompany"));
        }
    }
}
