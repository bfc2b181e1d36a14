/*
 * Checks the query macros run by QueryWhereMethodManager, and QueryBuilder turning a QueryTable's
 * where items into HQL text with named parameters. A macro is written as #(name, args) and may be
 * nested; quoted arguments are literals. The second test inserts two orders as a user, builds the
 * HQL and runs it, so it checks both the text and that only the matching row comes back. The
 * server is started once for the class.
 */
package dravedor.erp.gotmodel.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadConstants;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.security.SessionType;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.gotmodel.table.DAOHelper;
import dravedor.erp.gotmodel.table.RecordTestBase;
import dravedor.erp.gotmodel.util.SysDateHelper;
import dravedor.erp.layers.rec.datatypes.DataType_Address;
import dravedor.erp.layers.rec.tables.RecOrder;

import java.io.IOException;
import java.sql.Date;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Macros in query values and where items turned into HQL. */
class QueryBuilderTest extends RecordTestBase {

	@BeforeAll
	static void start() throws IOException {
		startServer();
	}

	@AfterAll
	static void stop() {
		stopServer();
	}

	/** Runs work in the demo area as user u1 (groups g1, g2), with the session a service call has. */
	private static <T> T asUser(Supplier<T> work) {
		return inDataArea(DEMO, () -> {
			UserSessionManager manager = ObjectContainer.getInstance(UserSessionManager.class, DEMO);
			UserSession session = new UserSession(SessionType.Service, "service_" + UUID.randomUUID(), "u1");
			session.setUserGroups(List.of("g1", "g2"));
			session.setProperty("Dravedor_ERP_Data_Area", DEMO);
			manager.registerNewSession(session);
			ThreadLocalManager.setProperty(ThreadConstants.USER_SESSION_ID, session.getUserSessionId());
			try {
				return work.get();
			} finally {
				manager.removeSession(session);
				ThreadLocalManager.removeProperty(ThreadConstants.USER_SESSION_ID);
			}
		});
	}

	private static String run(String name, String... args) {
		// Each argument is raw macro text: a quoted literal, null, or a nested #(...) call.
		return QueryWhereMethodManager.getInstance().executeMethod(name, args);
	}

	@Test
	void macrosEvaluate() {
		LocalDate today = LocalDate.now();
		assertEquals(today.toString(), run("today"));
		// 2024 is a leap year, so endMth of a February date gives the 29th.
		assertEquals("2024-02-01", run("beginMth", "'2024-02-15'"));
		assertEquals("2024-02-29", run("endMth", "'2024-02-15'"));
		assertEquals("2024-01-01", run("beginYear", "'2024-02-15'"));
		assertEquals("2024-12-31", run("endYear", "'2024-02-15'"));
		assertEquals("1900-01-01", run("dateNull"));
		// The nested #(today) is evaluated first, so this yields the first day of the current
		// month.
		assertEquals(today.withDayOfMonth(1).toString(), run("beginMth", "#(today)"));
		assertEquals("2024-01-31x", run("concat", "#(endMth, '2024-01-05')", "'x'"));
		// A null argument makes concat give the empty string rather than "x".
		assertEquals("", run("concat", "null", "'x'"));
		// The groups come back quoted and comma-joined, ready for an IN list.
		assertEquals(List.of("u1", "'g1','g2'"), asUser(() -> List.of(run("currentUser"), run("currentUserGroup"))));
		// An unknown macro or a wrong argument count gives null, while a date that cannot be
		// parsed gives the empty string.
		assertNull(run("noSuchMacro"));
		assertNull(run("today", "'x'"));
		assertEquals("", run("beginMth", "'not a date'"));
		// Splits only at top-level commas and trims each part, keeping quoted text and nested
		// calls whole.
		assertEquals(List.of("a", "'b,c'", "#(x, y)"), QueryBuilder.split(" a, 'b,c', #(x, y)"));
	}

	@Test
	void whereItemsBecomeTheHqlWhereText() {
		QueryTable qt = new QueryTable();
		qt.tableId = TABLE_ID;
		qt.fields = List.of("Code", "Address.City");
		QueryWhereItem code = qt.createWhereItem("Code");
		// Two values joined by or: A* becomes "like A%" as p0, and the quoted 'B,1' becomes an
		// equality with B,1 as p1.
		code.setValue(List.of("A*", "'B,1'"));
		// Bracket2 opens two brackets before this item; the closing ones come from Name and
		// OpenDate.
		code.leftBracket = QueryWhereLeftBracket.Bracket2;
		QueryWhereItem name = qt.createWhereItem("Name");
		// A date-null value matches either null or the empty string, so p2 is "".
		name.setValue(SysDateHelper.dateNull());
		name.andOr = QueryWhereAndOr.Or;
		name.rightBracket = QueryWhereRightBracket.Bracket1;
		QueryWhereItem date = qt.createWhereItem("OpenDate");
		// The macro is evaluated before binding: beginMth of 2024-03-15 gives the Date 2024-03-01
		// as p3.
		date.fieldValue = "#(beginMth,'2024-03-15')";
		date.rightBracket = QueryWhereRightBracket.Bracket1;
		// currentUserGroup yields 'g1','g2', which becomes two equalities p4 and p5 joined by or
		// inside their own brackets.
		qt.createWhereItem("Address.City").fieldValue = "#(currentUserGroup)";
		assertThrows(ERPException.class, () -> qt.createWhereItem("NoSuchField"));

		List<?> rows = asUser(() -> {
			RecOrder order = newOrder("A1", null);
			order.setOpenDate(Date.valueOf("2024-03-01"));
			order.setAddress(new DataType_Address());
			order.getAddress().setCity("g2");
			order.insert();
			// C1 keeps the default OpenDate and has no city, so it fails both the date and the
			// city terms.
			newOrder("C1", null).insert();
			QueryHqlObject qho = QueryBuilder.createQueryHqlObject(qt);
			assertEquals(QueryType.Properties, qho.queryType);
			// The order by comes from the table's index, Name DESC then Code ASC, as
			// DatabaseHelperTest also checks.
			assertEquals("SELECT Code,Address.City FROM dravedor.erp.layers.rec.tables.RecOrder WHERE "
					+ "(((Code like :p0 or Code = :p1) or (Name is null or Name = :p2)) and OpenDate = :p3)"
					+ " and (Address.City = :p4 or Address.City = :p5) order by Name DESC,Code ASC", qho.hql);
			assertEquals(Map.of("p0", "A%", "p1", "B,1", "p2", "", "p3", Date.valueOf("2024-03-01"), "p4", "g1", "p5", "g2"), qho.params);
			// Runs the built HQL with its parameters, reading from row 0 with at most 10 rows.
			return DAOHelper.getPropertiesListAliasMap(qho.hql, qho.params, 0, 10);
		});
		assertEquals(List.of(Map.of("Code", "A1", "Address.City", "g2")), rows);

		// a value that is not of the field's type
		qt.queryWhere.clear();
		// Amount is numeric, so "abc" fails when the HQL object is built, not when the where item
		// is created.
		qt.createWhereItem("Amount").fieldValue = "abc";
		assertThrows(ERPException.class, () -> QueryBuilder.createQueryHqlObject(qt));
	}
}
