/*
 * Abstract base for top-level GOT entities, holding a version number and the entity's XML text,
 * with each subclass reporting its EntityType.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.core.EntityType;

/**
 * GOT实体定义，最外层元素
 */
public abstract  class GOT_Entity extends GOT_Node {

    protected int version;
    /**
     * Protected so same-package code, such as form item injection, can replace the XML directly.
     */
    protected String xmlText;

    public int getVersion() {
        return version;
    }

    public String getEntityXml() {
        return xmlText;
    }

    public abstract EntityType getEntityType();
}
