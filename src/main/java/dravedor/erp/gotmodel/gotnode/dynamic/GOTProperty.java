/*
 * Holds a named, mutable string value plus optional ids that tie the property to a referenced
 * entity, a referenced inner node, and an inner node of its own. The name is fixed at
 * construction, and the other fields start null until set.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import java.util.Objects;

public class GOTProperty {
	private String name;
	private String value;
	private String refEntitytId;// 引用实体ID
	private String refInnerId;// 引用子节点ID
	private String innerId;// 子ID

	public GOTProperty(String name, String value) {
		super();
		// Name is the lookup key used by InnerNodeDefinition.getProperty, so it is rejected when
		// null, while the value may be null.
		Objects.requireNonNull(name, "Property属性name不允许为空");
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRefEntitytId() {
		return refEntitytId;
	}

	public void setRefEntitytId(String refEntitytId) {
		this.refEntitytId = refEntitytId;
	}

	public String getRefInnerId() {
		return refInnerId;
	}

	public void setRefInnerId(String refInnerId) {
		this.refInnerId = refInnerId;
	}

	public String getInnerId() {
		return innerId;
	}

	public void setInnerId(String innerId) {
		this.innerId = innerId;
	}

	@Override
	public String toString() {
		// Output carries the FormItemProperty label, not this class's name.
		return "FormItemProperty [name=" + name + ", value=" + value + ", refEntitytId=" + refEntitytId
				+ ", refInnerId=" + refInnerId + ", innerId=" + innerId + "]";
	}
}
