/*
 * Kinds of layer class, used with LayerClassLocator.getLayerClass.
 */
package dravedor.erp.framework.core;

/**
 * 层中类的类型，名称与EntityType一致
 */
public enum LayerClassType {
	Class, DataType, Table, Form, Report
}
