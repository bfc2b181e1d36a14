/*
 * Holds string constants, most named after form, record, editor or style actions, grouped by blank
 * lines into related sets such as data-source permissions with the DS_ prefix, temporary records
 * and styles. The class has only public static final String fields and no behavior. Most values
 * are the field name with its first letter lowered, but several differ. Code that matches on the
 * string must therefore use the value, not the field name.
 */
package dravedor.erp.gotmodel.form.remote;

/**
 * These are compile-time constants, so referencing a field inlines its literal, and changing a
 * value here requires recompiling every class that uses it.
 */
public class Cmd {
	public static final String Alert = "alert";
	public static final String FadeInfo = "fadeInfo";
	public static final String OpenForm = "openForm";
	public static final String OpenSubForm = "openSubForm";
	public static final String OpenMainForm = "openMainForm";
	public static final String CloseForm = "closeForm";
	/**
	 * CloseForm and DoCloseForm hold two different strings, as do the WriteField/DoWriteField and
	 * WriteEditor/DoWriteEditor pairs below, so the members of a pair are not interchangeable.
	 */
	public static final String DoCloseForm = "doCloseForm";
	public static final String RecordNew = "recordNew";
	public static final String RecordSave = "recordSave";
	public static final String RecordDelete = "recordDelete";
	public static final String RecordRestore = "recordRestore";
	public static final String WriteField = "writeField";
	public static final String DoWriteField = "doWriteField";
	public static final String WriteEditor = "writeEditor";
	public static final String DoWriteEditor = "doWriteEditor";
	public static final String WriteImage = "writeImage";
	public static final String RefreshPlugin = "refreshPlugin";
	public static final String ExecuteQuery = "executeQuery";
	public static final String FetchAll = "fetchAll";
	public static final String RestoreParent = "restoreParent";
	public static final String OpenURL = "openURL";
	public static final String OpenResource = "openResource";
	public static final String FormCmd = "formCmd";
	public static final String Js = "js";
	public static final String Npapi = "npapi";
	public static final String ShowDialog = "showDialog";

	public static final String UpdateControlVisible = "updateControlVisible";
	public static final String UpdateControlAllowEdit = "updateControlAllowEdit";
	public static final String UpdateControlLabel = "updateControlLabel";
	public static final String UpdateControlSkipTab = "updateControlSkipTab";
	public static final String UpdateGroupCollapseState = "updateGroupCollapseState";
	
	
	/**
	 * The DS_ values keep the underscore and mixed case of their field names, e.g. DS_AllowAdd is
	 * "ds_AllowAdd", not "dsAllowAdd".
	 */
	public static final String DS_AllowAdd = "ds_AllowAdd";
	public static final String DS_AllowDelete = "ds_AllowDelete";
	public static final String DS_AllowQuery = "ds_AllowQuery";
	public static final String DS_AllowSave = "ds_AllowSave";
	public static final String DS_AllowExport = "ds_AllowExport";
	public static final String DS_AllowAttachment = "ds_AllowAttachment";
	public static final String DS_AllowEdit = "ds_AllowEdit";
	
	/**
	 * The attachment values follow the same ds_ pattern, with "Attachment" placed after the
	 * prefix.
	 */
	public static final String DS_AttachmentAllowVisible = "ds_AttachmentAllowVisible";
	public static final String DS_AttachmentAllowUpload = "ds_AttachmentAllowUpload";
	public static final String DS_AttachmentAllowRename = "ds_AttachmentAllowRename";
	public static final String DS_AttachmentAllowDelete = "ds_AttachmentAllowDelete";
	
	
	/**
	 * The four TmpRecord values and the three ClientRecord values further down are separate sets,
	 * e.g. TmpRecordDelete is "tmpRecordDelete" while ClientRecordRemove is "clientRecordRemove".
	 */
	public static final String TmpRecordAdd = "tmpRecordAdd";
	public static final String TmpRecordDelete = "tmpRecordDelete";
	public static final String TmpRecordRefresh = "tmpRecordRefresh";
	public static final String TmpRecordClear = "tmpRecordClear";
	
	public static final String SetControlProperty = "setControlProperty";
	public static final String SetFormDataSourceGroupProperty = "setFormDataSourceGroupProperty";
	public static final String UpdateQuery = "updateQuery";
	public static final String UpdateQueryForm = "updateQueryForm";
	public static final String UpdateQueryCurrent = "updateQueryCurrent";
	public static final String ActiveRecord = "activeRecord";
	public static final String ShowImage = "showImage";
	public static final String FileUpload = "fileUpload";
	public static final String FileDownload = "fileDownload";
	
	public static final String SetRecordConditionTask = "setRecordConditionTask";
	public static final String SetFormParamConditionTask = "setFormParamConditionTask";
	public static final String FocusIn = "focusIn";
	
	public static final String SwitchToTabPage = "switchToTabPage";
	
	public static final String ParentCmdResult = "parentCmdResult";
	public static final String LookupReturn = "lookupReturn";
	
	public static final String ClientRecordAdd = "clientRecordAdd";
	public static final String ClientRecordRemove = "clientRecordRemove";
	public static final String ClientRecordRefresh = "clientRecordRefresh";
	
	public static final String  WriteDataMethodField= "writeDataMethodField";

	public static final String ShowClipboard = "showClipboard";
	
	/**
	 * Field name and value differ here: RecordLocate holds "locateRecord", while LocateToRecord
	 * further down holds the separate value "locateToRecord".
	 */
	public static final String RecordLocate = "locateRecord";
	
	/**
	 * The value ends in a lowercase "Ok" although the field is ButtonOK, so string comparisons
	 * must use "buttonOk".
	 */
	public static final String ButtonOK = "buttonOk";
	
	public static final String ContextMap = "contextMap";
	
	public static final String UpdateEditorShowLookup = "updateEditorShowLookup";
	
	public static final String UpdateEditorShowMainForm = "updateEditorShowMainForm";
	
	public static final String OpenLookup = "openLookup";
	
	/**
	 * TimerStart and TimerStop hold "createTimer" and "cancelTimer", not names derived from the
	 * fields.
	 */
	public static final String TimerStart = "createTimer";
	
	public static final String TimerStop = "cancelTimer";
	
	public static final String SelectRecords = "selectRecords";
	
	public static final String LocateToRecord = "locateToRecord";
	
	public static final String ShowInfo = "showInfo";
	
	public static final String BindEditorStyle = "bindEditorStyle";
	public static final String BindRowStyle = "bindRowStyle";
	
	public static final String RemoveEditorStyle = "removeEditorStyle";
	public static final String RemoveRowStyle = "removeRowStyle";
	
	public static final String SetTextStyle = "setTextStyle";
	public static final String SetButtonStyle = "setButtonStyle";
	public static final String SetContainerStyle = "setContainerStyle";
	
	public static final String SetFormTitle = "setFormTitle";
	
	public static final String SysReinitForm = "sysReinitForm";
	
	/**
	 * DimSortFormItem and SortFormItem are two distinct values; the first carries a "dim" prefix.
	 */
	public static final String DimSortFormItem = "dimSortFormItem";
	public static final String SortFormItem = "sortFormItem";
	
	public static final String DimAdjustFormDataSourceField = "dimAdjustFormDataSourceField";
	
	public static final String PrintReport = "printReport";
	
	public static final String UpdateWorkflowToolBar = "updateWorkflowToolBar";
	
	public static final String OpenLuckySheet = "openLuckySheet";
}
