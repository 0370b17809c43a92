/*
 * Applies the same eba_markcompany permission gate before the list opens: a refused check cancels
 * opening and shows OrgHelper's message for that form.
 */
package kd.data.eba.indicator;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.data.eba.helper.OrgHelper;

/**
 * 行业类别列表插件
 */
public class EBAIndustryCategoryList extends AbstractListPlugin {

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
