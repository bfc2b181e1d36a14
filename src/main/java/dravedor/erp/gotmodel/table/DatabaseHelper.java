package dravedor.erp.gotmodel.table;

/** 某些约定：
 * <p>(1)表名构造为dbTableName=包名.(.替换成_)$类名<比如类名包括.用点被替换，将流程解决方案包含在最前面>
 * <p>(2)字段名构造为dbFieldName=属性名.(.替换成_)
 */
public class DatabaseHelper
{
    /**
     * Splits at the last dot only. Earlier dots become underscores and "$" joins the simple name,
     * so "a.b.Order" gives "a_b$Order".
     */
    public static String getTableName(String tableEntityName) {
        if (tableEntityName.contains(".")) {//如果类名包含点，则是流程解决方案中的，需要增加流程解决方案
            String solutionName = tableEntityName.substring(0, tableEntityName.lastIndexOf("."));
            String simpleEntityName = tableEntityName.substring(tableEntityName.lastIndexOf(".")+1);
            String dbTableName = solutionName.replace(".", "_") + "$" + simpleEntityName;
            return dbTableName;
        }
        else {//普通的类名，名称中不包含流程解决名称，比如GOT_Table
            return tableEntityName;
        }
    }

    /**
     * Classes under dravedor.erp map to their simple name. Others keep their package as a dot
     * prefix, which getTableName turns into the "$" form.
     */
    public static String getTableNameByClass(Class<?> cls) {
        String tableName = null;
        String clsName = cls.getName();
        if (clsName.startsWith("dravedor.erp")) {
            tableName = cls.getSimpleName();
        } else {
            String solution = clsName.substring(0, clsName.lastIndexOf("."));
            tableName = solution + "." + cls.getSimpleName();
        }
        return tableName;
    }

    /**
     * "a.b" gives "a_b".
     */
    public static String getFieldName(String entityFieldName) {
        return entityFieldName.replace('.', '_');
    }

}
