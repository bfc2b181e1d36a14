/*
 * Serializable style rule for an editor that pairs an optional record condition and value
 * condition with colors and font settings. Numeric fields default to -1 and string fields to null
 * until set. Each setter returns the same instance, so calls can be chained.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class EditorStyle implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public RecordCondition recordCondition=null; //如果满足这个记录条件，则使用相应的样式
	public ValueCondition valueCondition=null; //如果满足这个值条件，则使用相应的样式
	
	/**
	 * Colors are held as int values, with -1 as the default when none is given.
	 */
	public int backgroundColor=-1; //背景颜色
	public int color=-1; //字体颜色
	public String fontFamily=null;
	public int fontSize=-1;
	public String fontWeight=null; //normal;bold;
	/**
	 * Each setter assigns its field and returns this, so a style can be built in one expression
	 * such as new EditorStyle().setFontSize(12).setFontWeight("bold").
	 */
	public EditorStyle setRecordCondition(RecordCondition recordCondition){
		this.recordCondition=recordCondition;
		return this;
	}
	public EditorStyle setValueCondition(ValueCondition valueCondition){
		this.valueCondition=valueCondition;
		return this;
	}
	public EditorStyle setBackgroundColor(int backgroundColor){
		this.backgroundColor=backgroundColor;
		return this;
	}
	public EditorStyle setColor(int color){
		this.color=color;
		return this;
	}
	public EditorStyle setFontFamily(String fontFamily){
		this.fontFamily=fontFamily;
		return this;
	}
	public EditorStyle setFontSize(int fontSize){
		this.fontSize=fontSize;
		return this;
	}
	public EditorStyle setFontWeight(String fontWeight){
		this.fontWeight=fontWeight;
		return this;
	}
}
