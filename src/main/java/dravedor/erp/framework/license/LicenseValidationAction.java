/*
 * Strategy invoked by DravedorLicense.validate to act on the license status.
 */
package dravedor.erp.framework.license;

/**
 * License校验的处理动作
 */
public interface LicenseValidationAction {
	void validate(DravedorLicense license);
}
