/*
 * Tree-list plugin for indicator groups. In lookup mode it limits both the list and the tree to
 * groups of the caller's use-organization plus system groups, sorted by order. It then applies the
 * eba_bizindicator permission gate, and it keeps tree node refreshes in the same ascending order.
 */
package kd.data.eba.indicator;

import java.util.Collections;

import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;
import kd.data.eba.helper.OrgHelper;

public class EBABizIndicatorGroupList extends AbstractTreeListPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        ListShowParameter lsp = (ListShowParameter)e.getFormShowParameter();
        if (lsp.isLookUp()) {
            long useOrgId = lsp.getUseOrgId();
            // One OR filter is shared by list and tree; for example, useOrgId 100 yields useorg =
            // 100 or issystem = true.
            QFilter or = new QFilter("useorg", "=", useOrgId).or(new QFilter("issystem", "=", Boolean.TRUE));
            lsp.getListFilterParameter().getQFilters().add(or);
            lsp.getListFilterParameter().setOrderBy("order asc");
            lsp.getTreeFilterParameter().setQFilters(Collections.singletonList(or));
        }
        if (!OrgHelper.checkPermission(e.getFormShowParameter(), "eba_bizindicator")) {
            e.setCancel(true);
            e.setCancelMessage(OrgHelper.getCancelFormMessage(e.getFormShowParameter(), "eba_bizindicator"));
        }
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void loadData(LoadDataEventArgs e) {
        super.loadData(e);
    }

    @Override
    public void refreshNode(RefreshNodeEvent e) {
        TreeListModel model = (TreeListModel)this.getTreeModel();
        // Set before super.refreshNode so that reloaded child nodes follow the same order as the
        // lookup list.
        model.getQueryParas().put("order", "order asc");
        super.refreshNode(e);
    }
}
