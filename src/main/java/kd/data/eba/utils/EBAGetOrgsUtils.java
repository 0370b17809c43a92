/*
 * Finds the organizations of an organization field's base entity on which the current user holds
 * the view permission of an entity in an app.
 */
package kd.data.eba.utils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class EBAGetOrgsUtils {

    /**
     * 有查看权限的组织id，按orderBy排序
     */
    public static Set<Long> getOrgIdsByPermission(BasedataProp orgProp, String entityNumber, String appId, String selectFields, String orderBy, int top) {
        long userId = RequestContext.get().getCurrUserId();
        List<Long> permOrgIds = PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNumber, "47150e89000000ac");
        QFilter idFilter = new QFilter("id", "in", permOrgIds);
        return QueryServiceHelper.query(orgProp.getBaseEntityId(), selectFields, idFilter.toArray(), orderBy, top).stream()
            .map(org -> org.getLong("id")).collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
