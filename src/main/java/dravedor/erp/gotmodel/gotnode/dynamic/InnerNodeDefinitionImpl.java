/*
 * Base node definition that stores identity, placement ids and a property list. Subclasses fill
 * the list through addProperty and set placement through the protected setters.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class InnerNodeDefinitionImpl implements InnerNodeDefinition {
	private String entityId;
	private String innerId;
	private String name;
	/**
	 * Kept at most one entry per name by addProperty; exposed read-only by getProperties.
	 */
	protected List<GOTProperty> properties = new ArrayList<>();
	private String parentId;
	private String prevSiblingId;

	public InnerNodeDefinitionImpl(String entityId, String innerId, String name) {
		super();
		this.entityId = entityId;
		this.innerId = innerId;
		this.name = name;
	}

	@Override
	public String getEntityId() {
		return entityId;
	}

	@Override
	public String getId() {
		return innerId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<GOTProperty> getProperties() {
		return Collections.unmodifiableList(properties);
	}

	public String getParentId() {
		return parentId;
	}

	protected void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPrevSiblingId() {
		return prevSiblingId;
	}

	protected void setPrevSiblingId(String prevSiblingId) {
		this.prevSiblingId = prevSiblingId;
	}

	/**
	 * Replaces by name: any existing entry is removed and a new object appended. A redefined
	 * property therefore moves to the end of the list, and earlier references to the old object no
	 * longer belong to this node.
	 */
	protected GOTProperty addProperty(String name, String value) {
		GOTProperty property = getProperty(name);
		if (property != null) {
			this.properties.remove(property);
		}
		property = new GOTProperty(name, value);
		this.properties.add(property);
		return property;
	}
}
