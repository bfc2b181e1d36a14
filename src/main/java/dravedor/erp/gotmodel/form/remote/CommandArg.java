/*
 * Bundles the arguments of a form command: data-source groups, editor values, a join group, a free
 * argument object, the form parameters and a context map. Most record and query accessors resolve
 * one CommandArgGroupInfo through getGroupInfo() and delegate to it. When no group can be chosen,
 * they return null or a new empty list. getEditorValue alone reaches into the form metadata to
 * turn raw editor values into typed ones.
 */
package dravedor.erp.gotmodel.form.remote;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.datatype.DataTypeHelper;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_DataTypeComponent;
import dravedor.erp.gotmodel.gotnode.GOT_Entity;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.query.QueryTable;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandArg {
	/**
	 * Keyed by group alias; values must be CommandArgGroupInfo, since the accessors cast them.
	 */
	public Map<String, Object> mapGroups;
	
	/**
	 * Keyed by control name, and for component field groups also by "<itemName>_<arrayItemName>".
	 */
	public Map<String, Object> mapEditors;
	
	
	/**
	 * Read only by the joinGroup accessors, independent of mapGroups and defaultGroupAlias.
	 */
	public CommandArgGroupInfo joinGroup;
	
	public String defaultGroupAlias; //当只有一个dataSourceGroup的情况下, 不需要指定defaultGroupAlias. 反之, defaultGroupAlias用于指定, 哪一个 dataSourceGroup, 是被操作的对象
	
	/**
	 * When non-null it must be a Map<String, Object> for getDialogFieldValue to read it.
	 */
	public Object argObject;
	
	public FormParam formParam;
	
	public Map<String, Object> contextMap;
	
	public Object getContextMap(String key){
		if (contextMap!=null){
			return contextMap.get(key);
		}
		return null;
	}
	
	public Object getEditorValue(String controlName){
		if (mapEditors==null) return null;
		if (controlName==null) return null;
		
		// The form id is needed to find editor types, so without formParam no value is returned
		// even if mapEditors holds one.
		if (formParam==null) return null;
		DravedorForm form = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormById(formParam.formId);
		if (form==null){
			throw new ERPException(ERPExceptionType.WARN, "form不存在, formId:" + formParam.formId);
		}
		GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(form.getFormId());
		
		GOT_Form.FormDesign.FormItem formItem = formEntity.getFormDesign().getFormItemByName(controlName);
		// A field group with no data source but a GOT_DataTypeComponent entity is rebuilt from its
		// parts, e.g. item "addr" with array item "city" is read from key "addr_city". Each part
		// must be a String or null, and missing keys become null.
		if (formItem instanceof GOT_Form.FormDesign.FormItem_FieldGroup){
			GOT_Form.FormDesign.FormItem_FieldGroup fieldGroup = (GOT_Form.FormDesign.FormItem_FieldGroup)formItem;
			if (fieldGroup.getRefDataSource()==null){
				GOT_Entity refEntity = fieldGroup.getComponentRefEntity();
				if (refEntity instanceof GOT_DataTypeComponent){
					Map<String, String> arrayItemValues = new HashMap<String, String> ();
					List<GOT_DataTypeComponent.DataTypeArrayItem> arrayItems = ((GOT_DataTypeComponent)refEntity).getArrayItems();
					for (GOT_DataTypeComponent.DataTypeArrayItem dataTypeArrayItem : arrayItems) {
						Object value = mapEditors.get(String.format("%s_%s", formItem.getName(), dataTypeArrayItem.getName()));
						arrayItemValues.put(dataTypeArrayItem.getName(), (String)value);
					}
					return DataTypeHelper.castComponent(refEntity.getName(), arrayItemValues);
				}
			}
		}
		// Reached for ordinary editors; a missing key and a key mapped to null both yield null.
		if (!mapEditors.containsKey(controlName))
			return null;
		
		Object result = mapEditors.get(controlName);
		
		// The value is converted only when the form knows the editor's type; otherwise the raw
		// value, or null, is returned.
		DravedorDataType type = form.getEditorType(controlName);
		if (type!=null && result!=null){
			// The raw value is converted from its toString() form, so a non-String client value is
			// first rendered as text.
			result = DataTypeHelper.cast(type, result.toString(), false, true);
		}
		
		return result;
	}
	
	/**
	 * An explicit defaultGroupAlias wins even if it names no group, giving null. Otherwise a
	 * single group is used, and zero or several groups, e.g. {"head","line"} with no alias, give
	 * null.
	 */
	public CommandArgGroupInfo getGroupInfo(){
		if (mapGroups==null){
			return null;
		}
		if (defaultGroupAlias!=null){
			return (CommandArgGroupInfo)mapGroups.get(defaultGroupAlias);
		}
		if (mapGroups.keySet().size()==1){
			return (CommandArgGroupInfo)mapGroups.values().toArray()[0];
		}else{
			return null;
		}
	}
	
	
	public DravedorRecord getCurrentRecord(){
		CommandArgGroupInfo groupInfo = getGroupInfo();
		if (groupInfo==null) return null;
		return groupInfo.getCurrentRecord();
	}
	
	public DravedorRecord getCurrentRecordOrig(){
		CommandArgGroupInfo gi = this.getGroupInfo();
		if (gi==null) return null;
		return gi.getCurrentRecordOrig();
	}
	
	public DravedorRecord getJoinGroupRecord(){
		if (joinGroup==null) return null;
		return joinGroup.getCurrentRecord();
	}
	
	public DravedorRecord getJoinGroupRecordOrig(){
		if (joinGroup==null) return null;
		return joinGroup.getCurrentRecordOrig();
	}
	
	/**
	 * List accessors return a fresh empty list instead of null when no group resolves, so callers
	 * can iterate directly.
	 */
	public List<? extends DravedorRecord> getSelectedRecords(){
		CommandArgGroupInfo gi = this.getGroupInfo();
		if (gi==null) return new ArrayList<DravedorRecord>();
		return gi.getSelectedRecords();
	}
	
	public List<? extends DravedorRecord> getSelectedRecordsOrig(){
		CommandArgGroupInfo gi = this.getGroupInfo();
		if (gi==null) return new ArrayList<DravedorRecord>();
		return gi.getSelectedRecordsOrig();
	}

	
	public List<? extends DravedorRecord> getAllRecords(){
		CommandArgGroupInfo gi = this.getGroupInfo();
		if (gi==null) return new ArrayList<DravedorRecord>();
		return gi.getAllRecords();
	}
	
	public List<Map<String, Object>> getAllMaps(){
		CommandArgGroupInfo gi = this.getGroupInfo();
		if (gi==null) return new ArrayList<Map<String, Object>>();
		return gi.getAllMaps();
	}
	
	public List<Map<String, Object>> getSelectedMaps(){
		CommandArgGroupInfo gi = this.getGroupInfo();
		if (gi==null) return new ArrayList<Map<String, Object>>();
		return gi.getSelectedMaps();
	}
	
	public Map<String, Object> getCurrentMap(){
		CommandArgGroupInfo gi = this.getGroupInfo();
		if (gi==null) return null;
		return gi.getCurrentMap();
	}
	
	/**
	 * A null alias gives null; this overload never falls back to defaultGroupAlias or the
	 * single-group rule.
	 */
	public CommandArgGroupInfo getGroupInfo(String groupAlias){
		if (mapGroups==null){
			return null;
		}
		if (groupAlias==null) return null;
		return (CommandArgGroupInfo)mapGroups.get(groupAlias);
	}
	
	public QueryTable getCurrentQuery(){
		CommandArgGroupInfo gi = this.getGroupInfo();
		if (gi==null) return null;
		return gi.getCurrentQuery();
	}
	
	public QueryTable getFormQuery(){
		CommandArgGroupInfo gi = this.getGroupInfo();
		if (gi==null) return null;
		return gi.getFormQuery();
	}
	
	public Object getDialogFieldValue(String dialogFieldId){
		if (argObject==null) return null;
		if (dialogFieldId==null) return null;
		return ((Map<String, Object>)argObject).get(dialogFieldId);
	}
}
