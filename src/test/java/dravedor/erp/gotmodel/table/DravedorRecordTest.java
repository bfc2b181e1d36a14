/*
 * Stores RecOrder records through Hibernate in the demo data area. It checks the eight before and
 * after events a table listener receives, update mode, nested tts transaction calls, and that an
 * exception thrown by a before listener stops a write. Each inDataArea call is a separate step. A
 * record to change is read after ttsBegin and selectForUpdate(true), and is updated or deleted
 * before ttsCommit. The second test also shows that a record read without update mode cannot be
 * updated or deleted.
 */
package dravedor.erp.gotmodel.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.hibernate.MappingUtils;
import dravedor.erp.gotmodel.event.table.DravedorRecordAfterDeleteEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordAfterInitEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordAfterInsertEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordAfterUpdateEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordBeforeDeleteEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordBeforeInitEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordBeforeInsertEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordBeforeUpdateEvent;
import dravedor.erp.gotmodel.event.table.DravedorRecordEventListener;
import dravedor.erp.gotmodel.util.SysDateHelper;
import dravedor.erp.layers.rec.datatypes.DataType_Address;
import dravedor.erp.layers.rec.tables.RecOrder;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Records of a layer's table class stored through Hibernate, with their eight events. */
class DravedorRecordTest extends RecordTestBase {

	@BeforeAll
	static void start() throws IOException {
		startServer();
	}

	@AfterAll
	static void stop() {
		stopServer();
	}

	/** Records the hooks called for the table RecOrder. */
	static class Recorder extends DravedorRecordEventListener {
		final List<String> events = new ArrayList<>();

		Recorder() {
			// Only events for the table RecOrder reach this listener.
			super(RecOrder.class);
		}

		@Override protected void onBeforeInit(DravedorRecordBeforeInitEvent e) { events.add("BeforeInit"); }
		@Override protected void onAfterInit(DravedorRecordAfterInitEvent e) { events.add("AfterInit"); }
		@Override protected void onBeforeInsert(DravedorRecordBeforeInsertEvent e) { events.add("BeforeInsert"); }
		@Override protected void onAfterInsert(DravedorRecordAfterInsertEvent e) { events.add("AfterInsert"); }
		@Override protected void onBeforeUpdate(DravedorRecordBeforeUpdateEvent e) { events.add("BeforeUpdate"); }
		@Override protected void onAfterUpdate(DravedorRecordAfterUpdateEvent e) { events.add("AfterUpdate"); }
		@Override protected void onBeforeDelete(DravedorRecordBeforeDeleteEvent e) { events.add("BeforeDelete"); }
		@Override protected void onAfterDelete(DravedorRecordAfterDeleteEvent e) { events.add("AfterDelete"); }
	}

	private static String byRecId(String recId) {
		// The entity name is taken from the mapping rather than written as RecOrder.
		return String.format("from %s t where t.RecId='%s'", MappingUtils.getMappingEntityName("RecOrder"), recId);
	}

	@Test
	void recordIsInsertedReadUpdatedAndDeletedWithItsEvents() {
		Recorder recorder = new Recorder();
		// Added before the first step, so the init events of newOrder are recorded too.
		ApplicationEventHelper.addApplicationListener(recorder);
		String recId = inDataArea(DEMO, () -> {
			// A new order starts with OpenDate at the null date and Amount at zero.
			RecOrder order = newOrder("R001", "甲");
			assertEquals(SysDateHelper.dateNull(), order.getOpenDate());
			assertEquals(BigDecimal.ZERO, order.getAmount());
			order.setAmount(new BigDecimal("12.50"));
			order.setAddress(new DataType_Address());
			order.getAddress().setCity("上海");
			order.insert();
			return order.getRecId();
		});
		inDataArea(DEMO, () -> {
			DravedorRecord.ttsBegin();
			// Update mode is set on a fresh instance and still lets the record read next be
			// updated.
			new RecOrder().selectForUpdate(true);
			RecOrder read = DAOHelper.getUniqueRecord(RecOrder.class, byRecId(recId));
			Map<String, Object> map = read.castToMap();
			assertEquals("甲", map.get("Name"));
			assertEquals(new BigDecimal("12.50"), map.get("Amount"));
			assertEquals(false, map.get("Blocked"));
			// recVersion is 0 after the insert; after one update it becomes 1, checked in the next
			// step.
			assertEquals(0, map.get("recVersion"));
			assertEquals("上海", read.getAddress().getCity());
			read.setName("乙");
			read.update();
			DravedorRecord.ttsCommit();
			return null;
		});
		inDataArea(DEMO, () -> {
			DravedorRecord.ttsBegin();
			new RecOrder().selectForUpdate(true);
			RecOrder read = DAOHelper.getUniqueRecord(RecOrder.class, byRecId(recId));
			assertEquals("乙", read.getName());
			assertEquals(1, read.getRecVersion());
			read.delete();
			DravedorRecord.ttsCommit();
			// Once committed, the delete leaves nothing to read, so getUniqueRecord returns null.
			assertNull(DAOHelper.getUniqueRecord(RecOrder.class, byRecId(recId)));
			// the mapping names the table and its columns as DatabaseHelper does
			List<?> columns = DravedorRecord.currentSession().getSession(DravedorRecord.SESSION_KEY).createNativeQuery(
					"select column_name from information_schema.columns where table_schema=database() and table_name='RecOrder'").list();
			// Address is stored flat as Address_City and Address_Street, matching
			// DatabaseHelper.getFieldName.
			assertTrue(columns.containsAll(List.of("RecId", "recVersion", "Code", "OpenDate", "Address_City", "Address_Street")));
			return null;
		});
		// A single init pair: neither the fresh RecOrder instances nor the records read back added
		// init events.
		assertEquals(List.of("BeforeInit", "AfterInit", "BeforeInsert", "AfterInsert", "BeforeUpdate", "AfterUpdate",
				"BeforeDelete", "AfterDelete"), recorder.events);
	}

	@Test
	void writesNeedUpdateModeAndABeforeListenerCanStopThem() {
		assertEquals(ERPExceptionType.ERROR,
				assertThrows(ERPException.class, () -> new DravedorRecordEventListener("no-such-table")).getExceptionType());
		ApplicationEventHelper.addApplicationListener(new DravedorRecordEventListener(TABLE_ID) {
			@Override
			protected void onBeforeInsert(DravedorRecordBeforeInsertEvent e) {
				// Refuses only the code BAD, so R002 is inserted as usual.
				if ("BAD".equals(((RecOrder) e.getDravedorRecord()).getCode()))
					throw new ERPException("不允许");
			}
		});
		inDataArea(DEMO, () -> {
			RecOrder order = newOrder("R002", "丙");
			// A plain insert needs no transaction or update mode.
			order.insert();
			// update mode needs a transaction
			assertThrows(ERPException.class, () -> order.selectForUpdate(true));
			DravedorRecord.ttsBegin();
			RecOrder read = DAOHelper.getUniqueRecord(RecOrder.class, byRecId(order.getRecId()));
			read.setName("戊");
			// read was fetched without update mode, so both update and delete are refused.
			assertThrows(ERPException.class, read::update);
			assertThrows(ERPException.class, read::delete);
			order.setName("己");
			DravedorRecord.ttsCommit();
			// update mode set in a rolled-back inner level can be set again by the outer one
			DravedorRecord.ttsBegin();
			DravedorRecord.ttsBegin();
			order.selectForUpdate(true);
			DravedorRecord.ttsRollback();
			order.selectForUpdate(true);
			DravedorRecord.ttsRollback();
			// The listener's exception from BeforeInsert stops the insert and reaches the caller.
			assertThrows(ERPException.class, () -> newOrder("BAD", "丁").insert());
			return null;
		});
		List<Long> counts = inDataArea(DEMO, () -> DAOHelper.getPropertiesList(
				"SELECT COUNT(*) FROM RecOrder WHERE Code IN ('R002','BAD') GROUP BY Code", null));
		assertEquals(List.of(1L), counts);
		// neither the refused update nor a change without update reaches the row
		assertEquals(List.of("丙"), inDataArea(DEMO, () -> DAOHelper.getPropertiesList("SELECT Name FROM RecOrder WHERE Code = 'R002'", null)));
	}
}
