/*
 * Models a menu tree whose root holds an ordered list of nodes. A node is either a MenuSub, which
 * nests further nodes, or a MenuRefMenuItem, which points at a GOT_MenuItem by id. The root and
 * MenuSub share the same depth-first searches: by id, by name, and for every reference to a given
 * menu item. Reference nodes resolve their item lazily through the GOTManager taken from
 * ObjectContainer, so that manager must be registered before labels or referenced items are read.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GOT_Menu extends GOT_Entity {
	protected String label;// -------------------------- Label属性
	protected boolean visible;// 是否可见-------------------------- visible属性
	protected String icon;// icon的名称-------------------------- Icon 属性
	/**
	 * Top-level nodes in display order; the root getters below return read-only views of this
	 * list.
	 */
	protected List<MenuNode> nodes=new ArrayList<>(); // 节点列表----------- SubMenu~MenuRefMenuItem


	// =====================不含子节点的情况===============
	public abstract class MenuNode extends GOT_Inner {
		protected String label; // 标签-------------- Label属性
		protected boolean visible;

		public boolean isVisible() {
			return visible;
		}

		void setVisible(boolean visible) {
			this.visible = visible;
		}

		/**
		 * A null label falls back to the node's name, but an empty string is returned as is,
		 * unlike MenuRefMenuItem's blank check.
		 */
		public String getLabel() {
			if (label == null) {
				return name; // 缺省的标签就是name
			}
			return label;
		}

		void setLabel(String label) {
			this.label = label;
		}
	}

	// ==========================包含子节点的情况=============
	public class MenuSub extends MenuNode {

		// nodes instanceOf（MenuSub,MenuRefMenuItem）
		protected List<MenuNode> nodes = new ArrayList<MenuNode>();// 子菜单项------------------ MenuSub属性 MenuRefMenuItem属性
																	// ~包含

		public List<MenuNode> getMenuNodes() {
			return Collections.unmodifiableList(nodes);
		}

		/**
		 * Depth-first, in list order. Only non-MenuSub nodes are compared by id, so a submenu's
		 * own id is never matched. The first hit in a nested branch is returned before later
		 * siblings are checked, and null means no match anywhere below.
		 */
		public MenuNode getMenuNode(String id) {
			for (MenuNode menuNode : nodes) {
				if (menuNode instanceof MenuSub) {
					MenuNode node = ((MenuSub) menuNode).getMenuNode(id);
					if (node != null) {
						return node;
					}
				} else {
					if (menuNode.getId().equals(id)) {
						return menuNode;
					}
				}
			}
			return null;
		}

		/**
		 * Same traversal as getMenuNode but matches on name. Submenu names are skipped in the same
		 * way.
		 */
		public MenuNode getMenuNodeByName(String name) {
			for (MenuNode menuNode : nodes) {
				if (menuNode instanceof MenuSub) {
					MenuNode node = ((MenuSub) menuNode).getMenuNodeByName(name);
					if (node != null) {
						return node;
					}
				} else {
					if (menuNode.getName().equals(name)) {
						return menuNode;
					}
				}
			}
			return null;
		}

		/**
		 * Inner-class link back to the menu that created this submenu.
		 */
		public GOT_Menu getMenu() {
			return GOT_Menu.this;
		}

		/**
		 * Collects every reference node at any depth under this submenu whose refid equals
		 * menuItemId, in traversal order. The result is read-only and empty when nothing matches.
		 */
		public List<MenuRefMenuItem> getMenuRefMenuItems(String menuItemId) {
			List<MenuRefMenuItem> menuRefMenuItems = new ArrayList<>();
			for (MenuNode menuNode : nodes) {
				if (menuNode instanceof MenuRefMenuItem) {
					if (((MenuRefMenuItem)menuNode).menuItem_refid.equals(menuItemId)) {
						menuRefMenuItems.add((MenuRefMenuItem)menuNode);
					}
				} else if (menuNode instanceof MenuSub) {
					menuRefMenuItems.addAll(((MenuSub) menuNode).getMenuRefMenuItems(menuItemId));
				}
			}
			return Collections.unmodifiableList(menuRefMenuItems);
		}
	}

	public class MenuRefMenuItem extends MenuNode {
		protected String menuItem_refid;// 引用----------- refid


		@Override
		public String getLabel() {
			// Blank covers null, empty and whitespace-only labels. These defer to the referenced
			// item's label, which can itself throw when that item is missing its form.
			if (StringUtils.isBlank(label)) {
				return this.getRefMenuItem().getLabel();
			}
			return label;
		}
		
		public GOT_MenuItem getRefMenuItem() {
			// Looked up on every call rather than cached, so the result follows the manager's
			// current state.
			return ObjectContainer.getInstance(GOTManager.class).getMenuItem(menuItem_refid);
		}

	}

	/**
	 * Read-only view of the live list, so later changes to nodes show through it.
	 */
	public List<MenuNode> getMenuNodes() {
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Root-level counterpart of MenuSub.getMenuNode with the same rule: submenu ids are not
	 * matched.
	 */
	public MenuNode getMenuNode(String id) {
		for (MenuNode menuNode : nodes) {
			if (menuNode instanceof MenuSub) {
				MenuNode node = ((MenuSub) menuNode).getMenuNode(id);
				if (node != null) {
					return node;
				}
			} else {
				if (menuNode.getId().equals(id)) {
					return menuNode;
				}
			}
		}
		return null;
	}

	/**
	 * Root-level name search; submenu names are not matched.
	 */
	public MenuNode getMenuNodeByName(String name) {
		for (MenuNode menuNode : nodes) {
			if (menuNode instanceof MenuSub) {
				MenuNode node = ((MenuSub) menuNode).getMenuNodeByName(name);
				if (node != null) {
					return node;
				}
			} else {
				if (menuNode.getName().equals(name)) {
					return menuNode;
				}
			}
		}
		return null;
	}

	public String getLabel() {
		return label;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.Menu;
	}
	
	/**
	 * Walks the whole tree. For example, one reference at top level plus one inside a submenu,
	 * both with refid "X", gives two entries for "X".
	 */
	public List<MenuRefMenuItem> getMenuRefMenuItems(String menuItemId) {
		List<MenuRefMenuItem> menuRefMenuItems = new ArrayList<>();
		for (MenuNode menuNode : nodes) {
			if (menuNode instanceof MenuRefMenuItem) {
				if (((MenuRefMenuItem)menuNode).menuItem_refid.equals(menuItemId)) {
					menuRefMenuItems.add((MenuRefMenuItem)menuNode);
				}
			} else if (menuNode instanceof MenuSub) {
				menuRefMenuItems.addAll(((MenuSub) menuNode).getMenuRefMenuItems(menuItemId));
			}
		}
		return Collections.unmodifiableList(menuRefMenuItems);
	}
}
