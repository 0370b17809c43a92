/*
 * Plays the host: saves a small data set, opens the seven plug-ins' forms for a user, and runs the
 * indicator import dialog from fetching to saving.
 */
package kd.data.eba.example;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.data.eba.indicator.EBABenchIndicatorClassFormPlugin;
import kd.data.eba.indicator.EBABenchIndicatorClassListPlugin;
import kd.data.eba.indicator.EBABizIndicatorGroupEdit;
import kd.data.eba.indicator.EBABizIndicatorGroupList;
import kd.data.eba.indicator.EBABizIndicatorImportPlugin;
import kd.data.eba.indicator.EBAIndustryCategoryEdit;
import kd.data.eba.indicator.EBAIndustryCategoryList;

/**
 * Runs the EBA plug-ins in-process. seed fills the store and grants, showParameter and openImport
 * build the show parameters, and main opens each form in turn and prints what it shows.
 */
public class EBAExample {

    /**
     * The user that seed grants permissions to. main and the tests make it the current user
     * through RequestContext.
     */
    public static final long USER = 1L;
    /**
     * The same id that OrgHelper treats as its view item, named 查看 in its refusal message.
     */
    public static final String VIEW = "47150e89000000ac";
    /**
     * The same id as OrgHelper's new item, named 新增 in its refusal message. seed grants it only on
     * eba_bizindicator in org1, which is what the import dialog checks.
     */
    public static final String NEW = "47156aff000000ac";

    /**
     * Set by seed and read by main, openImport and the tests. Each seed call replaces them, so
     * seed must run before any of them is read.
     */
    public static DynamicObject org1, org2, group1, group2, systemGroup, benchmark1, benchmark2;

    /**
     * Builds a record of the entity from name/value pairs, runs the host's save operation on it
     * and returns it. fieldValues must alternate a String field name and its value; an odd count
     * throws ArrayIndexOutOfBoundsException on the last name.
     */
    public static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            o.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        new OperationServiceImpl().localInvokeOperation("save", new DynamicObject[] {o}, OperateOption.create());
        return o;
    }

    /**
     * Stores one perm_userperm record granting the item on the entity in one organization. It uses
     * app eba, the same app id that showParameter gives every form.
     */
    public static void grant(long user, String entity, String permItem, DynamicObject org) {
        save("perm_userperm", "user", user, "app", "eba", "entity", entity, "permitem", permItem, "org", org.get("id"));
    }

    /**
     * Two organizations: user 1 may view the three EBA entities and create indicators only in
     * org1, and holds nothing in org2.
     */
    public static void seed() {
        org1 = save("bos_org", "number", "01", "name", "财务中心");
        org2 = save("bos_org", "number", "02", "name", "销售公司");
        for (String entity : new String[] {"eba_benchindicator", "eba_markcompany", "eba_bizindicator"}) {
            grant(USER, entity, VIEW, org1);
        }
        grant(USER, "eba_bizindicator", NEW, org1);
        // The entity object that the import dialog takes as its default source application.
        save("bos_entityobject", "id", "gl_business_analskpi", "number", "gl_business_analskpi", "name", "财务指标");
        // Of the four source indicators, KPI001 and KPI002 are enabled in org1, KPI003 is disabled
        // and KPI004 belongs to org2, so a fetch for org1 offers two rows.
        save("gl_business_analskpi", "number", "KPI001", "name", "营业收入", "expression", "A+B", "reporttype", "1,2", "enable", "1", "useorg", org1);
        save("gl_business_analskpi", "number", "KPI002", "name", "净利润", "expression", "C-D", "reporttype", "1", "enable", "1", "useorg", org1);
        save("gl_business_analskpi", "number", "KPI003", "name", "停用指标", "expression", "E", "reporttype", "2", "enable", "0", "useorg", org1);
        save("gl_business_analskpi", "number", "KPI004", "name", "销售额", "expression", "F", "reporttype", "1", "enable", "1", "useorg", org2);
        // Benchmarks that imported rows are mapped to; benchmark2's unit % ends up on the second
        // saved indicator.
        benchmark1 = save("eba_benchindicator", "number", "B01", "name", "营业收入", "unit", "万元");
        benchmark2 = save("eba_benchindicator", "number", "B02", "name", "净利润率", "unit", "%");
        // group1 is the group that openImport passes. group2 in org2 stays out of org1's lookups,
        // while the system group, with no useorg and order 1, is listed first in them.
        group1 = save("eba_bizindicatorgroup", "number", "G01", "name", "收入类", "useorg", org1, "order", 2);
        group2 = save("eba_bizindicatorgroup", "number", "G02", "name", "销售类", "useorg", org2, "order", 3);
        systemGroup = save("eba_bizindicatorgroup", "number", "G00", "name", "系统分组", "issystem", Boolean.TRUE, "order", 1);
    }

    /**
     * Every form gets app eba, the app in which grants are checked. The caption is the form name
     * that a refusal message shows.
     */
    public static ListShowParameter showParameter(String formId, String caption) {
        ListShowParameter lsp = new ListShowParameter();
        lsp.setFormId(formId);
        lsp.setAppId("eba");
        lsp.setCaption(caption);
        return lsp;
    }

    /**
     * Opens the import dialog for org1 and group1, passing both ids as strings in custom
     * parameters. The dialog takes them as its default organization and as the group of added
     * rows.
     */
    public static FormView openImport() {
        ListShowParameter lsp = showParameter("eba_bizindicatorimport", "经营指标引入");
        lsp.setCustomParam("useorg", String.valueOf(org1.get("id")));
        lsp.setCustomParam("groupid", String.valueOf(group1.get("id")));
        return FormView.open(new EBABizIndicatorImportPlugin(), lsp);
    }

    public static void main(String[] args) {
        seed();
        // User 2 holds no grant, so this open is refused.
        RequestContext.get().setCurrUserId(2L);
        System.out.println("== user 2, without grants, opens the benchmark indicator class form");
        FormView.open(new EBABenchIndicatorClassFormPlugin(), showParameter("eba_benchindicatorclass", "对标指标分类"));
        RequestContext.get().setCurrUserId(USER);
        System.out.println("== user 1 opens the forms");
        // The class form shows a generated number.
        FormView view = FormView.open(new EBABenchIndicatorClassFormPlugin(), showParameter("eba_benchindicatorclass", "对标指标分类"));
        System.out.println("benchmark indicator class, new number: " + view.getModel().getValue("number"));
        System.out.println("benchmark indicator class list open: "
            + FormView.open(new EBABenchIndicatorClassListPlugin(), showParameter("eba_benchindicatorclass", "对标指标分类")).isOpen());
        System.out.println("industry category open: "
            + FormView.open(new EBAIndustryCategoryEdit(), showParameter("eba_industrycategory", "行业类别")).isOpen());
        System.out.println("industry category list open: "
            + FormView.open(new EBAIndustryCategoryList(), showParameter("eba_industrycategory", "行业类别")).isOpen());
        ListShowParameter groupParameter = showParameter("eba_bizindicatorgroup", "指标分组");
        groupParameter.setCustomParam("useorg", String.valueOf(org1.get("id")));
        // The new group takes org1 from the useorg custom parameter.
        view = FormView.open(new EBABizIndicatorGroupEdit(), groupParameter);
        System.out.println("new indicator group, useorg: " + view.getModel().getValue("useorg_id") + ", number: " + view.getModel().getValue("number"));
        ListShowParameter lookup = showParameter("eba_bizindicatorgroup", "指标分组");
        // In lookup mode with a use organization, the group list puts filters and an order into
        // the list filter parameter, which are read back below.
        lookup.setLookUp(true);
        lookup.setUseOrgId((Long) org1.get("id"));
        FormView.open(new EBABizIndicatorGroupList(), lookup);
        System.out.print("indicator group lookup shows:");
        // Runs the query the list would run and prints the system group, then 收入类, sorted by
        // order.
        QueryServiceHelper.query("eba_bizindicatorgroup", "name", lookup.getListFilterParameter().getQFilters().toArray(new QFilter[0]),
            lookup.getListFilterParameter().getOrderBy()).forEach(g -> System.out.print(" " + g.getString("name")));
        System.out.println();

        System.out.println("== indicator import dialog");
        view = openImport();
        // The fetch lists org1's two enabled source indicators.
        view.getControl("import_fields_toolbar").itemClick("btn_obtain");
        System.out.println("fetched candidates: " + view.getModel().getEntryRowCount("import_data"));
        ((EntryGrid) view.getControl("import_data")).selectRows(0, 1);
        // Adding copies the two selected candidates into imported_data.
        view.getControl("btn_add_node").click();
        System.out.println("rows to import: " + view.getModel().getEntryRowCount("imported_data"));
        // Every imported row needs a benchmark mapping before save accepts it.
        view.edit("benchmark_mapping", benchmark1.get("id"), 0);
        view.edit("benchmark_mapping", benchmark2.get("id"), 1);
        view.getControl("toolbarap").itemClick("save");
        QueryServiceHelper.query("eba_bizindicator", "number,name,useorg,group,unit,status,business_indicator", new QFilter[0])
            .forEach(o -> System.out.println("saved eba_bizindicator " + o.values));
        // A fetch after the save offers none, since both numbers now exist as indicators.
        view.getControl("import_fields_toolbar").itemClick("btn_obtain");
        System.out.println("candidates left after saving: " + view.getModel().getEntryRowCount("import_data"));
    }
}
