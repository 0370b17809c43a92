/*
 * Imports enabled indicators from a source application into eba_bizindicator records for one
 * accounting organization. The user picks an organization and a source application and fetches
 * candidates into the import_data grid. The add and delete buttons move selected rows into or out
 * of the imported_data grid, and the user fills in each benchmark mapping there. Fetching skips
 * source indicators already referenced by this organization's records, and changing the
 * organization clears both grids. Saving checks numbers against the database and within the batch,
 * builds every record first, then submits them in one save operation and disables the save item on
 * success.
 */
package kd.data.eba.indicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.validate.BillStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.data.eba.helper.OrgHelper;
import kd.data.eba.utils.EBAGetOrgsUtils;

public class EBABizIndicatorImportPlugin extends AbstractFormPlugin {
    /**
     * The only source application this dialog accepts: it is the default on new data, and
     * propertyChanged reverts any other choice to it.
     */
    private static final String FORMID_GL_BIZ_ANALSKPI = "gl_business_analskpi";

    /**
     * Target entity for the saved rows; it is also the form id used for the permission check and
     * the organization lookup.
     */
    private static final String FORMID_EBA_BIZ_INDICATOR = "eba_bizindicator";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // 权限校验：财务经营指标引入
        Object source = e.getSource();
        // The check takes its parameters from the event source, so it runs only when that source
        // is a FormShowParameter.
        if (source instanceof FormShowParameter) {
            FormShowParameter showParameter = (FormShowParameter)source;

            // This overload also passes a permission item id, and the cancel message is built from
            // the form id and that item id rather than from the show parameter.
            if (!OrgHelper.checkPermission(showParameter, FORMID_EBA_BIZ_INDICATOR, "47156aff000000ac")) {
                e.setCancel(true);
                e.setCancelMessage(OrgHelper.getCancelFormMessage(FORMID_EBA_BIZ_INDICATOR, "47156aff000000ac"));
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        IDataModel model = getModel();
        DynamicObject sourceApplication = (DynamicObject)model.getValue("source_application");
        // The default is filled only when nothing is set, so an existing value is not overwritten.
        if (sourceApplication == null) {
            model.setValue("source_application", FORMID_GL_BIZ_ANALSKPI);
        }
        // 权限处理
        BasedataEdit orgEdit = this.getControl("useorg");
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(FORMID_EBA_BIZ_INDICATOR);
        // 获取主核算组织属性
        BasedataProp orgProp = (BasedataProp) entityType.findProperty(entityType.getMainOrg());
        // 获取核算组织id
        Set<Long> qualifiedOrgIdSet = EBAGetOrgsUtils.getOrgIdsByPermission(orgProp, FORMID_EBA_BIZ_INDICATOR, "eba", "id,name", "number", -1);
        // A null or empty result leaves the organization F7 unfiltered rather than restricting it
        // to nothing.
        if (null != qualifiedOrgIdSet && !qualifiedOrgIdSet.isEmpty()) {
            orgEdit.setQFilters(Collections.singletonList(new QFilter("id", "in", qualifiedOrgIdSet)));
        }
        Object orgId = getView().getFormShowParameter().getCustomParam("useorg");
        // The opener's useorg custom parameter becomes the initial organization; if it is absent,
        // the field is set to null.
        model.setValue("useorg", orgId);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 控件点击事件
        addClickListeners("btn_add_node", "btn_delete_node");
        // 工具栏点击事件
        addItemClickListeners("toolbarap", "import_fields_toolbar");
        // 注册分组字段的【beforeF7Select】
        BasedataEdit group = this.getControl("group");
        // Each time the group F7 opens, its tree and list are restricted to this organization's
        // groups plus system groups, sorted by order.
        group.addBeforeF7SelectListener(event -> {
            ListShowParameter lsp = (ListShowParameter)event.getFormShowParameter();
            long useOrgId = lsp.getUseOrgId();
            // The lookup's own use-org id is 0 when none was supplied, so the organization chosen
            // in this dialog is used instead.
            if (useOrgId == 0) {
                useOrgId = (Long)getModel().getValue("useorg_id");
            }
            QFilter or = new QFilter("useorg", "=", useOrgId).or(new QFilter("issystem", "=", Boolean.TRUE));
            // The same filter goes to both tree and list; for example, organization 100 shows
            // groups with useorg 100 plus every system group.
            lsp.getTreeFilterParameter().getQFilters().add(or);
            lsp.getListFilterParameter().getQFilters().add(or);
            lsp.getListFilterParameter().setOrderBy("order asc");
        });
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IDataModel model = getModel();
        IFormView view = getView();
        String name = e.getProperty().getName();
        if ("source_application".equals(name)) {
            // 源应用
            DynamicObject sourceApplication = (DynamicObject)model.getValue("source_application");
            if (sourceApplication == null) {
                // Clearing the field is allowed and skips the source check.
                return;
            }
            String sourceNumber = sourceApplication.getString("number");
            // Compared by number; any other source is put back to the single supported one, and
            // the user is told why.
            if (!FORMID_GL_BIZ_ANALSKPI.equals(sourceNumber)) {
                // 只支持总账-业务分析
                model.setValue("source_application", FORMID_GL_BIZ_ANALSKPI);
                view.showTipNotification(ResManager.loadKDString("源应用暂只支持财务指标类型。", "EBABizIndicatorImportPlugin_0",
                    "data-eba-formplugin", new Object[0]));
            }
        } else if ("useorg".equals(name)) {
            // 核算组织变更时清空子项中的数据
            model.deleteEntryData("import_data");
            model.deleteEntryData("imported_data");
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // btn_obtain and save come from the toolbars registered in registerListener; other item
        // keys are ignored here.
        if ("btn_obtain".equals(itemKey)) {
            // 引入源应用的指标数据，展示到[可引入指标字段列表]
            showImportFields();
        } else if ("save".equals(itemKey)) {
            // 保存
            saveImportData();
        }
    }

    /**
     * 按钮点击侦听
     *
     * @param evt  点击事件参数
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        // The two buttons move rows between the candidate grid and the imported grid.
        if ("btn_add_node".equals(key)) {
            // 添加到右边
            addDataFromImportFields();
        } else if ("btn_delete_node".equals(key)) {
            // 删除右边选择数据
            removeDataFromDetail();
        }
    }

    /**
     * 展示来源指标的字段信息
     */
    private void showImportFields() {
        // 源应用
        DynamicObject sourceApplication = (DynamicObject)getModel().getValue("source_application");
        // Both the source application and the organization are required, because the queried
        // entity and the organization filter come from them.
        if (sourceApplication == null) {
            getView().showTipNotification(ResManager.loadKDString("请选择源应用类型。", "EBABizIndicatorImportPlugin_1",
                "data-eba-formplugin", new Object[0]));
            return;
        }
        // 核算组织
        DynamicObject useOrg = (DynamicObject)getModel().getValue("useorg");
        if (useOrg == null) {
            getView().showTipNotification(ResManager.loadKDString("请选择核算组织。", "EBABizIndicatorImportPlugin_2",
                "data-eba-formplugin", new Object[0]));
            return;
        }
        // 清空当前所有数据
        int totalRowCount = getModel().getEntryRowCount("import_data");
        // Fetching again replaces all candidate rows; rows already added to imported_data stay as
        // they are.
        if (totalRowCount > 0) {
            getModel().deleteEntryData("import_data");
        }
        // 1.已经引入的指标
        Long orgId = useOrg.getLong("id");
        QFilter orgIdFilter = new QFilter("useorg", "=", orgId);
        // Reads only business_indicator from this organization's existing records; saveImportData
        // fills that field with the source indicator id.
        DynamicObjectCollection bizIndicatorDyCol = QueryServiceHelper.query(FORMID_EBA_BIZ_INDICATOR, "business_indicator", orgIdFilter.toArray());
        List<Long> bizIndicatorIdList = bizIndicatorDyCol.stream().map(dy -> dy.getLong("business_indicator")).collect(Collectors.toList());

        // 2.过滤条件: 只查询当前核算组织下、排除已经引入的指标、启用状态
        String entityNumber = sourceApplication.getString("number");
        // The base-data filter of the source entity for this organization decides which source
        // indicators the organization can see.
        QFilter orgFilter = BaseDataServiceHelper.getBaseDataFilter(entityNumber, orgId);
        // Leaving out those ids keeps an indicator that was already imported for this organization
        // from being offered again.
        QFilter excludeIndicatorIdFilter = new QFilter("id", "not in", bizIndicatorIdList);
        // enable is compared as the string "1", the same value saveImportData writes.
        QFilter enableFilter = new QFilter("enable", "=", "1");// 启用
        DynamicObjectCollection srcAppDyCol = QueryServiceHelper.query(entityNumber, "id,number,name,expression,reporttype",
            new QFilter[] {orgFilter, excludeIndicatorIdFilter, enableFilter}, "id");
        if (CollectionUtils.isNotEmpty(srcAppDyCol)) {
            AbstractFormDataModel model = (AbstractFormDataModel)getModel();
            // beginInit and endInit wrap the batch fill, and updateView then redraws the grid once
            // afterwards.
            model.beginInit();
            TableValueSetter vs = new TableValueSetter();
            vs.addField("sourceid");
            vs.addField("show_number");
            vs.addField("show_name");
            vs.addField("source_calculate");
            vs.addField("source_report_type");
            // 设置原始指标数据
            for (DynamicObject dy : srcAppDyCol) {
                Long id = dy.getLong("id");
                String number = dy.getString("number");
                String name = dy.getString("name");
                String reportType = dy.getString("reporttype");
                String expression = dy.getString("expression");
                // Commas are removed from the report type; for example, "1,2" is stored as "12".
                reportType = reportType.replaceAll(",", "");
                // Values must follow the addField order above: the expression goes to
                // source_calculate and the cleaned report type to source_report_type.
                vs.addRow(id, number, name, expression, reportType);
            }
            // 定位新增行，填充数据
            model.batchCreateNewEntryRow("import_data", vs);
            model.endInit();
            getView().updateView("import_data");
        }
    }

    /**
     * 添加到引入的指标字段列表
     */
    private void addDataFromImportFields() {
        AbstractFormDataModel model = (AbstractFormDataModel)getModel();
        IFormView view = getView();
        EntryGrid importGrid = this.getControl("import_data");
        int[] selectedRow = importGrid.getSelectRows();
        // Without a selection, the user is prompted and nothing is added.
        if (selectedRow.length <= 0) {
            // 未选择子项，提示选择
            view.showTipNotification(ResManager.loadKDString("请选择需要添加的财务指标。", "EBABizIndicatorImportPlugin_3",
                "data-eba-formplugin", new Object[0]));
            return;
        }
        // 将选择的数据添加到右侧列表中去
        String groupId = (String)view.getFormShowParameter().getCustomParam("groupid");
        model.beginInit();
        TableValueSetter vs = new TableValueSetter();
        vs.addField("number");
        vs.addField("name");
        vs.addField("group");
        vs.addField("business_indicator");
        vs.addField("source_business_indicator");
        vs.addField("calculation_formula");
        vs.addField("report_type");
        vs.addField("benchmark_mapping");
        vs.addField("main_indicator");
        // 封装选择数据
        for (int rowIndex : selectedRow) {
            DynamicObject obj = model.getEntryEntity("import_data", rowIndex);
            if (obj != null) {
                String showNumber = obj.getString("show_number");
                String showName = obj.getString("show_name");
                Long sourceId = obj.getLong("sourceid");
                String sourceCal = obj.getString("source_calculate");
                String sourceRptType = obj.getString("source_report_type");
                // Display text for the indicator; for example, number 1001 and name Cash give
                // "1001.Cash". The source id itself goes to source_business_indicator.
                String businessIndicator = showNumber + "." + showName;
                // benchmark_mapping starts empty and must be chosen before saving, and
                // main_indicator starts as false.
                vs.addRow(showNumber, showName, groupId == null ? "" : Long.valueOf(groupId), businessIndicator, sourceId, sourceCal, sourceRptType, "", Boolean.FALSE);
            }
        }
        // 定位新增行，填充数据
        model.batchCreateNewEntryRow("imported_data", vs);
        model.endInit();
        view.updateView("imported_data");
    }

    /**
     * 移除引入的指标字段数据
     */
    private void removeDataFromDetail() {
        // 获取选中行
        EntryGrid detailGrid = this.getControl("imported_data");
        int[] selectRows = detailGrid.getSelectRows();
        if (selectRows.length <= 0) {
            // 未选择子项，提示选择
            getView().showTipNotification(ResManager.loadKDString("请选择需要移除的财务指标。", "EBABizIndicatorImportPlugin_4",
                "data-eba-formplugin", new Object[0]));
            return;
        }
        // Only imported_data rows are removed; the matching candidates stay in import_data and can
        // be added again.
        getModel().deleteEntryRows("imported_data", selectRows);
    }

    /**
     * 保存引入数据
     */
    private void saveImportData() {
        IFormView view = getView();
        IDataModel model = getModel();
        // 源应用
        DynamicObject sourceApplication = (DynamicObject)model.getValue("source_application");
        if (sourceApplication == null) {
            view.showTipNotification(ResManager.loadKDString("请选择源应用类型。", "EBABizIndicatorImportPlugin_1",
                "data-eba-formplugin", new Object[0]));
            return;
        }
        // 核算组织
        DynamicObject useOrg = (DynamicObject)model.getValue("useorg");
        if (useOrg == null) {
            view.showTipNotification(ResManager.loadKDString("请选择核算组织。", "EBABizIndicatorImportPlugin_2",
                "data-eba-formplugin", new Object[0]));
            return;
        }
        // 引入指标
        int totalRow = model.getEntryRowCount("imported_data");
        // An empty imported list is rejected before any query runs.
        if (totalRow < 1) {
            view.showTipNotification(ResManager.loadKDString("请录入来源指标信息。", "EBABizIndicatorImportPlugin_5",
                "data-eba-formplugin", new Object[0]));
            return;
        }
        // Records are collected here and saved only after every row passes, so any failed check
        // returns before anything is written.
        DynamicObject[] dynamicObjects = new DynamicObject[totalRow];
        List<String> schemaNumberList = new ArrayList<>(totalRow);
        // For each row: does the organization already have a record with this number, and did an
        // earlier row in this batch use it? For example, numbers A, B, A fail at row 3 as a
        // duplicate.
        for (int i = 0; i < totalRow; i++) {
            // 业务方案-业务指标：编号校验
            String schemaNumber = (String)model.getValue("number", i);
            QFilter numberFilter = new QFilter("number", "=", schemaNumber);
            QFilter useOrgFilter = new QFilter("useorg", "=", useOrg.getLong("id"));
            // One existence query per row, scoped to the header organization.
            boolean exists = QueryServiceHelper.exists(FORMID_EBA_BIZ_INDICATOR, new QFilter[] {numberFilter, useOrgFilter});
            if (exists) {
                // The message reports the row as 1-based (i + 1).
                view.showTipNotification(String.format(ResManager.loadKDString("第%1$d行编号%2$s已存在，不可重复创建。", "EBABizIndicatorImportPlugin_6",
                    "data-eba-formplugin", new Object[0]), i + 1, schemaNumber));
                return;
            }
            // 校验编号是否重复
            if (schemaNumberList.contains(schemaNumber)) {
                view.showTipNotification(String.format(ResManager.loadKDString("第%1$d行编号%2$s重复，请修改。", "EBABizIndicatorImportPlugin_7",
                    "data-eba-formplugin", new Object[0]), i + 1, schemaNumber));
                return;
            }
            schemaNumberList.add(schemaNumber);
            // 业务方案-业务指标：创建新实例，记录字段值
            DynamicObject indicator = BusinessDataServiceHelper.newDynamicObject(FORMID_EBA_BIZ_INDICATOR);
            indicator.set("number", schemaNumber);
            indicator.set("name", model.getValue("name", i));
            indicator.set("useorg", model.getValue("useorg", i));
            indicator.set("status", BillStatus.C);//保存为已审核状态
            indicator.set("creator", RequestContext.get().getCurrUserId());
            indicator.set("enable", "1");
            indicator.set("createtime", new Date());
            indicator.set("group", model.getValue("group", i));
            indicator.set("issystem", "2");
            indicator.set("source_application", model.getValue("source_application"));
            // Stores the source id, which showImportFields then excludes from the next fetch for
            // this organization.
            indicator.set("business_indicator", model.getValue("source_business_indicator", i));
            indicator.set("main_indicator", model.getValue("main_indicator", i)); // 所属主指标
            // 对标指标值
            DynamicObject ebaIndicator = (DynamicObject)model.getValue("benchmark_mapping", i);
            // The mapping check comes after the number checks, so a row with both problems reports
            // its number first.
            if (ebaIndicator == null) {
                view.showTipNotification(
                    String.format(ResManager.loadKDString("第%d行对标指标映射必填。", "EBABizIndicatorImportPlugin_8",
                    "data-eba-formplugin", new Object[0]), i + 1));
                return;
            }
            indicator.set("benchmark_library", ebaIndicator);
            // The unit is copied from the chosen benchmark indicator onto the new record.
            indicator.set("unit", ebaIndicator.getString("unit"));
            dynamicObjects[i] = indicator;
        }
        // 保存
        OperationServiceImpl operationService = new OperationServiceImpl();
        // The whole batch goes through a single local save operation with default options.
        OperationResult opResult = operationService.localInvokeOperation("save", dynamicObjects, OperateOption.create());
        if (opResult.isSuccess()) {
            // 保存成功，将保存按钮设为不可用
            view.setEnable(Boolean.FALSE, new String[] {"save"});
            view.showSuccessNotification(ResManager.loadKDString("保存成功。", "EBABizIndicatorImportPlugin_9",
                "data-eba-formplugin", new Object[0]));
        } else {
            // After a failure the save item stays enabled, so the user can correct the rows and
            // save again; the message comes straight from the operation result.
            view.showErrorNotification(opResult.getMessage());
        }
    }

}
