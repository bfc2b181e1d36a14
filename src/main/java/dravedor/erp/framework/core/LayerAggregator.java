/*
 * Merges the models of all layers into one target directory, either in full or for a single
 * entity.
 */
package dravedor.erp.framework.core;

/**
 * 将各层的GOT/Resource模型从下至上聚合到一个目录
 */
public interface LayerAggregator {
	void aggregateLayers(String targetDir);

	void aggregateLayers(String layersDir, String targetDir);

	/**
	 * 只重新聚合一个Form或Report
	 */
	void reAggregateLayers(String targetDir, String entityId);
}
