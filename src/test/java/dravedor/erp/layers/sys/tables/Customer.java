/*
 * Empty table class with no fields, methods or superclass beyond Object.
 */
package dravedor.erp.layers.sys.tables;

public class Customer {
}
