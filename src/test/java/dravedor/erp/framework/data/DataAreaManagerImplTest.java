/*
 * Registers listeners for the initialized and destroy events, starts both data areas, then checks
 * what each event saw on its thread and the state each area is left in. Each initialized event
 * must run inside its own area under an admin service session whose id starts with service_ and is
 * gone afterwards. Each area must be Initialized, with a DAO, a task manager and a Hibernate
 * session factory that reaches the database. After stopping, each destroy event must have run
 * inside its own area, and every collected factory must be closed.
 */
package dravedor.erp.framework.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.event.DataAreaDestroy;
import dravedor.erp.framework.event.DataAreaIntializedEvent;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.framework.task.TaskManager;
import dravedor.erp.gotmodel.table.DAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Both data areas come up and go down. */
class DataAreaManagerImplTest extends DataAreaTestBase {

	@Test
	void dataAreasAreInitializedAndDestroyed() throws Exception {
		// Each entry holds, in order, the event area, current area, session id, user id and user
		// session id; the loop reads them back by index.
		List<String[]> initialized = new ArrayList<>();
		List<String> destroyed = new ArrayList<>();
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<DataAreaIntializedEvent>() {
			@Override
			public void onApplicationEvent(DataAreaIntializedEvent event) {
				UserSession session = UserSession.current();
				initialized.add(new String[] { event.getDataArea(), DataAreaHelper.getCurrentDataArea(),
						ThreadLocalManager.getDravedorSessionId(), session.getUserId(), session.getUserSessionId() });
			}
		});
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<DataAreaDestroy>() {
			@Override
			public void onApplicationEvent(DataAreaDestroy event) {
				destroyed.add(event.getDataArea() + "/" + DataAreaHelper.getCurrentDataArea());
			}
		});

		startDataAreas();
		// Declared outside the try so the factories can still be checked as closed after
		// stopDataAreas runs.
		Map<String, DravedorHibernateSessionFactory> factories = new HashMap<>();
		try {
			DataAreaManager manager = ObjectContainer.getInstance(DataAreaManager.class);
			assertEquals(2, initialized.size());
			for (String[] event : initialized) {
				String area = event[0];
				assertEquals(area, event[1]);
				assertNotNull(event[2]);
				assertEquals("admin", event[3]);
				assertTrue(event[4].startsWith("service_"));
				// the temporary admin service session is gone
				assertNull(ObjectContainer.getInstance(UserSessionManager.class, area).getSession(event[4]));

				assertEquals(DataAreaRunningStatus.Initialized, manager.getDataArea(area).getRunningStatus());
				assertEquals("{baseURL}/DravedorERP", manager.getDataArea(area).getServiceURL());
				assertNotNull(ObjectContainer.getInstance(DAO.class, area));
				assertNotNull(ObjectContainer.getInstance(TaskManager.class, area));
				DravedorHibernateSessionFactory factory = ObjectContainer.getInstance(DravedorHibernateSessionFactory.class, area);
				// A stateless session running select 1 proves the factory reaches the database;
				// try-with-resources closes it before the next area.
				try (org.hibernate.StatelessSession session = factory.openStatelessSession()) {
					assertEquals(1, ((Number) session.createNativeQuery("select 1").uniqueResult()).intValue());
				}
				factories.put(area, factory);
			}
			assertEquals(Set.of(DEMO, SECOND), factories.keySet());
		} finally {
			stopDataAreas();
		}
		// Set.copyOf ignores the order of the destroy events; each entry joins event area and
		// current area, so demo/demo shows the event ran inside its own area.
		assertEquals(Set.of("demo/demo", "second/second"), Set.copyOf(destroyed));
		factories.values().forEach(f -> assertTrue(f.getSessionFactory().isClosed()));
	}
}
