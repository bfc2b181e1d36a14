/*
 * Collects text style properties in a name-to-value map. Each typed setter writes one fixed key
 * and returns this for chaining, while setStyle accepts any name.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TextStyle implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A later write to the same key replaces the earlier one, e.g. setColor(1).setStyle("color",
	 * 2) leaves 2 under "color"; int arguments are stored boxed as Integer.
	 */
	public Map<String,Object> map = new HashMap<>();
	public TextStyle setBackgroundColor(int backgroundColor){
		map.put("backgroundColor", backgroundColor);
		return this;
	}
	public TextStyle setColor(int color){
		map.put("color", color);
		return this;
	}
	public TextStyle setFontFamily(String fontFamily){
		map.put("fontFamily", fontFamily);
		return this;
	}	
	public TextStyle setFontSize(int fontSize){
		map.put("fontSize", fontSize);
		return this;
	}
	public TextStyle setFontWeight(String fontWeight){
		map.put("fontWeight", fontWeight);
		return this;		
	}
	public TextStyle setStyle(String styleName,Object styleValue){
		map.put(styleName, styleValue);
		return this;
	}
	
}
