// Stand-in for the host platform: the save operation stores records in memory.
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceImpl {

    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] objects, OperateOption option) {
        // Only save is supported here; the platform also runs other operations, such as submit,
        // audit and delete.
        if (!"save".equals(operationKey)) {
            return new OperationResult(false, "Unsupported operation: " + operationKey);
        }
        for (DynamicObject o : objects) {
            if (o.get("id") == null) {
                o.set("id", DB.genGlobalLongId());
            }
            List<DynamicObject> records = BusinessDataServiceHelper.STORE.computeIfAbsent(o.entity, k -> new ArrayList<>());
            records.removeIf(r -> QFilter.text(r).equals(QFilter.text(o)));
            records.add(o);
        }
        return new OperationResult(true, null);
    }
}
