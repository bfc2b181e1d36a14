/*
 * Tests how sessions, transactions and records-for-update behave inside data-area runs. Each test
 * works inside inDataArea(DEMO, ...) from DataAreaTestBase, and the data areas are started once
 * for the class and stopped once after it. A nested run that keeps the thread's session id must
 * share the outer session. A run under a swapped id must get a different one, and every session
 * must be closed with the factory's session map empty afterwards. Other tests check which errors
 * pass through or get wrapped, how nested TTS levels begin, commit and roll back, and that a run
 * ending with an open transaction rolls it back.
 */
package dravedor.erp.gotmodel.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.data.DataAreaTestBase;
import dravedor.erp.framework.data.DravedorSession;
import dravedor.erp.framework.data.DravedorSessionCallBack;
import dravedor.erp.framework.data.DravedorSessionFactory;
import dravedor.erp.framework.data.DravedorSessionTemplate;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.LoginFailException;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.hibernate.Session;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DravedorSessionTemplate, DravedorSessionFactoryImpl and GOTDravedorSession's TTS levels. */
class GOTDravedorSessionTest extends DataAreaTestBase {
	/**
	 * Key handed to getSession for the Hibernate Session; every test and helper here uses this
	 * same key.
	 */
	private static final String KEY = "6F9619FF-8B86-D011-B42D-00C04FC964FF";

	/**
	 * Runs once for the whole class, so all tests share the started data areas and the tables they
	 * create must be dropped by the tests themselves.
	 */
	@BeforeAll
	static void start() throws IOException {
		startDataAreas();
	}

	@AfterAll
	static void stop() {
		stopDataAreas();
	}

	/**
	 * Looked up from ObjectContainer on each call instead of being held in a field.
	 */
	private static DravedorSessionFactory factory() {
		return ObjectContainer.getInstance(DravedorSessionFactory.class);
	}

	@Test
	void templateOpensOneSessionThatNestedRunsShare() {
		// An array because the lambdas cannot assign captured locals: slot 0 is the outer run, 1 a
		// nested run on the same id, 2 a nested run after the id is swapped.
		DravedorSession[] seen = new DravedorSession[3];
		inDataArea(DEMO, () -> {
			seen[0] = factory().getCurrentDravedorSession();
			DravedorSessionTemplate.run(() -> {
				seen[1] = factory().getCurrentDravedorSession();
			});
			// The outer session is still open here, inside the run; the check after the run ends
			// expects it closed.
			assertTrue(seen[0].getSession(KEY).isOpen());
			// a nested dispatch swaps the id: it gets its own session, and each is closed by reference
			String swapped = UUID.randomUUID().toString();
			// The new id also gets the DEMO property keyed by it, as the outer run has, before the
			// nested run starts.
			ThreadLocalManager.setDravedorSessionId(swapped);
			ThreadLocalManager.setProperty(swapped, DEMO);
			DravedorSessionTemplate.run(() -> {
				seen[2] = factory().getCurrentDravedorSession();
			});
			return null;
		});
		assertInstanceOf(GOTDravedorSession.class, seen[0]);
		assertSame(seen[0], seen[1]);
		assertNotSame(seen[0], seen[2]);
		assertFalse(seen[0].getSession(KEY).isOpen());
		// Both sessions are gone from the factory's map once the outer run returns.
		assertTrue(factory().getSessionMap().isEmpty());
		// The swapped id was set by the test itself, so the thread locals are cleared here.
		ThreadLocalManager.clear();
	}

	@Test
	void templatePassesErpAndLoginErrorsAndWrapsOthers() {
		LoginFailException loginFail = new LoginFailException("x");
		// LoginFailException and ERPException must come out of the run as the very same instances,
		// not wrapped.
		assertSame(loginFail, assertThrows(LoginFailException.class, () -> inDataArea(DEMO, () -> {
			throw loginFail;
		})));
		ERPException erp = new ERPException("y");
		assertSame(erp, assertThrows(ERPException.class, () -> inDataArea(DEMO, () -> {
			throw erp;
		})));
		Exception checked = new Exception("z");
		ERPException wrapped = assertThrows(ERPException.class, () -> inDataArea(DEMO,
				() -> DravedorSessionTemplate.run((DravedorSessionCallBack<Object>) () -> {
					throw checked;
				})));
		assertSame(checked, wrapped.getCause());
		// The session map is empty even after runs that ended by throwing.
		assertTrue(factory().getSessionMap().isEmpty());
	}

	@Test
	void ttsLevelsBeginCommitAndRollBack() {
		inDataArea(DEMO, () -> {
			GOTDravedorSession s = (GOTDravedorSession) factory().getCurrentDravedorSession();
			Session session = s.getSession(KEY);
			// Raw JDBC through doWork; "if not exists" lets the create succeed even when the table
			// is already there.
			session.doWork(c -> c.createStatement().execute("create table if not exists data_test_tts (id int primary key)"));
			try {
				// Trace: begin, begin gives level 2; the first commit only drops to level 1 with
				// the transaction still present; the second commit reaches level 0 and
				// getTransaction returns null.
				s.beginTransaction();
				s.beginTransaction();
				insert(session, 1);
				s.commitTransaction();
				assertEquals(1, s.getTTSLevel());
				assertTrue(s.existsTransaction());
				s.commitTransaction();
				assertEquals(0, s.getTTSLevel());
				assertNull(s.getTransaction());

				// an inner rollback makes the outer commit roll back
				s.beginTransaction();
				s.beginTransaction();
				insert(session, 2);
				s.rollbackTransaction();
				assertEquals(1, s.getTTSLevel());
				s.commitTransaction();
				s.beginTransaction();
				insert(session, 3);
				s.rollbackTransaction();
				assertFalse(s.existsTransaction());
				assertThrows(ERPException.class, s::commitTransaction);
				assertEquals(List.of(1), session.createNativeQuery("select id from data_test_tts").list());
			} finally {
				// In finally so the table is dropped even when an assertion above fails.
				session.doWork(c -> c.createStatement().execute("drop table data_test_tts"));
			}
			return null;
		});
	}

	@Test
	void aTransactionLeftOpenIsRolledBackWhenTheRunEnds() {
		// Each inDataArea call is a separate run, so the table is created in one run, used by
		// others and dropped in a last one.
		inDataArea(DEMO, () -> execute("create table if not exists data_test_open (id int primary key)"));
		try {
			// The first run throws after its insert, the second returns normally with its
			// transaction never committed; the query in a third run expects neither row 1 nor row
			// 2.
			assertThrows(ERPException.class, () -> inDataArea(DEMO, () -> {
				openTransactionAndInsert(1);
				throw new ERPException("失败");
			}));
			inDataArea(DEMO, () -> openTransactionAndInsert(2));
			assertEquals(List.of(), inDataArea(DEMO,
					() -> factory().getCurrentDravedorSession().getSession(KEY).createNativeQuery("select id from data_test_open").list()));
		} finally {
			inDataArea(DEMO, () -> execute("drop table data_test_open"));
		}
	}

	/**
	 * Returns null so the method reference fits a callback that must return a value.
	 */
	private static Object execute(String sql) {
		factory().getCurrentDravedorSession().getSession(KEY).doWork(c -> c.createStatement().execute(sql));
		return null;
	}

	/**
	 * Begins a transaction and inserts without committing, leaving the transaction open when the
	 * run ends.
	 */
	private static Object openTransactionAndInsert(int id) {
		GOTDravedorSession s = (GOTDravedorSession) factory().getCurrentDravedorSession();
		s.beginTransaction();
		s.getSession(KEY).createNativeQuery("insert into data_test_open (id) values (:id)").setParameter("id", id).executeUpdate();
		return null;
	}

	@Test
	void recordsReadForUpdateFollowTheTtsLevel() {
		inDataArea(DEMO, () -> {
			GOTDravedorSession s = (GOTDravedorSession) factory().getCurrentDravedorSession();
			// Two empty anonymous subclasses, used only as distinct record instances.
			DravedorRecord outer = new DravedorRecord() {
			};
			DravedorRecord inner = new DravedorRecord() {
			};
			// Registering a record for update at level 0, with no transaction, throws.
			assertThrows(ERPException.class, () -> s.registerInstanceForUpdate(outer));
			s.beginTransaction();
			s.registerInstanceForUpdate(outer);
			s.beginTransaction();
			s.registerInstanceForUpdate(inner);
			// Trace: inner was registered at level 2, so committing back to level 1 drops it while
			// outer, registered at level 1, stays until the last commit.
			assertTrue(s.shouldInstanceForUpdate(inner));
			s.commitTransaction();
			assertFalse(s.shouldInstanceForUpdate(inner));
			assertTrue(s.shouldInstanceForUpdate(outer));
			s.commitTransaction();
			assertFalse(s.shouldInstanceForUpdate(outer));
			return null;
		});
	}

	/**
	 * Native insert with a named parameter, inside whatever transaction the session currently has.
	 */
	private static void insert(Session session, int id) {
		session.createNativeQuery("insert into data_test_tts (id) values (:id)").setParameter("id", id).executeUpdate();
	}
}
