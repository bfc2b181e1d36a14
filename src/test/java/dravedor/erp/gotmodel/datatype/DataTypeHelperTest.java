/*
 * Checks how DataTypeHelper turns client strings into typed values and back, and how it builds a
 * component object from a field map. The component case registers a LayerClassLocator in
 * ObjectContainer, and the after-each hook clears it.
 */
package dravedor.erp.gotmodel.datatype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.LayerClassType;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.util.SysDateHelper;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DataTypeHelperTest {
	public static class Address {
		private String city;

		public String getCity() { return city; }

		public void setCity(String city) { this.city = city; }
	}

	@AfterEach
	void remove() {
		// Clears the container so the locator registered in castsClientStrings does not leak into
		// later tests.
		ObjectContainer.clear();
	}

	@Test
	void castsClientStrings() {
		assertEquals(new BigDecimal("1.50"), DataTypeHelper.cast(DravedorDataType.TypeDecimal, "1.50", false, true));
		assertSame(SysDateHelper.dateNull(), DataTypeHelper.castDate(" "));
		// An empty string with the flags true, true gives null.
		assertNull(DataTypeHelper.cast(DravedorDataType.TypeLong, "", true, true));
		// With both flags false, the unparseable "x" gives null, while castLong on the same text
		// throws.
		assertNull(DataTypeHelper.cast(DravedorDataType.TypeLong, "x", false, false));
		assertThrows(ERPException.class, () -> DataTypeHelper.castLong("x"));
		assertEquals("2024-02-29", DataTypeHelper.castToString(DravedorDataType.TypeDate, java.sql.Date.valueOf("2024-02-29")));
		assertEquals("08:30:00", DataTypeHelper.castToString(DravedorDataType.TypeTime, DataTypeHelper.castTime("08:30:00")));
		assertEquals(DravedorDataType.TypeEnum, DravedorDataType.getEnum("Enum"));

		ObjectContainer.registerInstance(LayerClassLocator.class, new LayerClassLocator() {
			// Only the entity name Address resolves, to the nested class. castComponent then fills
			// that class from the map.
			public Class<?> getLayerClass(LayerClassType classType, String entityName) { return "Address".equals(entityName) ? Address.class : null; }
			public Class<?> getLayerClass(String classFullName) { return null; }
			public Class<?> getLayerClassById(String entityId) { return null; }
			public void resetAll() { }
		});
		// The map key City reaches the city property through setCity, as the next assertion shows.
		Object address = DataTypeHelper.castComponent("Address", Collections.singletonMap("City", "杭州"));
		assertEquals("杭州", ((Address) address).getCity());
	}
}
