/*
 * Places the layers under the base directory from FrameworkEnvironment, which is read on each
 * call.
 */
package dravedor.erp.framework.core;

import java.io.File;

/**
 * 层根目录为<home>/layers
 */
class LayerLocatorImpl implements LayerLocator {
	@Override
	public File getLayersRoot() {
		return new File(FrameworkEnvironment.getBaseDir(), "layers");
	}
}
