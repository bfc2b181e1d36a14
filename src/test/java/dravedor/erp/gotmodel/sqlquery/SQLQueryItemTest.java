/*
 * Checks the condition macros of standard queries, the splitting of condition values, and how
 * aggregation and condition items turn a field name on TABLE_ID into a field id and type in init.
 * Only the model is loaded; no server is started.
 */
package dravedor.erp.gotmodel.sqlquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.table.RecordTestBase;

import java.io.IOException;
import java.time.LocalDate;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Standard queries: condition macros, aggregation and condition items. */
class SQLQueryItemTest extends RecordTestBase {

	@BeforeAll
	static void start() throws IOException {
		loadModel();
	}

	@Test
	void conditionMacrosEvaluate() {
		QueryConditionMethodManager manager = QueryConditionMethodManager.getInstance();
		// The nested #(today) is evaluated first, and beginYear then gives January 1 of the
		// current year.
		assertEquals(LocalDate.now().withDayOfYear(1).toString(), manager.executeMethod("beginYear", new String[] { "#(today)" }));
		assertEquals("ab", manager.executeMethod("concat", new String[] { "'a'", "'b'" }));
		assertNull(manager.executeMethod("noSuchMacro", new String[0]));
		// endMth without its date argument gives null, the same as an unknown macro.
		assertNull(manager.executeMethod("endMth", new String[0]));
		// Splits only at top-level commas, keeping quoted commas and nested calls whole and
		// dropping the spaces around each part.
		assertEquals(List.of("'a,b'", "#(concat,'c',#(today))"), SQLQueryBuilder.splitConditionValue("'a,b' , #(concat,'c',#(today))"));
	}

	@Test
	void itemsResolveTheirFieldUnlessTheKindNeedsNone() {
		for (QueryAggregationType type : QueryAggregationType.values()) {
			QueryAggregationItem item = new QueryAggregationItem();
			item.tableId = TABLE_ID;
			item.setFieldName("Amount");
			item.aggregationType = type;
			item.init();
			// Count, Const and JoinField leave fieldId and fieldType null even though a field name
			// is set; every other kind resolves Amount.
			boolean noField = EnumSet.of(QueryAggregationType.Count, QueryAggregationType.Const, QueryAggregationType.JoinField).contains(type);
			// Amount is field 3 of TABLE_ID, a decimal.
			assertEquals(noField ? null : "3", item.fieldId, type.name());
			assertEquals(noField ? null : DravedorDataType.TypeDecimal, item.fieldType, type.name());
		}
		QueryConditionItem condition = new QueryConditionItem();
		condition.tableId = TABLE_ID;
		// A dotted name reaches into the address type: Address.City resolves to field 6, a string.
		condition.setFieldName("Address.City");
		condition.init();
		assertEquals("6", condition.fieldId);
		assertEquals(DravedorDataType.TypeString, condition.fieldType);
		condition.setFieldName("Nope");
		assertThrows(ERPException.class, condition::init);
	}
}
