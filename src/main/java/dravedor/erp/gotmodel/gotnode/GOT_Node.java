/*
 * Base of every model node, holding identity and layer bookkeeping; lookups across forms and
 * tables compare getId() and getName() values.
 */
package dravedor.erp.gotmodel.gotnode;

/**
 * GOT节点：实体与实体内的子节点共有的标识
 */
public abstract class GOT_Node {
	protected String id;
	protected String name;
	protected String createdLayer;// 创建该节点的层
	protected String modifiedLayer;// 最后修改该节点的层

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreatedLayer() {
		return createdLayer;
	}

	public String getModifiedLayer() {
		return modifiedLayer;
	}
}
