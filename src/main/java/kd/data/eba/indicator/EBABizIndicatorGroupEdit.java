/*
 * Edit form for an indicator group that opens only when OrgHelper grants permission on
 * eba_bizindicator. On new data it takes the use-organization from the opener's custom parameter,
 * generates a number, and leaves the model unmodified.
 */
package kd.data.eba.indicator;

import java.util.EventObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.data.eba.helper.OrgHelper;

public class EBABizIndicatorGroupEdit extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(EBABizIndicatorGroupEdit.class);

    private static final String FORMID = "eba_bizindicatorgroup";

    /**
     * 权限校验，无权限时取消打开
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        if (!OrgHelper.checkPermission(e.getFormShowParameter(), "eba_bizindicator")) {
            e.setCancel(true);
            e.setCancelMessage(OrgHelper.getCancelFormMessage(e.getFormShowParameter(), "eba_bizindicator"));
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The opener passes the organization id as a string; an empty or absent value clears
        // useorg instead of reaching Long.valueOf.
        String useorg = (String) this.getView().getFormShowParameter().getCustomParam("useorg");
        if (StringUtils.isNotEmpty(useorg)) {
            getModel().setValue("useorg",Long.valueOf(useorg));
        } else {
            getModel().setValue("useorg",null);
        }
        getModel().setValue("number", DB.genGlobalLongId());
        // Resetting the flag after seeding means these programmatic values alone do not mark the
        // new record as changed.
        getModel().setDataChanged(false);
    }
}
