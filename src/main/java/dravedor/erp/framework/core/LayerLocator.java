/*
 * Gives the root directory that holds all the layer directories.
 */
package dravedor.erp.framework.core;

import java.io.File;

/**
 * 层根目录的位置
 */
public interface LayerLocator {
	File getLayersRoot();
}
