/*
 * A server environment that places resource and temporary files in a subdirectory named by the
 * current data area, under the base directories of the parent environment. The data area is read
 * from DataAreaManager on every call, so the returned path follows later changes to the current
 * data area.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.data.DataAreaManager;

import java.io.File;

/**
 * DravedorERP服务器端环境<br>
 * 资源目录和临时文件目录按当前数据区分开存放<br>
 */
public class MultiDataAreaDravedorServerEnvironmentImpl extends DravedorServerEnvironmentImpl {
	public MultiDataAreaDravedorServerEnvironmentImpl() {
		super();
	}

	public MultiDataAreaDravedorServerEnvironmentImpl(File dravedorDir) {
		super(dravedorDir);
	}

	/**
	 * 取得当前数据区的资源目录，数据区为ReosurceDir的子目录
	 * 
	 * @return 当前数据区的资源目录
	 */
	@Override
	public File getResourceDir() {
		DataAreaManager dataAreaManager = ObjectContainer.getInstance(DataAreaManager.class);
		String dataArea = dataAreaManager.getCurrentDataArea();

		// With a base resource directory R and current data area "d1", this returns R/d1; the
		// directory is not created here.
		return new File(super.getResourceDir(), dataArea);
	}

	/**
	 * 取得当前数据区的临时文件目录，数据区为TmpDir的子目录
	 * 
	 * @return 当前数据区的临时文件目录
	 */
	@Override
	public File getTmpDir() {
		DataAreaManager dataAreaManager = ObjectContainer.getInstance(DataAreaManager.class);
		String dataArea = dataAreaManager.getCurrentDataArea();

		// The temporary directory is split the same way, giving T/d1 for base T and data area
		// "d1".
		return new File(super.getTmpDir(), dataArea);
	}
}
