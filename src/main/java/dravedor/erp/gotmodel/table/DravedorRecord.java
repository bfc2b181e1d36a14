package dravedor.erp.gotmodel.table;

/**
 * 表记录（各层表类的基类）
 */
public abstract class DravedorRecord {
}
