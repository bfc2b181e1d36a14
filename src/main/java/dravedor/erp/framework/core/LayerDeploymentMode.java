/*
 * Chooses how a layer's classes are found: a packaged jar or a classes directory.
 */
package dravedor.erp.framework.core;

/**
 * 层的部署方式：Package为二进制部署（layer_<层>.jar），Source为源码部署（classes目录）
 */
public enum LayerDeploymentMode {
	Package, Source
}
