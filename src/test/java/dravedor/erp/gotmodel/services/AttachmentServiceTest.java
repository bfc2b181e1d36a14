/*
 * Checks AttachmentService on the resource folder of the data area in use. It creates, lists,
 * counts, renames and deletes files there, and refuses paths that lead outside. Before each test
 * the demo area is switched in through DataAreaSwitcher, which makes
 * FrameworkEnvironment.getResourceDir return home's resource/demo, and after each test it is
 * switched out. createFile, renameFile and deleteFile take paths from the resource folder that
 * include attachments/. listAttachments and sizeOfAttachments take paths below attachments.
 */
package dravedor.erp.gotmodel.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.data.DataAreaSwitcher;
import dravedor.erp.framework.data.DataAreaTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 当前账套资源目录下附件的创建、列表、计数、重命名与删除
 */
public class AttachmentServiceTest extends DataAreaTestBase {
	/**
	 * Key of the DataAreaSwitcher instance; the same key starts and ends the area, so the two
	 * calls pair up.
	 */
	private static final String SWITCHER = "6F8618FF-8B86-D011-B52D-00C06FC868FF";
	private AttachmentService service;
	private File resourceDir;

	@BeforeAll
	static void start() throws Exception {
		startDataAreas();
	}

	@AfterAll
	static void stop() {
		stopDataAreas();
	}

	@BeforeEach
	void useDemo() {
		ObjectContainer.getInstance(DataAreaSwitcher.class, SWITCHER).startUsingDataArea(DEMO);
		// 服务按接口取得，如ServiceDispatcher
		service = ObjectContainer.getInstance(AttachmentService.class);
		resourceDir = FrameworkEnvironment.getResourceDir();
		// Confirms the switch took effect before any file is written.
		assertEquals(new File(home, "resource/" + DEMO), resourceDir);
	}

	@AfterEach
	void endUsing() {
		ObjectContainer.getInstance(DataAreaSwitcher.class, SWITCHER).endUsingDataArea(DEMO);
	}

	@Test
	void createListCountRenameDelete() throws Exception {
		assertTrue(service.createFile("attachments/order/1/b.txt", "乙".getBytes("UTF-8")));
		assertTrue(service.createFile("attachments/order/1/a.txt", new byte[] { 1 }));
		assertArrayEquals("乙".getBytes("UTF-8"), Files.readAllBytes(new File(resourceDir, "attachments/order/1/b.txt").toPath()));
		// Names are listed in sorted order, not in the order they were created.
		assertEquals(Arrays.asList("a.txt", "b.txt"), service.listAttachments("order/1"));
		assertEquals(2, service.sizeOfAttachments("order/1"));
		// Counting covers direct entries only: order holds just the folder 1, so it counts 1,
		// while order/1 holds two files.
		assertEquals(1, service.sizeOfAttachments("order"));

		// The new name is a bare file name, so the file stays in the same folder.
		assertTrue(service.renameFile("attachments/order/1/b.txt", "c.txt"));
		assertEquals(Arrays.asList("a.txt", "c.txt"), service.listAttachments("order/1"));
		assertTrue(service.deleteFile("attachments/order/1/a.txt"));
		assertEquals(Collections.singletonList("c.txt"), service.listAttachments("order/1"));
		// Deleting a file that is already gone returns false rather than throwing.
		assertFalse(service.deleteFile("attachments/order/1/a.txt"));
	}

	@Test
	void missingFolderAndFile() {
		// A folder that does not exist counts 0.
		assertEquals(0, service.sizeOfAttachments("order/9"));
		// 列表时创建不存在的目录
		assertEquals(Collections.emptyList(), service.listAttachments("order/9"));
		assertTrue(new File(resourceDir, "attachments/order/9").isDirectory());
		assertTrue(service.createFile("attachments/order/9/a.txt", new byte[0]));
		// A path naming a file, not a folder, lists nothing and counts 0.
		assertEquals(Collections.emptyList(), service.listAttachments("order/9/a.txt"));
		assertEquals(0, service.sizeOfAttachments("order/9/a.txt"));
	}

	@Test
	void pathsLeavingTheDirAreRefused() throws Exception {
		File outside = new File(home, "outside.txt");
		assertTrue(outside.createNewFile());
		// A path climbing out of the resource folder is refused, and nothing is written above it.
		assertFalse(service.createFile("../escape.txt", new byte[] { 1 }));
		assertFalse(new File(home, "escape.txt").exists());
		assertFalse(service.deleteFile("../outside.txt"));
		assertTrue(service.createFile("attachments/x.txt", new byte[] { 1 }));
		// A rename whose target leaves the folder is refused, and the source stays where it was.
		assertFalse(service.renameFile("attachments/x.txt", "../../outside2.txt"));
		assertTrue(new File(resourceDir, "attachments/x.txt").exists());
		// A rename whose source lies outside is refused, and the outside file is untouched.
		assertFalse(service.renameFile("../outside.txt", "resource/moved.txt"));
		assertTrue(outside.exists());
		// 列表与计数限于attachments目录之内
		assertEquals(Collections.emptyList(), service.listAttachments(".."));
		File sibling = new File(resourceDir, "attachments2");
		assertTrue(sibling.mkdirs() && new File(sibling, "f.txt").createNewFile());
		// attachments2 starts with the same letters as attachments but lies outside it, so its
		// file is not counted.
		assertEquals(0, service.sizeOfAttachments("../attachments2"));
		assertEquals(0, service.sizeOfAttachments(".."));
	}
}
