/*
 * stream lists the constants in declaration order, which GOTHelper's findFirst search follows.
 */
package dravedor.erp.gotmodel.core;

import java.util.stream.Stream;

/**
 * GOT实体类型，与LayerClassType同名的常量名称一致
 */
public enum EntityType {
	Enum, DataType, Table, Form, Report, MenuItem, Menu, Class;

	public static Stream<EntityType> stream() {
		return Stream.of(values());
	}
}
