package dravedor.erp.gotmodel.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.DravedorServerEnvironmentImpl;
import dravedor.erp.framework.core.ObjectContainer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J37: 资源目录下附件的创建、列表、计数、重命名与删除
 */
public class AttachmentServiceTest extends HomeTestBase {
	private AttachmentService service;
	private File resourceDir;

	@BeforeEach
	void register() {
		DravedorEnvironment environment = new DravedorServerEnvironmentImpl(home);
		ObjectContainer.registerInstance(DravedorEnvironment.class, environment);
		// 与ERPServerManager启动时的注册相同；服务按接口取得，如ServiceDispatcher
		ObjectContainer.registerInstance(AttachmentService.class, new AttachmentServiceImpl());
		service = ObjectContainer.getInstance(AttachmentService.class);
		resourceDir = environment.getResourceDir();
	}

	@AfterEach
	void remove() {
		ObjectContainer.removeInstance(AttachmentService.class);
		ObjectContainer.removeInstance(DravedorEnvironment.class);
	}

	@Test
	void createListCountRenameDelete() throws Exception {
		assertTrue(service.createFile("attachments/order/1/b.txt", "乙".getBytes("UTF-8")));
		assertTrue(service.createFile("attachments/order/1/a.txt", new byte[] { 1 }));
		assertArrayEquals("乙".getBytes("UTF-8"), Files.readAllBytes(new File(resourceDir, "attachments/order/1/b.txt").toPath()));
		assertEquals(Arrays.asList("a.txt", "b.txt"), service.listAttachments("order/1"));
		assertEquals(2, service.sizeOfAttachments("order/1"));
		assertEquals(1, service.sizeOfAttachments("order"));

		assertTrue(service.renameFile("attachments/order/1/b.txt", "c.txt"));
		assertEquals(Arrays.asList("a.txt", "c.txt"), service.listAttachments("order/1"));
		assertTrue(service.deleteFile("attachments/order/1/a.txt"));
		assertEquals(Collections.singletonList("c.txt"), service.listAttachments("order/1"));
		assertFalse(service.deleteFile("attachments/order/1/a.txt"));
	}

	@Test
	void missingFolderAndFile() {
		assertEquals(0, service.sizeOfAttachments("order/9"));
		// 列表时创建不存在的目录
		assertEquals(Collections.emptyList(), service.listAttachments("order/9"));
		assertTrue(new File(resourceDir, "attachments/order/9").isDirectory());
		assertTrue(service.createFile("attachments/order/9/a.txt", new byte[0]));
		assertEquals(Collections.emptyList(), service.listAttachments("order/9/a.txt"));
		assertEquals(0, service.sizeOfAttachments("order/9/a.txt"));
	}

	@Test
	void pathsLeavingTheDirAreRefused() throws Exception {
		File outside = new File(home, "outside.txt");
		assertTrue(outside.createNewFile());
		assertFalse(service.createFile("../escape.txt", new byte[] { 1 }));
		assertFalse(new File(home, "escape.txt").exists());
		assertFalse(service.deleteFile("../outside.txt"));
		assertTrue(service.createFile("attachments/x.txt", new byte[] { 1 }));
		assertFalse(service.renameFile("attachments/x.txt", "../../outside2.txt"));
		assertTrue(new File(resourceDir, "attachments/x.txt").exists());
		assertFalse(service.renameFile("../outside.txt", "resource/moved.txt"));
		assertTrue(outside.exists());
		// 列表与计数限于attachments目录之内
		assertEquals(Collections.emptyList(), service.listAttachments(".."));
		File sibling = new File(resourceDir, "attachments2");
		assertTrue(sibling.mkdirs() && new File(sibling, "f.txt").createNewFile());
		assertEquals(0, service.sizeOfAttachments("../attachments2"));
		assertEquals(0, service.sizeOfAttachments(".."));
	}
}
