/*
 * Checks how DatabaseHelper derives table and column names, and how FieldOrderBy takes a table
 * class's default sort order from its index. Only the model is loaded.
 */
package dravedor.erp.gotmodel.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dravedor.erp.gotmodel.query.QueryOrderByType;
import dravedor.erp.layers.rec.tables.RecOrder;
import dravedor.erp.layers.sys.tables.Customer;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Table and field names, and a table's default order from its index. */
class DatabaseHelperTest extends RecordTestBase {

	@BeforeAll
	static void start() throws IOException {
		loadModel();
	}

	@Test
	void namesComeFromEntityAndClassNames() {
		// The dots of the qualifier become underscores and $ goes before the last part: a.b.Order
		// gives a_b$Order, while a name without a dot is unchanged.
		assertEquals("a_b$Order", DatabaseHelper.getTableName("a.b.Order"));
		assertEquals("Cust", DatabaseHelper.getTableName("Cust"));
		assertEquals("RecOrder", DatabaseHelper.getTableNameByClass(RecOrder.class));
		// The class name of String is java.lang.String, which maps to java_lang$String.
		assertEquals("java_lang$String", DatabaseHelper.getTableName(DatabaseHelper.getTableNameByClass(String.class)));
		// Dots of a nested field become underscores in the column name.
		assertEquals("Address_City", DatabaseHelper.getFieldName("Address.City"));
	}

	@Test
	void defaultOrderFollowsTheIndexItems() {
		// RecOrder's index gives Name descending, then Code ascending.
		List<FieldOrderBy> orderBy = FieldOrderBy.calcListOrderBy(RecOrder.class);
		assertEquals(2, orderBy.size());
		assertEquals("Name", orderBy.get(0).fieldName);
		assertEquals(QueryOrderByType.DESC, orderBy.get(0).orderBy);
		assertEquals("Code", orderBy.get(1).fieldName);
		assertEquals(QueryOrderByType.ASC, orderBy.get(1).orderBy);
		assertEquals("Code", FieldOrderBy.calcListOrderBy(Customer.class).get(0).fieldName);
		// A null class gives null, not an empty list.
		assertNull(FieldOrderBy.calcListOrderBy(null));
	}
}
