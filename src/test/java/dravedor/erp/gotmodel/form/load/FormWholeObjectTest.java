/*
 * Opens form 4901 for the demo user through FormWholeObject and checks its parts: the standard
 * description, the prefetched init results, the user settings, and the item authorities per group
 * and per user. A second open that passes back each part's md5 gets same flags and null parts
 * instead of the data. Authority rows for one menu item are written before the tests and deleted
 * after them. The data-set view form is checked the same way through its own FormWholeObject.
 */
package dravedor.erp.gotmodel.form.load;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.data.DravedorHibernateSessionFactory;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.form.FormTestBase;

import java.util.List;
import java.util.Map;

import org.hibernate.StatelessSession;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Opening a form for a client; each part comes back again only when its md5 differs. */
class FormWholeObjectTest extends FormTestBase {
	private static final String MENU_ITEM = "form-test-menu";

	@BeforeAll
	static void grant() {
		// Group clerks is readOnly on item 3 and hidden on item 1; user demo, with an empty group,
		// is hidden on item 1.
		authority("insert into sys_formitemauthority (menuItemId, userGroupId, userId, formItemId, authority) values "
				+ "(:m, 'clerks', '', '3', 'readOnly'), (:m, 'clerks', '', '1', 'hidden'), (:m, '', 'demo', '1', 'hidden')");
	}

	@AfterAll
	static void revoke() {
		authority("delete from sys_formitemauthority where menuItemId = :m");
	}

	private static void authority(String sql) {
		asUser(() -> {
			// A stateless session of the current data area, with its own transaction committed
			// here, so later form opens read the rows.
			try (StatelessSession session = DataAreaObjectContainer.getCurrentDataAreaInstance(DravedorHibernateSessionFactory.class)
					.openStatelessSession()) {
				session.getTransaction().begin();
				session.createNativeQuery(sql).setParameter("m", MENU_ITEM).executeUpdate();
				session.getTransaction().commit();
			}
			return null;
		});
	}

	@Test
	void partsAreFilledThenReportedSameByTheirMd5() {
		// Null md5s request every part, and each user group is given with an empty md5.
		FormWholeObject first = asUser(() -> new FormWholeObject(MENU_ITEM, FORM_ID, "demo", null, null, null, Map.of("clerks", "", "guests", "")));
		FormObjectStandard standard = first.formObjectStandard;
		assertFalse(first.sameFormObjectStandard);
		// formNodeList holds the ids 1, 2 and 3 of the form design's items.
		assertArrayEquals(new String[] { "1", "2", "3" }, standard.formNodeList);
		assertEquals("Amount", standard.mapItemProperty.get("1").get("DataType"));
		// Query tables are keyed by form id and data source id, as in 4901_1.
		assertEquals("RecOrder", standard.mapQueryTable.get(FORM_ID + "_1").aliasName);
		assertEquals(List.of("afterInit", "beforeInit", "summarize"), standard.listRemoteMethods.stream().map(m -> m.methodName).toList());
		assertTrue(standard.formXML.startsWith("<Form id=\"4901\""));
		assertTrue(first.formPrefetchCommandResult.commandResults.get("beforeInit").commands.stream().anyMatch(c -> "setFormTitle".equals(c.cmd)));
		assertTrue(first.formPrefetchCommandResult.commandResults.containsKey("afterInit"));
		assertTrue(first.formObjectUserSet.mapUserQueryDefault.containsKey(FORM_ID + "_1"));
		// a group with no authorities set gets none; the user's own authorities come under form_user
		assertEquals(Map.of("clerks", false, FORM_ID + "_demo", false), first.mapSameFormObjectAuthority);
		// The user's own entry lists only its hidden item 1, and the clerks group lists both its
		// rows, item 1 before item 3.
		assertEquals(List.of(Map.of("formItemId", "1", "authority", "hidden")), first.mapFormObjectAuthority.get(FORM_ID + "_demo").listUserAuthority);
		assertEquals(List.of(Map.of("formItemId", "1", "authority", "hidden"), Map.of("formItemId", "3", "authority", "readOnly")),
				first.mapFormObjectAuthority.get("clerks").listUserGroupAuthority);

		// Passing back each md5 from the first open makes every part compare the same.
		FormWholeObject again = asUser(() -> new FormWholeObject(MENU_ITEM, FORM_ID, "demo", standard.md5, first.formPrefetchCommandResult.md5,
				first.formObjectUserSet.md5, Map.of("clerks", first.mapFormObjectAuthority.get("clerks").md5,
						FORM_ID + "_demo", first.mapFormObjectAuthority.get(FORM_ID + "_demo").md5)));
		assertTrue(again.sameFormObjectStandard && again.sameFormPrefetchCommandResult && again.sameFormObjectUserSet);
		assertNull(again.formObjectStandard);
		assertNull(again.formPrefetchCommandResult);
		assertNull(again.formObjectUserSet);
		assertEquals(Map.of("clerks", true, FORM_ID + "_demo", true), again.mapSameFormObjectAuthority);
		// Authorities that compare the same are left out of the map.
		assertEquals(Map.of(), again.mapFormObjectAuthority);
	}

	@Test
	void userAuthorityAndUnopenedForms() {
		FormObjectAuthority user = asUser(() -> new FormObjectAuthority(MENU_ITEM, null, "demo"));
		assertEquals(List.of(Map.of("formItemId", "1", "authority", "hidden")), user.listUserAuthority);
		// A user with no authority rows gets allNone.
		assertTrue(asUser(() -> new FormObjectAuthority(MENU_ITEM, null, "nobody")).allNone);
		// prefetch reads the standard part that opening the form caches
		assertThrows(ERPException.class, () -> new FormPrefetchCommandResult("40000039"));
		// An unknown form id also throws.
		assertThrows(ERPException.class, () -> new FormObjectStandard("missing"));
	}

	@Test
	void dataSetViewSendsItsStandardAndPrefetchParts() {
		// The data-set view takes a data-set name instead of a menu item and form id, and it has
		// no user set or authority parts.
		dravedor.erp.gotmodel.form.load.dataset.FormWholeObject first = asUser(
				() -> new dravedor.erp.gotmodel.form.load.dataset.FormWholeObject("orders", "demo", null, null));
		assertEquals("orders", first.formObjectStandard.dataSetName);
		assertEquals(List.of("afterInit", "beforeInit"), first.formObjectStandard.listRemoteMethods.stream().map(m -> m.methodName).toList());
		// Both init methods are prefetched, giving two command results.
		assertEquals(2, first.formPrefetchCommandResult.commandResults.size());
		dravedor.erp.gotmodel.form.load.dataset.FormWholeObject again = asUser(() -> new dravedor.erp.gotmodel.form.load.dataset.FormWholeObject(
				"orders", "demo", first.formObjectStandard.md5, first.formPrefetchCommandResult.md5));
		assertTrue(again.sameFormObjectStandard && again.sameFormPrefetchCommandResult);
		assertNull(again.formObjectStandard);
	}
}
