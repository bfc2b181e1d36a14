package dravedor.erp.gotmodel.sqlquery;

/**
 * 标准查询条件值中可按名称调用的方法的实现类接口
 */
public interface QueryConditionMethod {
}
