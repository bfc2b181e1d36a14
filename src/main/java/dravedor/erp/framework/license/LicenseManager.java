/*
 * Builds the framework license from whether the license file exists under the base directory.
 */
package dravedor.erp.framework.license;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.license.validate.DenyOfRequestAction;

import java.io.File;

/**
 * 读取基础目录下config/Dravedor.license的License
 */
public final class LicenseManager {
	public static final String LICENSE_FILE = "config/Dravedor.license";

	/**
	 * 没有License文件时状态为LicenseNotFound；本框架不带校验License的密钥，
	 * 存在的文件无法通过校验，状态为InvalidLicense
	 */
	public static DravedorLicense getFrameworkLicense() {
		File licenseFile = new File(FrameworkEnvironment.getBaseDir(), LICENSE_FILE);
		// Example: an existing file gives InvalidLicense, while a missing path or a directory
		// gives LicenseNotFound; Valid is never produced here.
		LicenseStatus status = licenseFile.isFile() ? LicenseStatus.InvalidLicense : LicenseStatus.LicenseNotFound;
		// Every license built here is validated by DenyOfRequestAction.
		return new DravedorLicense(status, new DenyOfRequestAction());
	}
}
