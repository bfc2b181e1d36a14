/*
 * Holds one client memory sample with three heap sizes, kept as BigDecimal so large or fractional
 * values arrive without overflow or rounding.
 */
package dravedor.erp.framework.logging.bean;

import java.math.BigDecimal;

/**
 * 客户端内存日志（PerformanceMemory），每项一行。类名即语句与映射文件名（Log_PerformanceMemory-mapping.xml）
 */
public class Log_PerformanceMemory extends AbstractClientLogRecord {

	/**
	 * These names, as they stand, are matched against JSON keys by ClientLoggingServiceImpl, so
	 * renaming one stops that value from being filled.
	 */
	private BigDecimal jsHeapSizeLimit;
	private BigDecimal totalJSHeapSize;
	private BigDecimal usedJSHeapSize;

	public BigDecimal getJsHeapSizeLimit() {
		return jsHeapSizeLimit;
	}

	public void setJsHeapSizeLimit(BigDecimal jsHeapSizeLimit) {
		this.jsHeapSizeLimit = jsHeapSizeLimit;
	}

	public BigDecimal getTotalJSHeapSize() {
		return totalJSHeapSize;
	}

	public void setTotalJSHeapSize(BigDecimal totalJSHeapSize) {
		this.totalJSHeapSize = totalJSHeapSize;
	}

	public BigDecimal getUsedJSHeapSize() {
		return usedJSHeapSize;
	}

	public void setUsedJSHeapSize(BigDecimal usedJSHeapSize) {
		this.usedJSHeapSize = usedJSHeapSize;
	}
}
