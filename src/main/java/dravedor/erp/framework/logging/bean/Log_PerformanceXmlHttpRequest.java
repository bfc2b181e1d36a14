/*
 * Holds one timing record for a single asynchronous request made from a form, tagged with client
 * session, user, start time, URL and request name. It is written through the inherited insert or
 * update, which pass the whole object to MyBatis as the parameter.
 */
package dravedor.erp.framework.logging.bean;

import java.math.BigDecimal;

/**
 * Statements resolve as Log_PerformanceXmlHttpRequest.insert and .update from
 * Log_PerformanceXmlHttpRequest-mapping.xml, which MyBatisUtils loads when it is built.
 */
public class Log_PerformanceXmlHttpRequest extends AbstractLogRecord {

	/**
	 * Every field starts null; insert writes whatever was set beforehand, so callers fill the
	 * object before calling it.
	 */
	private String formId;
	private String clientSessionId;
	private String userId;
	private String startDateTime;
	/**
	 * URL and request name are stored as given, with no normalization or length limit applied
	 * here.
	 */
	private String url;
	private String requestName;
	/**
	 * Timing values use BigDecimal to keep fractional readings exact; unset ones remain null.
	 */
	private BigDecimal connectStart;
	private BigDecimal connectEnd;
	private BigDecimal domainLookupStart;
	private BigDecimal domainLookupEnd;
	private BigDecimal requestStart;
	private BigDecimal responseStart;
	private BigDecimal responseEnd;
	/**
	 * decodedBodySize is kept as BigDecimal like the timings, so whole and fractional values both
	 * pass unchanged.
	 */
	private BigDecimal decodedBodySize;
	private BigDecimal secureConnectionStart;

	/**
	 * Accessor names define the property names MyBatis resolves; keep them aligned with the mapper
	 * when renaming.
	 */
	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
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

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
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

	public BigDecimal getDecodedBodySize() {
		return decodedBodySize;
	}

	public void setDecodedBodySize(BigDecimal decodedBodySize) {
		this.decodedBodySize = decodedBodySize;
	}

	public BigDecimal getSecureConnectionStart() {
		return secureConnectionStart;
	}

	public void setSecureConnectionStart(BigDecimal secureConnectionStart) {
		this.secureConnectionStart = secureConnectionStart;
	}
}
