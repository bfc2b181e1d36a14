package dravedor.erp.gotmodel.query;

/**
 * 查询条件值中可按名称调用的方法（#(方法名,参数...)）的实现类接口，实现类的公开方法即可调用的方法
 */
public interface QueryWhereMethod {
}
