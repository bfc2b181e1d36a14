/*
 * Pairs a license status with the action that decides whether that status is acceptable.
 */
package dravedor.erp.framework.license;

/**
 * 框架License
 */
public class DravedorLicense {
	private final LicenseStatus licenseStatus;
	private final LicenseValidationAction validationAction;

	DravedorLicense(LicenseStatus licenseStatus, LicenseValidationAction validationAction) {
		this.licenseStatus = licenseStatus;
		this.validationAction = validationAction;
	}

	public LicenseStatus getLicenseStatus() { return this.licenseStatus; }

	/**
	 * 按License状态执行校验动作，不通过时抛出异常
	 */
	public void validate() {
		// Passes itself so the action can read the status.
		this.validationAction.validate(this);
	}
}
