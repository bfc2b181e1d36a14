/*
 * Exercises DravedorFormLookupHelper against four RecOrder rows inserted once before all tests, in
 * this order: L02 Beta, X03 Gamma, B04 Alpine, L01 Alpha. Lookups search the Name field with an
 * optional base filter, shortcut where items and paging. Record restore rereads a record by id and
 * version.
 */
package dravedor.erp.gotmodel.form.formlookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupArg;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupResult;
import dravedor.erp.gotmodel.table.DAOHelper;
import dravedor.erp.gotmodel.table.RecordTestBase;
import dravedor.erp.layers.rec.tables.RecOrder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

/** Lookups, record restore and paged results on the table RecOrder. */
class DravedorFormLookupHelperTest extends RecordTestBase {
	/**
	 * Query table in single-quoted JSON: two fields and a where item tagged shortcut that matches
	 * codes starting with L.
	 */
	private static final String SHORTCUT = "{tableId:'3901',aliasName:'RecOrder',fields:['Code','Name'],"
			+ "queryWhere:[{fieldName:'Code',fieldValue:'L*',tag:'shortcut'}]}";
	/**
	 * Only the Code field, with no filter.
	 */
	private static final String ALL = "{tableId:'3901',aliasName:'RecOrder',fields:['Code']}";
	private static String alphaId;

	@BeforeAll
	static void start() throws IOException {
		startServer();
		alphaId = inDataArea(DEMO, () -> {
			newOrder("L02", "Beta").insert();
			newOrder("X03", "Gamma").insert();
			newOrder("B04", "Alpine").insert();
			RecOrder alpha = newOrder("L01", "Alpha");
			alpha.insert();
			return alpha.getRecId();
		});
	}

	@AfterAll
	static void stop() {
		stopServer();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> codes(FormDataSourceGroupResult result) {
		return ((List<Map<String, Object>>) result.dataResult).stream().map(row -> row.get("Code")).collect(Collectors.toList());
	}

	private static FormDataSourceGroupResult lookup(String baseFilter, Object query, boolean paging, int start, int size) {
		// Every lookup here searches the Name field; the other arguments pass straight through.
		return inDataArea(DEMO, () -> DravedorFormLookupHelper.doLookup("Name", null, baseFilter, query, paging, start, size, false));
	}

	@Test
	void lookupOrsAStarFilterWithTheShortcut() {
		// the typed text goes to the shortcut item (Code) and, ORed, to the looked-up field (Name)
		FormDataSourceGroupResult result = lookup("B*", JSON.parseObject(SHORTCUT), false, 0, 0);
		assertEquals("RecOrder", result.groupAlias);
		assertEquals(List.of("Code", "Name"), result.aliasList);
		// B* replaces the shortcut's L*. Code B* matches B04 and Name B* matches Beta (L02), while
		// L01 no longer matches.
		assertEquals(List.of("L02", "B04"), codes(result));
		assertEquals(2, result.maxCounts);
		// without a star the base filter changes nothing
		assertEquals(List.of("L02", "L01"), codes(lookup("Beta", SHORTCUT, false, 0, 0)));
	}

	@Test
	void pagedQueryGivesRowsCountsAndTheLastPage() {
		// Start 1 with size 2 gives the first two rows, L02 and B04. recordCounts is the page's 2
		// rows and maxCounts is all 4.
		FormDataSourceGroupResult page = lookup(null, ALL, true, 1, 2);
		assertEquals(List.of("L02", "B04"), codes(page));
		assertEquals(2, page.recordCounts);
		assertEquals(4, page.maxCounts);
		// an alias holding the letters "from" does not cut the count query short
		assertEquals(4, lookup(null, ALL.replace("'Code'", "'Code as fromCode'"), true, 1, 2).maxCounts);
		// A large negative start still gives rows from the first one, L02.
		assertEquals(List.of("L02", "B04", "L01"), codes(lookup(null, ALL, true, -999999, 3)));
		// With the list limit at 3, an unpaged lookup of four rows throws. The property is cleared
		// in finally so other tests keep the default.
		System.setProperty(DAOHelper.MAX_LIST_SIZE_PROPERTY, "3");
		try {
			assertThrows(ERPException.class, () -> lookup(null, ALL, false, 0, 0));
		} finally {
			System.clearProperty(DAOHelper.MAX_LIST_SIZE_PROPERTY);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void recordRestoreRereadsTheRecordOrMarksItGone() {
		inDataArea(DEMO, () -> {
			// Version 0 for Alpha's id rereads the record as a RecOrder.
			FormDataSourceGroupResult result = DravedorFormLookupHelper.doRecordRestore(arg(alphaId, "0"));
			assertEquals("Alpha", ((RecOrder) result.dataResult).getName());
			assertEquals(List.of("RecOrder"), result.aliasList);
			// With the debug property set, the same record comes back as a map instead.
			System.setProperty(FrameworkEnvironment.DEBUG_PROPERTY, "true");
			try {
				assertEquals("Alpha", ((Map<String, Object>) DravedorFormLookupHelper.doRecordRestore(arg(alphaId, "0")).dataResult).get("Name"));
			} finally {
				System.clearProperty(FrameworkEnvironment.DEBUG_PROPERTY);
			}
			// An unknown id with version 3 gives recVersion -2, and version -1 gives -1.
			assertEquals("-2", ((Map<String, Object>) DravedorFormLookupHelper.doRecordRestore(arg("gone", "3")).dataResult).get("recVersion"));
			assertEquals("-1", ((Map<String, Object>) DravedorFormLookupHelper.doRecordRestore(arg("new", "-1")).dataResult).get("recVersion"));
			FormDataSourceGroupArg noRecord = arg("new", "-1");
			// An empty arg map gives no data, and setResult(null) leaves the alias list in place.
			noRecord.arg = Map.of();
			FormDataSourceGroupResult none = DravedorFormLookupHelper.doRecordRestore(noRecord);
			assertNull(none.dataResult);
			none.setResult(null);
			assertEquals(List.of("RecOrder"), none.aliasList);
			return null;
		});
	}

	private static FormDataSourceGroupArg arg(String recId, String recVersion) {
		FormDataSourceGroupArg arg = new FormDataSourceGroupArg();
		arg.groupAlias = "RecOrder";
		// The record to restore sits under key 0 as recId and recVersion strings.
		arg.arg = Map.of("0", new HashMap<>(Map.of("recId", recId, "recVersion", recVersion)));
		return arg;
	}
}
