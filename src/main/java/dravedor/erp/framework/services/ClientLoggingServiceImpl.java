/*
 * Turns each JSON array of client entries into typed log records and inserts them one by one. Each
 * public method only picks the record class; the shared insert helper does the conversion and the
 * writing.
 */
package dravedor.erp.framework.services;

import com.alibaba.fastjson.JSONArray;

import dravedor.erp.framework.logging.bean.AbstractLogRecord;
import dravedor.erp.framework.logging.bean.Log_ClientBehavior;
import dravedor.erp.framework.logging.bean.Log_ClientException;
import dravedor.erp.framework.logging.bean.Log_ClientNetworkError;
import dravedor.erp.framework.logging.bean.Log_ClientNetworkRequest;
import dravedor.erp.framework.logging.bean.Log_PerformanceMemory;
import dravedor.erp.framework.logging.bean.Log_PerformanceTiming;
import dravedor.erp.framework.logging.bean.Log_PerformanceXmlHttpRequest;

/**
 * 客户端日志写入日志库，数组每项的属性名即日志记录的属性名
 */
public class ClientLoggingServiceImpl implements ClientLoggingService {

	@Override
	public void clientBehavior(JSONArray logs) {
		insert(logs, Log_ClientBehavior.class);
	}

	@Override
	public void clientException(JSONArray logs) {
		insert(logs, Log_ClientException.class);
	}

	@Override
	public void clientNetworkRequest(JSONArray logs) {
		insert(logs, Log_ClientNetworkRequest.class);
	}

	@Override
	public void clientNetworkError(JSONArray logs) {
		insert(logs, Log_ClientNetworkError.class);
	}

	@Override
	public void clientPerformanceTiming(JSONArray logs) {
		insert(logs, Log_PerformanceTiming.class);
	}

	@Override
	public void clientPerformanceMemory(JSONArray logs) {
		insert(logs, Log_PerformanceMemory.class);
	}

	@Override
	public void clientPerformanceXmlHttpRequest(JSONArray logs) {
		insert(logs, Log_PerformanceXmlHttpRequest.class);
	}

	private static <T extends AbstractLogRecord> void insert(JSONArray logs, Class<T> recordType) {
		// A null array writes nothing; an empty array simply loops zero times.
		if (logs == null) {
			return;
		}
		// toJavaList copies each item's properties onto a new record by matching names, so keys
		// without a matching property are dropped and missing ones stay unset.
		for (T record : logs.toJavaList(recordType)) {
			// Records are inserted in array order with no catch, so a failing insert stops the
			// loop after the earlier ones have already been inserted.
			record.insert();
		}
	}
}
