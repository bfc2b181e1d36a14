/*
 * Collects what a form needs to print reports: the form id, the report numbers to print, and
 * batches of query parameters keyed by report number. addQueryParameter gathers parameters in
 * queryParameterCache. addBatch then moves the cache into queryParameters under a fresh random
 * UUID and starts a new cache. Callers must call addBatch after each set, or the last set never
 * appears in getQueryParameters. Package-private setters let code in the same package fill the
 * report list and the print task id.
 */
package dravedor.erp.gotmodel.form.remote;

import edu.emory.mathcs.backport.java.util.Collections;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.form.DravedorForm;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class PrintReportArg {
    private String printTaskId;
    // 报表集合 reportBeans
    private List<Map<String, String>> reportList = new ArrayList<>();

    private String formId;
    private String displayValue;

    // 打印按钮是否可用
    private boolean printButtonEnable = true;

    // 报表参数集合
    private Map<String, Map<String, Map<String, Object>>> queryParameters = new LinkedHashMap<>();
    // 报表参数缓存
    private Map<String, Map<String, Object>> queryParameterCache = new HashMap<>();

    // 需要打印的报表集合
    private List<String> printReports = new ArrayList<>();

    public PrintReportArg(DravedorForm form) {
        this(form.getFormId());
    }

    public PrintReportArg(Class<? extends DravedorForm> clazz) {
        this(GOTHelper.getEntityId(clazz));
    }

    /**
     * Rejects null, empty or whitespace-only ids with an ERPException. The form and class
     * constructors resolve an id and then pass through here.
     */
    public PrintReportArg(String formId) {
        if (StringUtils.isBlank(formId)) {
            throw new ERPException(ERPExceptionType.ERROR, String.format("无效的Form实体节点：%s", formId));
        }
        this.formId = formId;
    }

    public String getFormId() {
        return formId;
    }

    /**
     * Creates the map for a report on first use. A later call with the same name overwrites the
     * value, and HashMap accepts a null value.
     */
    public void addQueryParameter(String reportNumber, String name, Object value) {
        Objects.requireNonNull(reportNumber, "报表编号不允许为空");
        Objects.requireNonNull(name, "参数名称不允许为空");
        Map<String, Object> reportParameters = queryParameterCache.get(reportNumber);
        if (reportParameters == null) {
            reportParameters = new HashMap<>();
            queryParameterCache.put(reportNumber, reportParameters);
        }
        reportParameters.put(name, value);
    }

    /**
     * A null map is ignored. Entries are merged with putAll, so any key already cached for the
     * report is overwritten.
     */
    public void addQueryParameter(String reportNumber, Map<String, Object> parameter) {
        Objects.requireNonNull(reportNumber, "报表编号不允许为空");
        if (parameter != null) {
            Map<String, Object> reportParameters = queryParameterCache.get(reportNumber);
            if (reportParameters == null) {
                reportParameters = new HashMap<>();
                queryParameterCache.put(reportNumber, reportParameters);
            }
            reportParameters.putAll(parameter);
        }
    }

    /**
     * An empty cache adds no batch but is still replaced. Example: two addQueryParameter calls for
     * report R followed by addBatch give one entry keyed by a random UUID that holds {R: {...}}.
     * Calling addBatch again straight away adds nothing.
     */
    public void addBatch() {
        if (queryParameterCache != null && !queryParameterCache.isEmpty()) {
            queryParameters.put(UUID.randomUUID().toString(), queryParameterCache);
        }
        queryParameterCache = new HashMap<>();
    }

    /**
     * java.beans.Transient marks this property to be skipped by bean encoders such as XMLEncoder.
     * The returned map is a read-only view of the outer map only; the inner maps are not wrapped
     * and can still be changed through it.
     */
    @Transient
    public Map<String, Map<String, Map<String, Object>>> getQueryParameters() {
        return Collections.unmodifiableMap(queryParameters);
    }

    public List<Map<String, String>> getReportList() {
        return reportList;
    }

    void setReportList(List<Map<String, String>> reportList) {
        this.reportList = reportList;
    }


    /**
     * A blank number throws. A number already in the list is skipped, so the list keeps
     * first-insertion order without duplicates.
     */
    public void addPrintReport(String number) {
        if (StringUtils.isBlank(number)) {
            throw new ERPException(ERPExceptionType.ERROR, "报表编号不允许为空");
        }
        if (!printReports.contains(number)) {
            printReports.add(number);
        }
    }

    @Transient
    List<String> getPrintReports() {
        return printReports;
    }

    public String getPrintTaskId() {
        return printTaskId;
    }

    void setPrintTaskId(String printTaskId) {
        this.printTaskId = printTaskId;
    }

    @Transient
    public boolean isPrintButtonEnable() {
        return printButtonEnable;
    }

    public void setPrintButtonEnable(boolean printButtonEnable) {
        this.printButtonEnable = printButtonEnable;
    }


    /**
     * 用于显示的字符串
     */
    @Transient
    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }
}
