/*
 * Hands out form item ids as strings from a separate counter per form id. Counters live inside the
 * generator instance, so ids are unique only among calls on the same instance.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

interface FormItemIdGenerator {
	String nextFormItemId(String formId);

	/**
	 * Each call builds a new generator with an empty map; two instances both start every form at
	 * the same value.
	 */
	static FormItemIdGenerator getDefault() {
		return new FormItemIdGenerator() {
			private Map<String, AtomicLong> formNextFormItemIdMap = new ConcurrentHashMap<>();

			@Override
			public synchronized String nextFormItemId(String formId) {
				if (!formNextFormItemIdMap.containsKey(formId)) {
					formNextFormItemIdMap.put(formId, new AtomicLong(59000));
				}
				return String.valueOf(formNextFormItemIdMap.get(formId).incrementAndGet());
			}
		};
	}
}
