package dravedor.erp.gotmodel.gotnode;

/**
 * 实体内的子节点（菜单节点、数组项、表字段等）
 */
public abstract class GOT_Inner extends GOT_Node {
}
