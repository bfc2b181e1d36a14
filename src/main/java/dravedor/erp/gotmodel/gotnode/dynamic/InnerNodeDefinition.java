/*
 * Contract for a child node inside an entity, identified by owning entity id, its own id and a
 * name. The node is placed in a tree by parent and previous-sibling ids and carries a list of
 * named properties.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import java.util.List;

public interface InnerNodeDefinition {
	String getEntityId();

	String getId();

	String getName();

	List<GOTProperty> getProperties();

	/**
	 * Linear scan that returns the first property with an equal name, or null when none matches.
	 */
	default GOTProperty getProperty(String name) {
		for (GOTProperty property : getProperties()) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}

	String getParentId();

	String getPrevSiblingId();
}
