/*
 * Checks that the base dir stays fixed while the resource and tmp dirs resolve under home to the
 * subfolder of whichever data area the switcher last started using. Ending the inner area restores
 * the outer one. Ending both leaves no current data area or session id on the thread.
 */
package dravedor.erp.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dravedor.erp.framework.data.DataAreaHelper;
import dravedor.erp.framework.data.DataAreaSwitcher;
import dravedor.erp.framework.data.DataAreaTestBase;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Resource and tmp dirs follow the data area in use. */
class MultiDataAreaDravedorServerEnvironmentImplTest extends DataAreaTestBase {

	@Test
	void dirsFollowTheDataAreaInUse() throws Exception {
		startDataAreas();
		try {
			DravedorEnvironment environment = ObjectContainer.getInstance(DravedorEnvironment.class);
			DataAreaSwitcher switcher = ObjectContainer.getInstance(DataAreaSwitcher.class, "6F8618FF-8B86-D011-B52D-00C06FC868FF");
			assertEquals(home, FrameworkEnvironment.getBaseDir());
			switcher.startUsingDataArea(DEMO);
			assertEquals(new File(home, "resource/demo"), FrameworkEnvironment.getResourceDir());
			assertEquals(new File(home, "tmp/demo"), environment.getTmpDir());
			switcher.startUsingDataArea(SECOND);
			assertEquals(new File(home, "resource/second"), environment.getResourceDir());
			assertEquals(new File(home, "tmp/second"), environment.getTmpDir());
			// Ending SECOND while DEMO is still in use falls back to the demo tmp dir, so the
			// switches nest.
			switcher.endUsingDataArea(SECOND);
			assertEquals(new File(home, "tmp/demo"), environment.getTmpDir());
			switcher.endUsingDataArea(DEMO);
			assertNull(DataAreaHelper.getCurrentDataArea());
			assertNull(ThreadLocalManager.getDravedorSessionId());
		} finally {
			stopDataAreas();
		}
	}
}
