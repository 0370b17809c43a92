// Stand-in for the host platform: permission grants are saved perm_userperm records.
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {

    public static List<Long> getAllPermOrgs(long userId, String appId, String entityNumber, String permItemId) {
        QFilter[] filters = {new QFilter("user", "=", userId), new QFilter("app", "=", appId),
            new QFilter("entity", "=", entityNumber), new QFilter("permitem", "=", permItemId)};
        return QueryServiceHelper.query("perm_userperm", "org", filters).stream()
            .map(o -> o.getLong("org")).collect(Collectors.toList());
    }
}
