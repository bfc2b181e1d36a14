/*
 * Holds one data source group's client data as field-name maps: current row, selected rows and all
 * rows, plus pre-edit copies of the current and selected rows, along with the client's current
 * query and the form's query. The record getters convert maps on each call into the table class
 * that the layer class locator returns for groupAlias, using fastjson; the map getters return the
 * fields as they are.
 */
package dravedor.erp.gotmodel.form.remote;

import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.LayerClassType;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.query.QueryTable;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/**
 * 客户端一个数据源分组的数据：记录为字段名到值的Map（如castToMap的结果），Orig为修改前的值；
 * 转换为记录时取分组别名（即表名）对应的表类
 */
public class CommandArgGroupInfo {
	/**
	 * Used as the table name when looking up the record class, so the record getters depend on it
	 * being set.
	 */
	public String groupAlias;
	public Map<String, Object> currentMap;
	public Map<String, Object> currentMapOrig;
	public List<Map<String, Object>> selectedMaps = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> selectedMapsOrig = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> allMaps = new ArrayList<Map<String, Object>>();
	/** 客户端当前的查询 */
	public QueryTable currentQuery;
	/** 画面的查询 */
	public QueryTable formQuery;

	public DravedorRecord getCurrentRecord() {
		return toRecord(currentMap);
	}

	public DravedorRecord getCurrentRecordOrig() {
		return toRecord(currentMapOrig);
	}

	public List<? extends DravedorRecord> getSelectedRecords() {
		return toRecords(selectedMaps);
	}

	public List<? extends DravedorRecord> getSelectedRecordsOrig() {
		return toRecords(selectedMapsOrig);
	}

	public List<? extends DravedorRecord> getAllRecords() {
		return toRecords(allMaps);
	}

	public List<Map<String, Object>> getAllMaps() {
		return allMaps;
	}

	public List<Map<String, Object>> getSelectedMaps() {
		return selectedMaps;
	}

	public Map<String, Object> getCurrentMap() {
		return currentMap;
	}

	public QueryTable getCurrentQuery() {
		return currentQuery;
	}

	public QueryTable getFormQuery() {
		return formQuery;
	}

	/**
	 * A null map yields null; otherwise the map is wrapped in a JSONObject and bound to the
	 * located class, giving a new record object on each call.
	 */
	private DravedorRecord toRecord(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		Class<?> tableClass = ObjectContainer.getInstance(LayerClassLocator.class).getLayerClass(LayerClassType.Table, groupAlias);
		// The cast throws ClassCastException if the located class is not a DravedorRecord.
		return (DravedorRecord) new JSONObject(map).toJavaObject(tableClass);
	}

	/**
	 * A null list gives an empty list, while a null element gives a null entry, since toRecord
	 * passes nulls through.
	 */
	private List<DravedorRecord> toRecords(List<Map<String, Object>> maps) {
		List<DravedorRecord> records = new ArrayList<DravedorRecord>();
		if (maps != null) {
			for (Map<String, Object> map : maps) {
				records.add(toRecord(map));
			}
		}
		return records;
	}
}
