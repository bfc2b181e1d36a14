/*
 * Drives the RecOrder form's remote methods and its data source the way the dispatcher calls them.
 * The shared list Form_RecOrder.calls records the order in which listener hooks and the form's own
 * methods run. Listeners for the form and for its data source 1 are registered once before all
 * tests. Each test starts with an empty list and compares it with the expected sequence. Calls
 * that touch records or the user session go through asUser.
 */
package dravedor.erp.gotmodel.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.event.form.AfterInitEvent;
import dravedor.erp.gotmodel.event.form.BeforeInitEvent;
import dravedor.erp.gotmodel.event.form.FormEventListener;
import dravedor.erp.gotmodel.event.form.LookupEditorEvent;
import dravedor.erp.gotmodel.event.form.ModifiedEditorEvent;
import dravedor.erp.gotmodel.event.form.datasource.AfterDeleteRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.AfterSaveRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.BeforeDeleteRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.BeforeExecuteQueryEvent;
import dravedor.erp.gotmodel.event.form.datasource.BeforeInitRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.BeforeSaveRecordEvent;
import dravedor.erp.gotmodel.event.form.datasource.FormDataSourceEventListener;
import dravedor.erp.gotmodel.event.form.datasource.ModifiedFieldEvent;
import dravedor.erp.gotmodel.form.datasource.FormDataSource;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupResult;
import dravedor.erp.gotmodel.form.remote.Cmd;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandArgGroupInfo;
import dravedor.erp.gotmodel.form.remote.CommandResult;
import dravedor.erp.gotmodel.form.remote.FormParam;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.query.QueryTable;
import dravedor.erp.layers.rec.forms.RecOrder.Form_RecOrder;
import dravedor.erp.layers.rec.tables.RecOrder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

/** Remote methods of Form_RecOrder called as the dispatcher calls them, and the form and data source events. */
class DravedorFormTest extends FormTestBase {
	/**
	 * This is the same list object that the form's methods append to, so listener entries and form
	 * entries interleave in true call order.
	 */
	private static final List<String> calls = Form_RecOrder.calls;

	@BeforeAll
	static void listen() {
		ApplicationEventHelper.addApplicationListener(new FormEventListener(FORM_ID) {
			protected void onBeforeInit(BeforeInitEvent event) {
				calls.add("onBeforeInit");
				// This alert comes before the form's own setFormTitle in the beforeInit result,
				// which gives "alert,setFormTitle".
				event.getCommandResult().addCommand(Cmd.Alert, "listener");
			}

			protected void onAfterInit(AfterInitEvent event) {
				calls.add("onAfterInit");
			}

			protected void onLookupEditor(LookupEditorEvent event) {
				// Limits lookups to codes matching L*, so only L01 of the two inserted orders
				// comes back in the lookup test.
				event.getQueryTable().createWhereItem("Code").fieldValue = "L*";
			}

			protected void onModifiedEditor(ModifiedEditorEvent event) {
				// Echoes the editor name and new value, giving "Limit=2" for the call in the
				// lookup test.
				event.getCommandResult().addCommand(Cmd.WriteEditor, event.getEditorName() + "=" + event.getNewValue());
			}
		});
		// Bound to data source id 1, the RecOrder source of the form.
		ApplicationEventHelper.addApplicationListener(new FormDataSourceEventListener(FORM_ID, "1") {
			protected void onBeforeExecuteQuery(BeforeExecuteQueryEvent event) {
				calls.add("query");
			}

			protected void onBeforeInitRecord(BeforeInitRecordEvent event) {
				calls.add("init");
			}

			protected void onBeforeSaveRecord(BeforeSaveRecordEvent event) {
				calls.add("beforeSave");
			}

			protected void onAfterSaveRecord(AfterSaveRecordEvent event) {
				RecOrder order = (RecOrder) event.getRecord();
				calls.add("afterSave " + order.getName());
				// A code of FAIL throws after the save. failedSavesAndDeletesChangeNothing then
				// expects no rows, so the thrown error must leave the record unsaved.
				if ("FAIL".equals(order.getCode())) {
					throw new ERPException("保存后检查失败");
				}
				// The update in the data source test reads this as the first command of its
				// result.
				event.getResult().addCommand(Cmd.FadeInfo, "已保存");
			}

			protected void onBeforeDeleteRecord(BeforeDeleteRecordEvent event) {
				calls.add("beforeDelete");
			}

			protected void onAfterDeleteRecord(AfterDeleteRecordEvent event) {
				calls.add("afterDelete " + ((RecOrder) event.getRecord()).getCode());
			}

			protected void onModifiedField(ModifiedFieldEvent event) {
				RecOrder order = (RecOrder) event.getRecord();
				// The name becomes code-field, so modifiedField on Code with code M1 yields
				// "M1-Code".
				order.setName(order.getCode() + "-" + event.getFieldName());
			}
		});
	}

	@BeforeEach
	void clearCalls() {
		// Calls is static and shared, so each test must start from an empty list.
		calls.clear();
	}

	private static Form_RecOrder form() {
		// Looks the form up by name and casts it to the layer's form class, whose methods and
		// calls list the tests use.
		return (Form_RecOrder) ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormByName("RecOrder");
	}

	/** The client's arguments for the group RecOrder with the given current record. */
	private static CommandArg arg(Map<String, Object> current) {
		// Builds the arguments as the client sends them: one group under its alias, with
		// currentMap as the current record. A null map leaves no current record, and the
		// failed-save test expects save to throw on that.
		CommandArgGroupInfo group = new CommandArgGroupInfo();
		group.groupAlias = "RecOrder";
		group.currentMap = current;
		CommandArg arg = new CommandArg();
		arg.mapGroups = new HashMap<>(Map.of("RecOrder", group));
		return arg;
	}

	@SuppressWarnings("unchecked")
	private static List<RecOrder> rows(FormDataSourceGroupResult result) {
		// Data source calls put RecOrder records in dataResult, so the cast holds only for those
		// results and not for lookups, which return maps.
		return (List<RecOrder>) result.dataResult;
	}

	private static List<String> codes(FormDataSourceGroupResult result) {
		return rows(result).stream().map(RecOrder::getCode).collect(Collectors.toList());
	}

	@Test
	void remoteMethodReadsTheClientArgumentsAndAnswersWithCommands() {
		Form_RecOrder form = form();
		assertEquals(FORM_ID, form.getFormId());
		// Expects the remote methods in this order with their prefetch flags: both init methods
		// prefetched, summarize not.
		assertEquals("afterInit true,beforeInit true,summarize false", form.getListMethods().stream()
				.map(method -> method.methodName + " " + method.prefetch).collect(Collectors.joining(",")));
		CommandArg arg = arg(Map.of("RecId", "r1", "Code", "A1", "Amount", "12.50"));
		CommandArgGroupInfo group = arg.getGroupInfo();
		group.currentMapOrig = Map.of("Name", "Old");
		group.selectedMaps = List.of(Map.of("Code", "A1"), Map.of("Code", "A2"));
		group.allMaps = List.of(Map.of("Code", "A1"), Map.of("Code", "A2"), Map.of("Code", "A3"));
		arg.mapEditors = Map.of("Limit", "99.5", "Ship_City", "Xi'an", "Ship_Street", "Main");
		arg.formParam = new FormParam();
		arg.formParam.formId = FORM_ID;
		CommandResult result = asUser(() -> form.summarize(arg));
		// The alert joins the current Code and Amount, the Ship_City and Limit editors, the
		// original Name, and the counts of selected and all rows (2 of 3). locateRecord carries
		// the current RecId r1.
		assertEquals("[{\"arg\":\"A1 12.50 Xi'an 99.5 Old 2/3\",\"cmd\":\"alert\"},{\"arg\":\"r1\",\"cmd\":\"locateRecord\"}]",
				JSON.toJSONString(result.commands));
		arg.mapEditors = Collections.singletonMap("Limit", null);
		// A null editor value reads back as null.
		assertNull(asUser(() -> arg.getEditorValue("Limit")));
	}

	@Test
	void initRunsTheFormsOwnMethodsBetweenTheListenersHooks() {
		Form_RecOrder form = form();
		// The listener's onBeforeInit runs before the form's beforeInit, and the form's afterInit
		// runs before the listener's onAfterInit.
		CommandResult before = form.doBeforeInit(null);
		CommandResult after = form.doAfterInit(null);
		assertEquals(List.of("onBeforeInit", "beforeInit", "afterInit", "onAfterInit"), calls);
		assertEquals("alert,setFormTitle", before.commands.stream().map(command -> command.cmd).collect(Collectors.joining(",")));
		assertTrue(after.commands.isEmpty());
	}

	@Test
	void dataSourceInitSaveQueryAndDeleteFireTheirHooks() {
		FormDataSource dataSource = form().formDataSource("RecOrder");
		asUser(() -> {
			// A new record starts with an empty name, not null.
			assertEquals("", rows(dataSource.initRecord(null)).get(0).getName());
			RecOrder saved = rows(dataSource.save(arg(Map.of("Code", "F01", "Name", "New")))).get(0);
			// Arguments holding only RecId and Name update the record just saved, and afterSave
			// sees the new name "Changed".
			FormDataSourceGroupResult update = dataSource.save(arg(Map.of("RecId", saved.getRecId(), "Name", "Changed")));
			assertEquals(Cmd.FadeInfo, update.commandResult.commands.get(0).cmd);
			CommandArg query = arg(null);
			query.getGroupInfo().currentQuery = new QueryTable();
			query.getGroupInfo().currentQuery.tableId = TABLE_ID;
			query.getGroupInfo().currentQuery.createWhereItem("Code").fieldValue = "F01";
			List<RecOrder> found = rows(dataSource.executeQuery(query, false, 0, 0));
			assertEquals("F01 Changed", found.get(0).getCode() + " " + found.get(0).getName());
			dataSource.delete(arg(Map.of("RecId", saved.getRecId())));
			// The final query finds no rows but still fires the query hook, which gives the last
			// "query" entry.
			assertEquals(List.of(), codes(dataSource.executeQuery(null, false, 0, 0)));
			return null;
		});
		assertEquals(List.of("init", "beforeSave", "afterSave New", "beforeSave", "afterSave Changed", "query", "beforeDelete", "afterDelete F01",
				"query"), calls);
	}

	@Test
	void failedSavesAndDeletesChangeNothing() {
		FormDataSource dataSource = form().formDataSource("RecOrder");
		asUser(() -> {
			// A save stopped by the after-save hook, a delete of an unknown RecId and a save
			// without a current record each throw. The query afterwards finds no rows.
			assertThrows(ERPException.class, () -> dataSource.save(arg(Map.of("Code", "FAIL", "Name", "x"))));
			assertThrows(ERPException.class, () -> dataSource.delete(arg(Map.of("RecId", "gone"))));
			assertThrows(ERPException.class, () -> dataSource.save(arg(null)));
			assertEquals(List.of(), codes(dataSource.executeQuery(null, false, 0, 0)));
			return null;
		});
		// An unknown data source name throws as well.
		assertThrows(ERPException.class, () -> form().formDataSource("Nope"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void lookupsEditorsAndFieldsGoThroughTheListeners() {
		Form_RecOrder form = form();
		List<RecOrder> orders = List.of(newOrder("L01", "Alpha"), newOrder("X01", "Beta"));
		FormDataSourceGroupResult lookup = asUser(() -> {
			orders.forEach(RecOrder::insert);
			// The lookup asks table 3901 under alias RecOrder for the Code field only, and the
			// listener adds the Code L* filter.
			return form.lookup("Customer", "Code", null, "{tableId:'3901',aliasName:'RecOrder',fields:['Code']}", false, 0, 0, new CommandArg());
		});
		assertEquals(List.of(Map.of("Code", "L01")), lookup.dataResult);
		// Runs outside asUser.
		CommandResult edited = form.modifiedEditor("Limit", "1", "2", new CommandArg());
		assertEquals("Limit=2", edited.commands.get(0).arg);
		FormDataSourceGroupResult modified = asUser(() -> form.formDataSource("RecOrder").modifiedField("Code", arg(Map.of("Code", "M1"))));
		assertEquals("M1-Code", rows(modified).get(0).getName());
		asUser(() -> {
			// Deletes the inserted orders so later tests find the table empty.
			orders.forEach(order -> form.formDataSource("RecOrder").delete(arg(Map.of("RecId", order.getRecId()))));
			return null;
		});
	}

	@Test
	void registeredProxyIsFoundForItsForm() {
		DravedorFormProxyManager proxies = ObjectContainer.getInstance(DravedorFormProxyManager.class);
		// The proxy answers whether it applies to a given form; this one matches only by form id.
		DravedorFormProxy proxy = form -> FORM_ID.equals(form.getId());
		proxies.addProxy("orders", proxy);
		GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
		assertEquals(List.of(proxy), proxies.getProxys(gotManager.getForm(FORM_ID)));
		// getProxys returns only the proxies that accept the form, so form 4001 gets none.
		assertEquals(List.of(), proxies.getProxys(gotManager.getForm("4001")));
		proxies.removeProxy("orders");
		// After removal by its name, the proxy no longer matches form 4901 either.
		assertEquals(List.of(), proxies.getProxys(gotManager.getForm(FORM_ID)));
	}
}
