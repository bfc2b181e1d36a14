package dravedor.erp;

import dravedor.erp.framework.core.DravedorServerEnvironmentImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Copies the shipped home/ to a temporary folder and points dravedor.home at it (and the server's
 * work directory into it), so no test writes into the checkout or the shared temp folder.
 * MariaDB and Redis are the ones bin/services starts.
 */
public abstract class HomeTestBase {
	protected static File home;

	@BeforeAll
	static void copyHome() throws IOException {
		home = Files.createTempDirectory("dravedor-home").toFile();
		FileUtils.copyDirectory(new File("home"), home);
		System.setProperty(DravedorServerEnvironmentImpl.HOME_PROPERTY, home.getAbsolutePath());
		dravedor.erp.framework.util.FileUtils.setTempDirectory(new File(home, "work"));
	}

	@AfterAll
	static void deleteHome() throws IOException {
		FileUtils.deleteDirectory(home);
	}
}
