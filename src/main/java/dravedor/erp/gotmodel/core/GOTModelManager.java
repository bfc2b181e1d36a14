/*
 * Registers the GOT model services in ObjectContainer and drives model loading. registerObjects
 * must run before init or destroyModel, because those fetch GOTManager and the aggregators from
 * the container. init merges layer and solution models into one working directory, loads the got
 * subfolder from it and then resets the layer class locator. destroyModel only clears the loaded
 * model and leaves every registration in place.
 */
package dravedor.erp.gotmodel.core;

import dravedor.erp.framework.core.LayerAggregator;
import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.solution.SolutionAggregator;
import dravedor.erp.framework.util.FileUtils;
import dravedor.erp.gotmodel.form.DravedorFormProxyManager;
import dravedor.erp.gotmodel.form.DravedorFormProxyManagerImpl;
import dravedor.erp.gotmodel.form.load.FormAuthorityManager;
import dravedor.erp.gotmodel.form.load.FormAuthorityManagerImpl;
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
import dravedor.erp.gotmodel.userset.form.UserSetFormDAO;
import dravedor.erp.gotmodel.userset.form.UserSetFormDAOImpl;
import dravedor.erp.gotmodel.util.JacobService;
import dravedor.erp.gotmodel.util.OfficeService;

import java.io.File;

/**
 * 登记并初始化GOT模型的对象
 */
public final class GOTModelManager {
	/**
	 * 构造时添加事件侦听者，整个进程只建一个
	 */
	private static FormItemRegistry formItemRegistry;

	/**
	 * Synchronized so concurrent calls do not interleave registrations; each call replaces the
	 * earlier instances except the form item registry.
	 */
	public static synchronized void registerObjects() {
		ObjectContainer.registerInstance(OfficeService.class, new JacobService());
		ObjectContainer.registerInstance(GOTManager.class, new GOTManagerImpl());
		ObjectContainer.registerInstance(LayeredGOTEntityManager.class, new LayeredGOTEntityManagerImpl());
		ObjectContainer.registerInstance(GOTService.class, new GOTServiceImpl());
		// Kept in a static field, so a second registerObjects call registers the existing registry
		// instead of constructing another.
		if (formItemRegistry == null) {
			formItemRegistry = new FormItemRegistryImpl();
		}
		ObjectContainer.registerInstance(FormItemRegistry.class, formItemRegistry);
		// 查询条件值中的方法
		ObjectContainer.registerInstance(QueryWhereMethod.class, new QueryWhereMethodImpl());
		ObjectContainer.registerInstance(QueryConditionMethod.class, new QueryConditionMethodImpl());
		// 画面：代理、控件权限、用户个性化设置
		ObjectContainer.registerInstance(DravedorFormProxyManager.class, new DravedorFormProxyManagerImpl());
		ObjectContainer.registerInstance(FormAuthorityManager.class, new FormAuthorityManagerImpl());
		ObjectContainer.registerInstance(UserSetFormDAO.class, new UserSetFormDAOImpl());
	}

	/**
	 * 将各层与已解析方案的模型聚合到模型工作目录，从那里加载，再清除已查找到的层类
	 */
	public static void init() {
		File modelDir = getModelDir();
		// Layers are aggregated before solutions, both into the same directory path, and loading
		// starts only after both calls return.
		ObjectContainer.getInstance(LayerAggregator.class).aggregateLayers(modelDir.getPath());
		ObjectContainer.getInstance(SolutionAggregator.class).aggregateSolutions(modelDir.getPath());
		init(modelDir);
		// Runs after loading, so layer classes located before this point are dropped once the new
		// model is in place.
		ObjectContainer.getInstance(LayerClassLocator.class).resetAll();
	}

	/**
	 * 模型工作目录：服务器工作目录下的model
	 */
	public static File getModelDir() {
		// A working directory named work gives work/model.
		return new File(FileUtils.getTempDirectory(), "model");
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
