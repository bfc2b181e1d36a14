/*
 * Exercises the per-user settings helpers for query, export and design sets, and the
 * FormObjectUserSet that gathers them when a form is opened. Each helper saves XML under a key, an
 * owner and a set name, and can mark one set as that owner's default. Lists and defaults name a
 * set as owner and set name joined by a space. The three kinds are kept apart, so a set saved
 * through one helper does not show in another helper's list. The second test opens FORM_ID through
 * the menu "menu" as the user demo.
 */
package dravedor.erp.gotmodel.form.userset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.form.FormTestBase;
import dravedor.erp.gotmodel.form.load.FormObjectUserSet;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** User settings of forms saved, listed, loaded and deleted through the helpers, and read back for opening a form. */
class UserSetTest extends FormTestBase {
	/**
	 * Key under which FormObjectUserSet files the query and export sets of FORM_ID, as the map
	 * lookups in the second test show.
	 */
	private static final String KEY = FORM_ID + "_1";
	private static final String SETS = "sets";

	@Test
	void settingsAreSavedListedLoadedAsDefaultAndDeleted() {
		asUser(() -> {
			// The final true makes "open" the default, so getDefault gives "demo open" and
			// loadDefault gives its XML.
			assertTrue(UserSetFormQueryHelper.save(SETS, "demo", "open", "<query field=\"Code\" value=\"L*\"/>", true));
			assertTrue(UserSetFormQueryHelper.save(SETS, "demo", "all", "<query/>", false));
			assertTrue(UserSetFormExportHelper.save(SETS, "demo", "csv", "<export/>", false));
			assertEquals("demo open", UserSetFormQueryHelper.getDefault(SETS, "demo"));
			assertEquals("<query field=\"Code\" value=\"L*\"/>", UserSetFormQueryHelper.loadDefault(SETS, "demo"));
			// The order of getOwnerList is not relied on, hence the sort before comparing.
			assertEquals(List.of("demo all", "demo open"), UserSetFormQueryHelper.getOwnerList(SETS, "demo").stream().sorted().toList());
			assertEquals(List.of("demo csv"), UserSetFormExportHelper.getOwnerList(SETS, "demo"));
			// Empty because only query and export sets were saved under SETS.
			assertEquals(List.of(), UserSetFormDesignHelper.getOwnerList(SETS, "demo"));
			// deleting the default set also unsets the default
			assertTrue(UserSetFormQueryHelper.delete(SETS, "demo", "open"));
			assertNull(UserSetFormQueryHelper.getDefault(SETS, "demo"));
			assertNull(UserSetFormQueryHelper.load(SETS, "demo", "open"));
			assertTrue(UserSetFormQueryHelper.delete(SETS, "demo", "all") && UserSetFormExportHelper.delete(SETS, "demo", "csv"));
			// names with path characters and paths out of the folder are refused
			assertThrows(ERPException.class, () -> UserSetFormDesignHelper.save(FORM_ID, "demo", "a/b", "<d/>", false));
			assertThrows(ERPException.class, () -> UserSetFormDesignHelper.getList("../..", "x"));
			return null;
		});
	}

	@Test
	void openingAFormReadsTheDefaultAndOwnSets() {
		FormObjectUserSet userSet = asUser(() -> {
			// The _default owner's design is marked default; demo saves no design, so opening the
			// form falls back to this one.
			UserSetFormDesignHelper.save(FORM_ID, "_default", "standard", "<design/>", true);
			UserSetFormQueryHelper.save(KEY, "demo", "mine", "<query/>", true);
			UserSetFormExportHelper.save(KEY, "demo", "csv", "<export/>", true);
			// Another owner's set, which must not appear among demo's own sets.
			UserSetFormQueryHelper.save(KEY, "other", "theirs", "<query a=\"1\"/>", false);
			return new FormObjectUserSet(FORM_ID, "menu", "demo");
		});
		// the user has no design of his own: the default user's is used
		assertEquals("<design/>", userSet.userFormDefault.xml);
		// The name stays null when the design is taken from the default owner.
		assertNull(userSet.userFormDefault.name);
		assertEquals("demo mine <query/>", userSet.mapUserQueryDefault.get(KEY).name + " " + userSet.mapUserQueryDefault.get(KEY).xml);
		// Only demo's own sets are listed, so "other theirs" is absent.
		assertEquals(Map.of("demo mine", "<query/>"), userSet.mapSelfUserQuery.get(KEY));
		assertEquals("demo csv", userSet.mapUserExportDefault.get(KEY).name);
		assertEquals(Map.of("demo csv", "<export/>"), userSet.mapSelfUserExport.get(KEY));
	}
}
