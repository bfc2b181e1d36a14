/*
 * Holds one page-load timing record for a form, tagged with client session, user and start time,
 * and persists it through the inherited insert and update, which bind this whole object as the
 * statement parameter. MyBatis reads the values through the getters, so each getter name is the
 * property name a mapper refers to.
 */
package dravedor.erp.framework.logging.bean;

import java.math.BigDecimal;

/**
 * Its statement ids are Log_PerformanceTiming.insert and Log_PerformanceTiming.update, loaded from
 * Log_PerformanceTiming-mapping.xml in the bean resource directory.
 */
public class Log_PerformanceTiming extends AbstractLogRecord {

	private String formId;
	/**
	 * The start time is kept as text, and nothing here checks its format.
	 */
	private String startDateTime;
	/**
	 * Fields start null and insert sends whatever was set, so callers fill the identifiers before
	 * writing or they reach the mapper as null.
	 */
	private String clientSessionId;
	private String userId;
	/**
	 * The timing values are BigDecimal so fractional readings reach the database without binary
	 * rounding; any of them stays null when not set.
	 */
	private BigDecimal connectStart;
	private BigDecimal connectEnd;
	private BigDecimal domComplete;
	private BigDecimal domInteractive;
	private BigDecimal domContentLoadedEventStart;
	private BigDecimal domContentLoadedEventEnd;
	private BigDecimal domainLookupStart;
	private BigDecimal domainLookupEnd;
	/**
	 * navigationStart is stored like the other timings; nothing here converts the other values
	 * relative to it.
	 */
	private BigDecimal navigationStart;
	private BigDecimal requestStart;
	private BigDecimal responseStart;
	private BigDecimal responseEnd;
	private BigDecimal secureConnectionStart;
	/**
	 * Resource details travel as one string, with no parsing or length check before the write.
	 */
	private String staticResources;

	/**
	 * Renaming an accessor changes the property name MyBatis resolves and breaks any mapper
	 * reference to the old name.
	 */
	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getClientSessionId() {
		return clientSessionId;
	}

	public void setClientSessionId(String clientSessionId) {
		this.clientSessionId = clientSessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public BigDecimal getConnectStart() {
		return connectStart;
	}

	public void setConnectStart(BigDecimal connectStart) {
		this.connectStart = connectStart;
	}

	public BigDecimal getConnectEnd() {
		return connectEnd;
	}

	public void setConnectEnd(BigDecimal connectEnd) {
		this.connectEnd = connectEnd;
	}

	public BigDecimal getDomComplete() {
		return domComplete;
	}

	public void setDomComplete(BigDecimal domComplete) {
		this.domComplete = domComplete;
	}

	public BigDecimal getDomInteractive() {
		return domInteractive;
	}

	public void setDomInteractive(BigDecimal domInteractive) {
		this.domInteractive = domInteractive;
	}

	public BigDecimal getDomContentLoadedEventStart() {
		return domContentLoadedEventStart;
	}

	public void setDomContentLoadedEventStart(BigDecimal domContentLoadedEventStart) {
		this.domContentLoadedEventStart = domContentLoadedEventStart;
	}

	public BigDecimal getDomContentLoadedEventEnd() {
		return domContentLoadedEventEnd;
	}

	public void setDomContentLoadedEventEnd(BigDecimal domContentLoadedEventEnd) {
		this.domContentLoadedEventEnd = domContentLoadedEventEnd;
	}

	public BigDecimal getDomainLookupStart() {
		return domainLookupStart;
	}

	public void setDomainLookupStart(BigDecimal domainLookupStart) {
		this.domainLookupStart = domainLookupStart;
	}

	public BigDecimal getDomainLookupEnd() {
		return domainLookupEnd;
	}

	public void setDomainLookupEnd(BigDecimal domainLookupEnd) {
		this.domainLookupEnd = domainLookupEnd;
	}

	public BigDecimal getNavigationStart() {
		return navigationStart;
	}

	public void setNavigationStart(BigDecimal navigationStart) {
		this.navigationStart = navigationStart;
	}

	public BigDecimal getRequestStart() {
		return requestStart;
	}

	public void setRequestStart(BigDecimal requestStart) {
		this.requestStart = requestStart;
	}

	public BigDecimal getResponseStart() {
		return responseStart;
	}

	public void setResponseStart(BigDecimal responseStart) {
		this.responseStart = responseStart;
	}

	public BigDecimal getResponseEnd() {
		return responseEnd;
	}

	public void setResponseEnd(BigDecimal responseEnd) {
		this.responseEnd = responseEnd;
	}

	public BigDecimal getSecureConnectionStart() {
		return secureConnectionStart;
	}

	public void setSecureConnectionStart(BigDecimal secureConnectionStart) {
		this.secureConnectionStart = secureConnectionStart;
	}

	public String getStaticResources() {
		return staticResources;
	}

	public void setStaticResources(String staticResources) {
		this.staticResources = staticResources;
	}
}
