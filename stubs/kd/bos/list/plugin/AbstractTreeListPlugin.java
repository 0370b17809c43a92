// Stand-in for the host platform.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.mvc.list.TreeListModel;

public abstract class AbstractTreeListPlugin extends AbstractListPlugin {

    private final TreeListModel treeModel = new TreeListModel();

    public TreeListModel getTreeModel() {
        return treeModel;
    }

    public void refreshNode(RefreshNodeEvent e) {
    }

    public void loadData(LoadDataEventArgs e) {
    }
}
