/*
 * Declares an empty public class with no fields or methods.
 */
package demo.layers.app.forms.Order;

public class Form_Order {
}
