package dravedor.erp.framework.logging.bean;

/**
 * 表单日志。类名即语句与映射文件名（Log_DravedorForm-mapping.xml）
 */
public class Log_DravedorForm extends AbstractClientLogRecord {
}
