/*
 * Runs lookup queries for a form data source group and restores one record by its id. doLookup
 * takes the query table from the query object and, when the filter text contains '*', adds where
 * items that match that text on the lookup field. It then builds the HQL, reads the result column
 * aliases from that HQL text, and lets the result object run the paged query. doRecordRestore
 * reads a record id from the argument map, loads the record and wraps it, or the incoming map, in
 * a one-record result.
 */
package dravedor.erp.gotmodel.form.formlookup;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.hibernate.MappingUtils;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupArg;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupResult;
import dravedor.erp.gotmodel.query.QueryBuilder;
import dravedor.erp.gotmodel.query.QueryHqlObject;
import dravedor.erp.gotmodel.query.QueryTable;
import dravedor.erp.gotmodel.query.QueryWhereAndOr;
import dravedor.erp.gotmodel.query.QueryWhereItem;
import dravedor.erp.gotmodel.query.QueryWhereLeftBracket;
import dravedor.erp.gotmodel.query.QueryWhereRightBracket;
import dravedor.erp.gotmodel.table.DAOHelper;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.util.ArrayList;
import java.util.Map;

public class DravedorFormLookupHelper {
    
    /**
     * 获取sql指令中select返回的字段数组，无表名和引号，即：CODE,NAME,TEL
     * @param sql
     * @return
     */
    private static ArrayList<String> getResultAliasList(String sql) {
        // Takes the text between the first "SELECT" and the first "FROM" and splits it on commas.
        // For example, "SELECT CODE, NAME FROM T" starts at index 0 + 6, giving " CODE, NAME ",
        // which becomes [CODE, NAME]. The match is case-sensitive, so HQL without both upper-case
        // keywords yields null.
        int from = sql.indexOf("SELECT");
        int to = sql.indexOf("FROM");
        if (from != -1 && to != -1) {
            sql = sql.substring(from+6, to);
            String[] ds = sql.split(",");
            ArrayList<String> list = new ArrayList<String>();
            for (int i=0;i<ds.length;i++) {
                list.add(ds[i].trim());
            }
            return list;
        } else {
            return null;
        }
    }
    

    @SuppressWarnings("rawtypes")
    public static FormDataSourceGroupResult doLookup(String fieldName, String filterFieldName, String baseFilter, Object queryObject, boolean dataPaging, int startIndex, int pageSize, boolean fromFirst) {
        QueryTable qt =  QueryBuilder.getQueryTableFromObject(queryObject);
        FormDataSourceGroupResult result = new FormDataSourceGroupResult();
        // 支持快捷查找
        if (qt!=null&&fieldName!=null&&baseFilter!=null&&baseFilter.indexOf("*")!=-1) {
            boolean hasShortcut = false;
            if (qt.queryWhere!=null) {
                // The first item tagged "shortcut" gets the filter value and opens a bracket. A
                // new item on fieldName, joined with OR, closes it, so either field may match the
                // same text. The break stops after that first shortcut item.
                for (QueryWhereItem qwi:qt.queryWhere) {
                    if ("shortcut".equals(qwi.tag)) {
                        qwi.fieldValue = baseFilter;
                        qwi.leftBracket = QueryWhereLeftBracket.Bracket1;
                        hasShortcut = true;
                        QueryWhereItem item = qt.createWhereItem(fieldName);
                        item.fieldValue = baseFilter;
                        item.andOr = QueryWhereAndOr.Or;
                        item.rightBracket = QueryWhereRightBracket.Bracket1;
                        item.tag = "filter";
                        break;
                    }
                }
            }
            // With no shortcut item, a single filter item on fieldName is added without any
            // bracket or explicit OR.
            if (!hasShortcut) {
                QueryWhereItem item = qt.createWhereItem(fieldName);
                item.fieldValue = baseFilter;
                item.tag = "filter";
            }
        }
        QueryHqlObject qho = QueryBuilder.createQueryHqlObject(qt);
        // When no HQL object can be built, the result is returned with no alias list and no data.
        if (qho!=null) {
            String hql = qho.hql;
            result.groupAlias = qt.aliasName;
            result.aliasList = getResultAliasList(hql);
            result.fillResultByExecuteQuery(qho, dataPaging, startIndex, pageSize, fromFirst, false);
        }
        return result;
    }

    
    /**
     * Expects arg.arg to be a map whose "0" entry is itself a map holding "recId" and
     * "recVersion".
     */
    public static final FormDataSourceGroupResult doRecordRestore(FormDataSourceGroupArg arg) {
        Object result = null;
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String,Object>) arg.arg;
        if (map == null) {
            result = null;
        } else {
            // From here on, map refers to the inner map, so the check after the lookup tests this
            // inner map.
            map = (Map<String, Object>) map.get("0");
            if (map == null) {
                result = null;
            } else {
                String recId = map.get("recId").toString();
                // 转义单引号，防止HQL注入
                String sql = String.format("from %s t where t.RecId='%s'", MappingUtils.getMappingEntityName(arg.groupAlias), recId.replace("'", "''"));
                DravedorRecord record = DAOHelper.<DravedorRecord>getUniqueRecord(DravedorRecord.class, sql);
                result = getObject(record);
            }
        }
        // Reached when the id lookup returned no record. The caller's own map is returned instead:
        // a recVersion of "-1" passes through unchanged, and any other value is overwritten with
        // "-2" in that same map.
        if (result == null && map != null) {
            String recVersion = map.get("recVersion").toString();
            if (recVersion.equals("-1")) {
                result = map;
            } else {
                map.put("recVersion", "-2");
                result = map;
            }
        }
        FormDataSourceGroupResult gr = new FormDataSourceGroupResult();
        gr.aliasList = new ArrayList<String>();
        gr.aliasList.add(arg.groupAlias);
        gr.groupAlias = arg.groupAlias;
        // The count is set to 1 even when dataResult is null because no map was given.
        gr.recordCounts = 1;
        gr.dataResult = result;
        return gr;
    }

    /**
     * In debug mode the record is returned as a map from castToMap, and a null map raises a WARN
     * exception. Otherwise the record object itself is returned, and a null record gives null.
     */
    private static Object getObject(DravedorRecord record) {
        if (record == null) {
            return null;
        } else if (FrameworkEnvironment.isDebug()) {
            Map<String, Object> map = record.castToMap();
            if (map == null) {
                throw new ERPException(ERPExceptionType.WARN, "castToMap null");
            } else {
                return map;
            }
        } else {
            return record;
        }
    }

}
