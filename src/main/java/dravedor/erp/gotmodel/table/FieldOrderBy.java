/*
 * Builds a query's ordering from the model: each FieldOrderBy pairs a field name with a direction,
 * and calcListOrderBy derives a list of them from the default order-by index of the table model
 * found for an entity class.
 */
package dravedor.erp.gotmodel.table;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Table;
import dravedor.erp.gotmodel.query.QueryOrderByType;

import java.util.ArrayList;
import java.util.List;

public class FieldOrderBy {
    public String fieldName;
    public QueryOrderByType orderBy;

    public FieldOrderBy(String fieldName, QueryOrderByType orderBy) {
        this.fieldName = fieldName;
        this.orderBy = orderBy;
    }
    /**
     * The direction defaults to ascending.
     */
    public FieldOrderBy(String fieldName) {
        this.fieldName = fieldName;
        this.orderBy = QueryOrderByType.ASC;
    }

    /**
     * Returns null, not an empty list, when the class is null, no table model matches its entity
     * name, or the table has no default order-by; an index with no items yields an empty list
     * instead.
     */
    public static List<FieldOrderBy> calcListOrderBy(Class cls) {
        if (cls == null)
            return null;

        String tableEntityName = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getEntityName(cls);
        GOT_Table table = ObjectContainer.getInstance(GOTManager.class).getEntityByName(GOT_Table.class, tableEntityName);
        if (table == null)
            return null;

        GOT_Table.TableIndex defaultOrderBy = table.getDefaultOrderBy();
        if (defaultOrderBy == null)
            return null;

        List<FieldOrderBy> orderByList = new ArrayList<FieldOrderBy>();
        List<GOT_Table.TableIndex.TableIndexItem> indexItems = defaultOrderBy.getIndexItems();
        for (GOT_Table.TableIndex.TableIndexItem tableIndexItem : indexItems) {
            GOT_Table.TableField refTableField = tableIndexItem.getRefTableField();
            // The sort order is mapped by enum constant name, so QueryOrderByType must declare a
            // constant of the same name or valueOf throws IllegalArgumentException; items keep
            // their index order.
            FieldOrderBy orderBy = new FieldOrderBy(refTableField.getName(),
                    QueryOrderByType.valueOf(tableIndexItem.getSortOrder().name()));
            orderByList.add(orderBy);
        }

        return orderByList;
    }

}
