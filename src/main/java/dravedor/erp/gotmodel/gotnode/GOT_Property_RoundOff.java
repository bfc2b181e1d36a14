/*
 * Rounding choices whose names, apart from Empty, match java.math.RoundingMode modes.
 */
package dravedor.erp.gotmodel.gotnode;

/**
 * 取舍方法，Empty表示未设置
 */
public enum GOT_Property_RoundOff {
	Empty, HalfUp, HalfDown, HalfEven, Up, Down, Ceiling, Floor
}
