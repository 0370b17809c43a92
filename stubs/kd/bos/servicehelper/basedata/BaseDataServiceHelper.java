// Stand-in for the host platform.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entity, Long orgId) {
        // Ignores the entity argument, unlike the platform, which builds the filter from that
        // entity's control strategy.
        return new QFilter("useorg", "=", orgId);
    }
}
