package dravedor.erp.gotmodel.form.datasource;

import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.form.remote.CommandResult;
import dravedor.erp.gotmodel.query.QueryHqlObject;
import dravedor.erp.gotmodel.query.QueryType;
import dravedor.erp.gotmodel.table.DAO;
import dravedor.erp.gotmodel.table.DAOHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.common.Logger;

/**
 * 数据源分组命令的执行结果
 */
@SuppressWarnings("unused")
public class FormDataSourceGroupResult implements Serializable {
	private static Logger log = Logger
			.getLogger(FormDataSourceGroupResult.class);
	private static final long serialVersionUID = 1L;

	public String groupAlias;
	public ArrayList<String> aliasList;

	public Map<String, Map<String, List<Map<String, Object>>>> dynamicColumns = new HashMap<String, Map<String, List<Map<String, Object>>>>();

	public Object dataResult;

	public int startIndex;
	public int recordCounts;

	/**
	 * Passing this object as its own result is rejected, so it can never hold itself. Counts are
	 * then recomputed from the new result.
	 */
	public void setResult(Object result) {
		if (this == result) {
			throw new ERPException(ERPExceptionType.WARN, "检测到死循环");
		}
		this.dataResult = result;
		calcByResult();
	}

	/**
	 * Stays -1 until a result or a query sets it.
	 */
	public int maxCounts = -1;
	public boolean exceedMax;

	public CommandResult commandResult = new CommandResult();

	public boolean autoSaveRecord = true;// 自动保存记录

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void calcByResult() {
		// Without a group alias, counts change only for a List result. Any other result leaves
		// recordCounts and maxCounts as they were.
		if (this.groupAlias == null) {
			if (dataResult != null && dataResult instanceof List) {
				List list = (List) dataResult;
				if (list != null) {
					this.recordCounts = list.size();
					this.maxCounts = this.recordCounts;
				}
			}
		} else {
			// With a group alias, aliasList is replaced by a list holding just that alias; counts
			// change only for a List result, as without one.
			this.aliasList = new ArrayList<String>();
			this.aliasList.add(groupAlias);
			if (dataResult instanceof List) {
				List list = (List) dataResult;
				this.recordCounts = list.size();
				this.maxCounts = this.recordCounts;
			}
		}
	}

	@Deprecated
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void fillResultByExecuteQuery(QueryHqlObject queryObject,
			boolean dataPaging, int startIndex, int pageSize,
			boolean fromFirst, boolean isDistinct) {

		if (dataPaging) {
			String hql = queryObject.hql;
			// The count query keeps everything from the first whole word "from" onward (not the
			// "from" inside a name such as fromDate), prefixed with SELECT COUNT(*). The last
			// " order by " is stripped because ordering has no effect on a count.
			String totalHql = hql.substring(hql.split("(?i)\\bfrom\\b", 2)[0].length(),
					hql.length());
			totalHql = "SELECT COUNT(*) " + totalHql;
			int counts = 0;
			try {
				if (totalHql.toLowerCase().indexOf(" order by ") != -1) {// 去掉order by
					totalHql = totalHql.substring(0,
							totalHql.toLowerCase().lastIndexOf(" order by "));
				}
				List<Long> recordCounts = DAOHelper.getPropertiesList(
						totalHql, queryObject.params);
				// Counts from several returned rows are added together. If the count query fails,
				// the total stays 0 and the failure is logged as an error.
				for (long recordCount : recordCounts) {
					counts += recordCount;
				}
			} catch (Exception e) {
				log.error("获取数据总行数错误：" + totalHql, e);
			}

			this.maxCounts = counts;

			if (startIndex == -999999) {// 当为－999999时,直接查询最后一页
				// Example: 95 rows with page size 20 give a start of 75. With 10 rows, the start
				// is clamped to 0.
				startIndex = counts - pageSize;
				if (startIndex < 0) {
					startIndex = 0;
				}
				fromFirst = true;
			}
		}

		if (!dataPaging) {
			// Reads at most one row at offset getMaxListSize(). If such a row exists, the full
			// result is over the limit.
			List rowsPastLimit = DataAreaObjectContainer.getCurrentDataAreaInstance(
					DAO.class).getList(queryObject.hql, queryObject.params,
					DAOHelper.getMaxListSize(), 1);
			if (rowsPastLimit != null && rowsPastLimit.size() == 1) {
				throw new ERPException(ERPExceptionType.WARN, String.format(
						"查询数据量超过管理员设置的数据上限%s条，请与管理员联系",
						DAOHelper.getMaxListSize()));
			} else {
				pageSize = DAOHelper.getMaxListSize();
			}
		}

		// 查询当前页数据
		List<?> dataList;
		if (queryObject.queryType == QueryType.Properties) {
			dataList = DAOHelper.getPropertiesListAliasMap(queryObject.hql,
					queryObject.params, startIndex, pageSize);
			for (Object object : dataList) {
				if (object instanceof Map) {
					// 处理点号数据项
					Map<String, Object> dataMap = (Map<String, Object>) object;
					// Loops over a copy of the keys because the map is changed inside the loop.
					// For example, "customer$name" becomes "customer.name".
					for (String key : dataMap.keySet().toArray(
							new String[dataMap.size()])) {
						if (key.contains("$")) {
							dataMap.put(key.replace("$", "."), dataMap.remove(key));
						}
					}
				}
			}
		} else {
			dataList = DataAreaObjectContainer.getCurrentDataAreaInstance(
					DAO.class).getList(queryObject.hql, queryObject.params,
					startIndex, pageSize);
		}
		this.dataResult = dataList;
		this.recordCounts = dataList.size();

		// Without paging, the total is simply the number of rows loaded.
		if (!dataPaging) {
			this.maxCounts = this.recordCounts;
		}
	}

}
