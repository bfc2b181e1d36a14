package dravedor.erp.gotmodel.core;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.gotnode.FormItemRegistryImpl;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOTManagerImpl;
import dravedor.erp.gotmodel.gotnode.dynamic.FormItemRegistry;
import dravedor.erp.gotmodel.query.QueryWhereMethod;
import dravedor.erp.gotmodel.query.QueryWhereMethodImpl;
import dravedor.erp.gotmodel.services.GOTService;
import dravedor.erp.gotmodel.services.GOTServiceImpl;
import dravedor.erp.gotmodel.sqlquery.QueryConditionMethod;
import dravedor.erp.gotmodel.sqlquery.QueryConditionMethodImpl;

import java.io.File;

/**
 * 登记并初始化GOT模型的对象
 */
public final class GOTModelManager {
	/**
	 * 构造时添加事件侦听者，整个进程只建一个
	 */
	private static FormItemRegistry formItemRegistry;

	public static synchronized void registerObjects() {
		ObjectContainer.registerInstance(GOTManager.class, new GOTManagerImpl());
		ObjectContainer.registerInstance(LayeredGOTEntityManager.class, new LayeredGOTEntityManagerImpl());
		ObjectContainer.registerInstance(GOTService.class, new GOTServiceImpl());
		if (formItemRegistry == null) {
			formItemRegistry = new FormItemRegistryImpl();
		}
		ObjectContainer.registerInstance(FormItemRegistry.class, formItemRegistry);
		// 查询条件值中的方法
		ObjectContainer.registerInstance(QueryWhereMethod.class, new QueryWhereMethodImpl());
		ObjectContainer.registerInstance(QueryConditionMethod.class, new QueryConditionMethodImpl());
	}

	/**
	 * 加载根层sys的模型
	 */
	public static void init() {
		init(new File(FrameworkEnvironment.getBaseDir(), "layers/sys"));
	}

	/**
	 * 加载模型目录（含got/与resource/）中的GOT模型
	 */
	public static void init(File modelDir) {
		ObjectContainer.getInstance(GOTManager.class).loadModel(new File(modelDir, "got"));
	}

	public static void destroyModel() {
		ObjectContainer.getInstance(GOTManager.class).clear();
	}
}
