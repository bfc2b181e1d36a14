/*
 * Checks the framework license against the copied home. With no license file the status is
 * LicenseNotFound and validate throws the not-found message. After a plain-text file is written
 * the status turns InvalidLicense and validate throws the invalid-license message.
 */
package dravedor.erp.framework.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.exception.ERPException;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LicenseManagerTest extends HomeTestBase {

	@Test
	void refusesWithoutAndWithLicenseFile() throws Exception {
		DravedorLicense license = LicenseManager.getFrameworkLicense();
		assertEquals(LicenseStatus.LicenseNotFound, license.getLicenseStatus());
		ERPException notFound = assertThrows(ERPException.class, license::validate);
		assertEquals("无法找到License文件，请检查License文件！", notFound.getMessage());

		File file = new File(home, LicenseManager.LICENSE_FILE);
		Files.write(file.toPath(), "any text".getBytes());
		// Fetched again so the status reflects the file just written.
		license = LicenseManager.getFrameworkLicense();
		assertEquals(LicenseStatus.InvalidLicense, license.getLicenseStatus());
		ERPException invalid = assertThrows(ERPException.class, license::validate);
		assertEquals("License无效，请更新License文件！", invalid.getMessage());
	}
}
