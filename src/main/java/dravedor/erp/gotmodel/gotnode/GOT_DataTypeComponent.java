/*
 * Component data type holding an ordered list of array items, each pointing to a string data type
 * by id. Lookups by id, name or referenced type scan the list and return the first match or null,
 * and the list is exposed only as a read-only view.
 */
package dravedor.erp.gotmodel.gotnode;

import edu.emory.mathcs.backport.java.util.Collections;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.datatype.DravedorDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件数据类型
 */
public class GOT_DataTypeComponent extends GOT_DataType {
    protected List<DataTypeArrayItem> arrayItems = new ArrayList<>();

    public DataTypeArrayItem getArrayItem(String itemId) {
        for (DataTypeArrayItem arrayItem : arrayItems) {
            if (arrayItem.getId().equals(itemId)) {
                return arrayItem;
            }
        }
        return null;
    }

    public DataTypeArrayItem getArrayItemByName(String itemName) {
        for (DataTypeArrayItem arrayItem : arrayItems) {
            if (arrayItem.getName().equals(itemName)) {
                return arrayItem;
            }
        }
        return null;
    }

    /**
     * The argument must be non-null; items are matched by comparing their stored reference id with
     * its id.
     */
    public DataTypeArrayItem getArrayItemByRefDataType(GOT_DataTypeString dataTypeString) {
        for (DataTypeArrayItem arrayItem : arrayItems) {
            if (arrayItem.refDataType_refid.equals(dataTypeString.getId())) {
                return arrayItem;
            }
        }
        return null;
    }

    public List<DataTypeArrayItem> getArrayItems() {
        return Collections.unmodifiableList(arrayItems);
    }

    /**
     * 数组项
     */
    public class DataTypeArrayItem extends GOT_Inner {
        protected String refDataType_refid;

        /**
         * The reference is resolved through GOTManager on every call rather than cached, so it
         * returns whatever entity the manager holds for that id now.
         */
        public GOT_DataTypeString getRefDataType() {
            return ObjectContainer.getInstance(GOTManager.class).getEntity(GOT_DataTypeString.class, refDataType_refid);
        }
    }

    @Override
    public DravedorDataType getDravedorDataType() {
        return DravedorDataType.TypeComponent;
    }
}
