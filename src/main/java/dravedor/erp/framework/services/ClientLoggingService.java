/*
 * Receives batches of client log entries as JSON arrays, with one method for each kind of entry.
 */
package dravedor.erp.framework.services;

import com.alibaba.fastjson.JSONArray;

/**
 * 客户端日志服务：每个数组的每一项写为一条日志记录，数组为null时不写
 */
public interface ClientLoggingService {
	/** 客户端操作（operate） */
	void clientBehavior(JSONArray logs);

	/** 客户端异常（errorInfo） */
	void clientException(JSONArray logs);

	/** 远程调用（rpcCall） */
	void clientNetworkRequest(JSONArray logs);

	/** 远程调用出错（rpcCallError） */
	void clientNetworkError(JSONArray logs);

	/**
	 * Client timing entries, one record per array item.
	 */
	void clientPerformanceTiming(JSONArray logs);

	/**
	 * Client memory entries carrying heap sizes.
	 */
	void clientPerformanceMemory(JSONArray logs);

	/**
	 * Client XmlHttpRequest entries.
	 */
	void clientPerformanceXmlHttpRequest(JSONArray logs);
}
