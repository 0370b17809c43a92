/*
 * Permission gate of the EBA forms: a user passes when the host grants the permission item on the
 * entity in at least one organization of the form's app; otherwise the cancel message names the
 * form and the item.
 */
package kd.data.eba.helper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class OrgHelper {

    /**
     * 查看权限项
     */
    private static final String PERM_ITEM_VIEW = "47150e89000000ac";

    /**
     * 新增权限项
     */
    private static final String PERM_ITEM_NEW = "47156aff000000ac";

    public static boolean checkPermission(FormShowParameter fsp, String entityNumber) {
        return checkPermission(fsp, entityNumber, PERM_ITEM_VIEW);
    }

    public static boolean checkPermission(FormShowParameter fsp, String entityNumber, String permItemId) {
        long userId = RequestContext.get().getCurrUserId();
        return !PermissionServiceHelper.getAllPermOrgs(userId, fsp.getAppId(), entityNumber, permItemId).isEmpty();
    }

    public static String getCancelFormMessage(FormShowParameter fsp, String entityNumber) {
        return cancelMessage(fsp.getCaption(), PERM_ITEM_VIEW);
    }

    public static String getCancelFormMessage(String entityNumber, String permItemId) {
        return cancelMessage(EntityMetadataCache.getDataEntityType(entityNumber).getDisplayName(), permItemId);
    }

    private static String cancelMessage(String formName, String permItemId) {
        String itemName = permItemId;
        if (PERM_ITEM_VIEW.equals(permItemId)) {
            itemName = ResManager.loadKDString("查看", "OrgHelper_1", "data-eba-formplugin", new Object[0]);
        } else if (PERM_ITEM_NEW.equals(permItemId)) {
            itemName = ResManager.loadKDString("新增", "OrgHelper_2", "data-eba-formplugin", new Object[0]);
        }
        return String.format(ResManager.loadKDString("无“%1$s”的“%2$s”权限，请联系管理员。", "OrgHelper_0",
            "data-eba-formplugin", new Object[0]), formName, itemName);
    }
}
