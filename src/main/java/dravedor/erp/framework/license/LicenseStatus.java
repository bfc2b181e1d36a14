/*
 * Possible outcomes of reading and checking the license.
 */
package dravedor.erp.framework.license;

/**
 * License状态
 */
public enum LicenseStatus {
	Valid, LicenseNotFound, InvalidLicense, LicenseExpired
}
