/*
 * Exercises the EBA form plug-ins through the host's FormView against the data that
 * EBAExample.seed stores, with the store cleared and user 1 made current before each test. Tests
 * open forms with show parameters from EBAExample, then check whether the form opened, the last
 * tip in view.message, model values, the filters and order that a list or F7 would query with, and
 * the records that were saved. The import dialog tests follow the dialog's order: open, fetch with
 * btn_obtain, select rows in import_data, add them with btn_add_node, map benchmarks, and save
 * through toolbarap. The names helper reads filter results back in query order, and importWithRows
 * bundles the first three steps.
 */
package kd.data.eba.indicator;

import static kd.data.eba.example.EBAExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.validate.BillStatus;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

class EBAIndicatorPluginsTest {

    @BeforeEach
    void seedData() {
        // Seed re-creates every record and replaces EBAExample's static fields, so the store is
        // cleared first; otherwise grants and saved indicators from an earlier test would change
        // what forms open and what fetches offer.
        BusinessDataServiceHelper.STORE.clear();
        seed();
        // RequestContext holds one static current user, and tests switch it to 9, so it is reset
        // here.
        RequestContext.get().setCurrUserId(USER);
    }

    /**
     * Runs the query a list would run with the parameter's filters and order, and returns the name
     * of each match in that order.
     */
    private static List<Object> names(String entity, ListFilterParameter filter) {
        return QueryServiceHelper.query(entity, "name", filter.getQFilters().toArray(new QFilter[0]), filter.getOrderBy())
            .stream().map(o -> o.get("name")).collect(Collectors.toList());
    }

    /**
     * The rows are passed to selectRows as given. No rows means nothing is selected and adding
     * only shows a tip. A repeated index such as (0, 0) adds the same candidate twice.
     */
    private static FormView importWithRows(int... rows) {
        FormView view = openImport();
        view.getControl("import_fields_toolbar").itemClick("btn_obtain");
        ((EntryGrid) view.getControl("import_data")).selectRows(rows);
        view.getControl("btn_add_node").click();
        return view;
    }

    @Test
    void eachFormOpensOnlyWithItsPermission() {
        // User 9 starts with no grant at all.
        RequestContext.get().setCurrUserId(9L);
        List<Supplier<AbstractFormPlugin>> plugins = Arrays.asList(EBABenchIndicatorClassFormPlugin::new, EBABenchIndicatorClassListPlugin::new,
            EBAIndustryCategoryEdit::new, EBAIndustryCategoryList::new, EBABizIndicatorGroupEdit::new, EBABizIndicatorGroupList::new);
        // Parallel to plugins: the plug-in at index i checks the view item on entities[i].
        String[] entities = {"eba_benchindicator", "eba_benchindicator", "eba_markcompany", "eba_markcompany", "eba_bizindicator", "eba_bizindicator"};
        for (int i = 0; i < entities.length; i++) {
            // Drops all grants, so only this round's grants count.
            BusinessDataServiceHelper.STORE.remove("perm_userperm");
            // (i + 2) % 6 always falls in another pair, for example i = 4 gives eba_benchindicator
            // for a group plug-in, so a grant on a different entity must not open the form.
            grant(9L, entities[(i + 2) % 6], VIEW, org1);
            // Every form opens as eba_bizindicatorgroup under caption 表单i; the refusal names the
            // caption and the view item, not the form id.
            FormView refused = FormView.open(plugins.get(i).get(), showParameter("eba_bizindicatorgroup", "表单" + i));
            assertFalse(refused.isOpen());
            assertEquals("无“表单" + i + "”的“查看”权限，请联系管理员。", refused.message);
            // A grant in org2 alone is enough, because one permitted organization passes.
            grant(9L, entities[i], VIEW, org2);
            assertTrue(FormView.open(plugins.get(i).get(), showParameter("eba_bizindicatorgroup", "表单" + i)).isOpen());
        }
        // user 9 now holds the view item on eba_bizindicator, which does not open the import dialog
        FormView refused = openImport();
        assertFalse(refused.isOpen());
        // This message names the entity's display name and the new item, not the dialog caption.
        assertEquals("无“经营指标”的“新增”权限，请联系管理员。", refused.message);
        grant(9L, "eba_bizindicator", NEW, org2);
        assertTrue(openImport().isOpen());
    }

    @Test
    void benchmarkClassGetsGeneratedNumber() {
        FormView view = FormView.open(new EBABenchIndicatorClassFormPlugin(), showParameter("eba_benchindicatorclass", "对标指标分类"));
        // The number is generated as a Long.
        assertInstanceOf(Long.class, view.getModel().getValue("number"));
    }

    @Test
    void newGroupTakesOpenersUseOrgAndIsNotChanged() {
        // An id string, an empty string and null; both blank cases leave useorg unset, which reads
        // as 0L through useorg_id.
        for (String useorg : new String[] {String.valueOf(org1.get("id")), "", null}) {
            ListShowParameter lsp = showParameter("eba_bizindicatorgroup", "指标分组");
            lsp.setCustomParam("useorg", useorg);
            AbstractFormDataModel model = FormView.open(new EBABizIndicatorGroupEdit(), lsp).getModel();
            assertEquals(useorg == null || useorg.isEmpty() ? 0L : org1.get("id"), model.getValue("useorg_id"));
            assertInstanceOf(Long.class, model.getValue("number"));
            // Defaults set while opening must not leave the model marked changed.
            assertFalse(model.isDataChanged());
        }
    }

    @Test
    void groupLookupShowsOrganizationAndSystemGroupsInOrder() {
        ListShowParameter lookup = showParameter("eba_bizindicatorgroup", "指标分组");
        lookup.setLookUp(true);
        lookup.setUseOrgId((Long) org1.get("id"));
        EBABizIndicatorGroupList plugin = new EBABizIndicatorGroupList();
        FormView.open(plugin, lookup);
        // org2's group is left out, and the system group (order 1) comes before 收入类 (order 2).
        assertEquals(Arrays.asList("系统分组", "收入类"), names("eba_bizindicatorgroup", lookup.getListFilterParameter()));
        // The tree filter returns the same two groups, but in another order.
        assertEquals(Arrays.asList("收入类", "系统分组"), names("eba_bizindicatorgroup", lookup.getTreeFilterParameter()));
        ListShowParameter plain = showParameter("eba_bizindicatorgroup", "指标分组");
        FormView.open(new EBABizIndicatorGroupList(), plain);
        // Outside lookup mode, no list filter is added.
        assertTrue(plain.getListFilterParameter().getQFilters().isEmpty());
        plugin.refreshNode(new RefreshNodeEvent(plugin));
        // After a refresh, the tree is queried in ascending order of the order field.
        assertEquals("order asc", plugin.getTreeModel().getQueryParas().get("order"));
    }

    @Test
    void importDefaultsSourceAndOffersPermittedOrganizations() {
        FormView view = openImport();
        assertEquals("gl_business_analskpi", ((DynamicObject) view.getModel().getValue("source_application")).getString("number"));
        assertEquals(org1.get("id"), view.getModel().getValue("useorg_id"));
        // User 1 holds the view item on eba_bizindicator only in org1, so the F7 offers 财务中心
        // alone.
        assertEquals(Arrays.asList("财务中心"), names("bos_org", ((BasedataEdit) view.getControl("useorg")).openF7().getListFilterParameter()));
        // without the view item on any organization the organization F7 stays unfiltered
        RequestContext.get().setCurrUserId(9L);
        grant(9L, "eba_bizindicator", NEW, org2);
        assertEquals(2, names("bos_org", ((BasedataEdit) openImport().getControl("useorg")).openF7().getListFilterParameter()).size());
    }

    @Test
    void sourceApplicationIsPutBackButMayBeCleared() {
        // A second entity object that can be picked as source application.
        save("bos_entityobject", "id", "other_app", "number", "other_app");
        FormView view = openImport();
        // A source other than gl_business_analskpi is reset to it, with a tip.
        view.edit("source_application", "other_app", -1);
        assertEquals("gl_business_analskpi", ((DynamicObject) view.getModel().getValue("source_application")).getString("number"));
        assertEquals("源应用暂只支持财务指标类型。", view.message);
        // Clearing with an empty string is allowed and leaves null.
        view.edit("source_application", "", -1);
        assertNull(view.getModel().getValue("source_application"));
    }

    @Test
    void changingOrganizationEmptiesBothGrids() {
        // Before the edit, import_data holds two rows and imported_data one.
        FormView view = importWithRows(0);
        view.edit("useorg", org2.get("id"), -1);
        assertEquals(0, view.getModel().getEntryRowCount("import_data") + view.getModel().getEntryRowCount("imported_data"));
    }

    @Test
    void fetchOffersEnabledIndicatorsOfTheOrganization() {
        FormView view = openImport();
        view.getControl("import_fields_toolbar").itemClick("btn_obtain");
        AbstractFormDataModel model = view.getModel();
        // KPI001 and KPI002 qualify; KPI003 is disabled and KPI004 belongs to org2.
        assertEquals(2, model.getEntryRowCount("import_data"));
        assertEquals("KPI001", model.getEntryEntity("import_data", 0).get("show_number"));
        // The seeded report type 1,2 shows as 12.
        assertEquals("12", model.getEntryEntity("import_data", 0).get("source_report_type"));
        view.edit("useorg", null, -1);
        view.getControl("import_fields_toolbar").itemClick("btn_obtain");
        assertEquals("请选择核算组织。", view.message);
        view.edit("source_application", null, -1);
        view.getControl("import_fields_toolbar").itemClick("btn_obtain");
        // With both fields empty, the missing source is the tip given.
        assertEquals("请选择源应用类型。", view.message);
        // The earlier change of organization emptied the grid, and the failed fetches added
        // nothing.
        assertEquals(0, model.getEntryRowCount("import_data"));
    }

    @Test
    void addAndRemoveMoveSelectedRows() {
        // No rows are selected, so adding shows its tip, and removing with nothing selected gives
        // its own tip.
        FormView view = importWithRows();
        assertEquals("请选择需要添加的财务指标。", view.message);
        view.getControl("btn_delete_node").click();
        assertEquals("请选择需要移除的财务指标。", view.message);
        ((EntryGrid) view.getControl("import_data")).selectRows(1);
        view.getControl("btn_add_node").click();
        DynamicObject row = view.getModel().getEntryEntity("imported_data", 0);
        // The indicator text joins number and name with a dot: KPI002 and 净利润 give KPI002.净利润.
        assertEquals("KPI002.净利润", row.get("business_indicator"));
        // The row group comes from the groupid custom parameter that openImport passes.
        assertEquals(group1, row.get("group"));
        // The formula is copied from the source expression C-D.
        assertEquals("C-D", row.get("calculation_formula"));
        ((EntryGrid) view.getControl("imported_data")).selectRows(0);
        view.getControl("btn_delete_node").click();
        assertEquals(0, view.getModel().getEntryRowCount("imported_data"));
    }

    @Test
    void groupLookupOfTheDialogShowsOrganizationAndSystemGroups() {
        ListShowParameter lsp = ((BasedataEdit) openImport().getControl("group")).openF7();
        // The dialog's group F7 gets the same list and tree filtering as the group list in lookup
        // mode.
        assertEquals(Arrays.asList("系统分组", "收入类"), names("eba_bizindicatorgroup", lsp.getListFilterParameter()));
        assertEquals(Arrays.asList("收入类", "系统分组"), names("eba_bizindicatorgroup", lsp.getTreeFilterParameter()));
    }

    @Test
    void saveChecksStopWithTheirTipAndSaveNothing() {
        // Two rows, both copies of KPI001, neither mapped yet.
        FormView view = importWithRows(0, 0);
        view.getControl("toolbarap").itemClick("save");
        assertEquals("第1行对标指标映射必填。", view.message);
        view.edit("benchmark_mapping", benchmark1.get("id"), 0);
        view.getControl("toolbarap").itemClick("save");
        assertEquals("第2行编号KPI001重复，请修改。", view.message);
        // A stored KPI001 in org1 makes row 1 clash with existing data.
        save("eba_bizindicator", "number", "KPI001", "useorg", org1);
        view.getControl("toolbarap").itemClick("save");
        assertEquals("第1行编号KPI001已存在，不可重复创建。", view.message);
        // Changing the organization empties both grids, so save finds no source rows.
        view.edit("useorg", org2.get("id"), -1);
        view.getControl("toolbarap").itemClick("save");
        assertEquals("请录入来源指标信息。", view.message);
        view.edit("useorg", null, -1);
        view.getControl("toolbarap").itemClick("save");
        assertEquals("请选择核算组织。", view.message);
        view.edit("source_application", null, -1);
        view.getControl("toolbarap").itemClick("save");
        assertEquals("请选择源应用类型。", view.message);
        // Only the record stored at 397 exists, so none of the failed saves wrote anything.
        assertEquals(1, BusinessDataServiceHelper.STORE.get("eba_bizindicator").size());
    }

    @Test
    void saveStoresAuditedIndicatorsAndDisablesSave() {
        // Rows 0 and 1 are KPI001 and KPI002.
        FormView view = importWithRows(0, 1);
        view.edit("benchmark_mapping", benchmark1.get("id"), 0);
        view.edit("benchmark_mapping", benchmark2.get("id"), 1);
        view.getControl("toolbarap").itemClick("save");
        assertEquals("保存成功。", view.message);
        // After a successful save, the save item is disabled.
        assertEquals(Boolean.FALSE, view.enabled.get("save"));
        List<DynamicObject> saved = BusinessDataServiceHelper.STORE.get("eba_bizindicator");
        assertEquals(2, saved.size());
        assertEquals(BillStatus.C, saved.get(1).get("status"));
        // The second row was mapped to benchmark2, whose unit is %.
        assertEquals("%", saved.get(1).get("unit"));
        assertEquals(org1, saved.get(1).get("useorg"));
        assertEquals(group1, saved.get(1).get("group"));
        view.getControl("import_fields_toolbar").itemClick("btn_obtain");
        // Both fetched numbers now exist as indicators in org1, so a new fetch offers nothing.
        assertEquals(0, view.getModel().getEntryRowCount("import_data"));
    }
}
