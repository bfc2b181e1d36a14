-- 日志表：每个日志记录类（dravedor.erp.framework.logging.bean）一张表，列名即属性名
-- 由bin/services载入，可重复执行
CREATE TABLE IF NOT EXISTS Log_ServerStart (
	serverStartId VARCHAR(255),
	frameworkVersion VARCHAR(255),
	isDebug BOOLEAN,
	isWebDynamic BOOLEAN,
	startDateTime VARCHAR(23),
	startDate DATE,
	startTime TIME,
	iPAddress VARCHAR(255),
	hostName VARCHAR(255),
	operationSystem VARCHAR(255),
	remark TEXT,
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_ClientBehavior (
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	formId VARCHAR(255),
	startDateTime VARCHAR(23),
	operation TEXT,
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_ClientException (
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	formId VARCHAR(255),
	startDateTime VARCHAR(23),
	message TEXT,
	stack TEXT,
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_ClientNetworkError (
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	formId VARCHAR(255),
	startDateTime VARCHAR(23),
	requestUUID VARCHAR(255),
	className VARCHAR(255),
	methodName VARCHAR(255),
	duration DECIMAL(20,3),
	message TEXT,
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_ClientNetworkRequest (
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	formId VARCHAR(255),
	startDateTime VARCHAR(23),
	requestUUID VARCHAR(255),
	className VARCHAR(255),
	methodName VARCHAR(255),
	duration DECIMAL(20,3),
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_ClientOverTimeFrame (
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	formId VARCHAR(255),
	startDateTime VARCHAR(23),
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_DravedorForm (
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	formId VARCHAR(255),
	startDateTime VARCHAR(23),
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_ServiceDispatcher (
	serverStartId VARCHAR(255),
	dataArea VARCHAR(255),
	userId VARCHAR(255),
	userName VARCHAR(255),
	clientSessionId VARCHAR(255),
	requestUUID VARCHAR(255),
	startDateTime VARCHAR(23),
	duration BIGINT,
	className VARCHAR(255),
	methodSign TEXT,
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_UserLogin (
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	dataArea VARCHAR(255),
	startDateTime VARCHAR(23),
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_Web (
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	url TEXT,
	startDateTime VARCHAR(23),
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_PerformanceTiming (
	formId VARCHAR(255),
	startDateTime VARCHAR(23),
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	connectStart DECIMAL(20,3),
	connectEnd DECIMAL(20,3),
	domComplete DECIMAL(20,3),
	domInteractive DECIMAL(20,3),
	domContentLoadedEventStart DECIMAL(20,3),
	domContentLoadedEventEnd DECIMAL(20,3),
	domainLookupStart DECIMAL(20,3),
	domainLookupEnd DECIMAL(20,3),
	navigationStart DECIMAL(20,3),
	requestStart DECIMAL(20,3),
	responseStart DECIMAL(20,3),
	responseEnd DECIMAL(20,3),
	secureConnectionStart DECIMAL(20,3),
	staticResources TEXT,
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_PerformanceMemory (
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	formId VARCHAR(255),
	startDateTime VARCHAR(23),
	jsHeapSizeLimit DECIMAL(20,3),
	totalJSHeapSize DECIMAL(20,3),
	usedJSHeapSize DECIMAL(20,3),
	recVersion BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Log_PerformanceXmlHttpRequest (
	formId VARCHAR(255),
	clientSessionId VARCHAR(255),
	userId VARCHAR(255),
	startDateTime VARCHAR(23),
	url TEXT,
	requestName VARCHAR(255),
	connectStart DECIMAL(20,3),
	connectEnd DECIMAL(20,3),
	domainLookupStart DECIMAL(20,3),
	domainLookupEnd DECIMAL(20,3),
	requestStart DECIMAL(20,3),
	responseStart DECIMAL(20,3),
	responseEnd DECIMAL(20,3),
	decodedBodySize DECIMAL(20,3),
	secureConnectionStart DECIMAL(20,3),
	recVersion BIGINT NOT NULL DEFAULT 0
);
