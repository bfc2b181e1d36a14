/*
 * Describes a row's colors and font, tied to a record condition. Setters return this so they
 * chain. Numeric fields start at -1 and strings at null until a setter replaces them.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class RowStyle implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public RecordCondition recordCondition = null;
	public RowStyle setRecordCondition(RecordCondition recordCondition){
		this.recordCondition = recordCondition;
		return this;
	}
	/**
	 * Colors are plain ints; no range is checked, so any value, negatives included, is stored as
	 * given.
	 */
	public int backgroundColor = -1;
	public RowStyle setBackgroundColor(int backgroundColor){
		this.backgroundColor = backgroundColor;
		return this;
	}
	public int color = -1;
	public RowStyle setColor(int color){
		this.color = color;
		return this;
	}
	public String fontFamily = null;
	public RowStyle setFontFamily(String fontFamily){
		this.fontFamily = fontFamily;
		return this;
	}	
	public int fontSize = -1;
	public RowStyle setFontSize(int fontSize){
		this.fontSize = fontSize;
		return this;
	}
	public String fontWeight = null;
	public RowStyle setFontWeight(String fontWeight){
		this.fontWeight = fontWeight;
		return this;		
	}
}
