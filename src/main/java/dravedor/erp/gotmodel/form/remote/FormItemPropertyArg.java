/*
 * Serializable message that names a form control and a property and carries the property's new
 * value. Nested classes hold the string and int constants used for property names and values. The
 * Names classes form an inheritance chain from DravedorFormItem, so a constant declared on
 * FormItem_Editor can also be reached through FormItem_StringEditor and FormItem_DecimalEditor.
 * The value classes cover focus selection mode, upload filters, and the CSS font-weight,
 * text-align and vertical-align keywords.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class FormItemPropertyArg
implements Serializable
{
private static final long serialVersionUID = 1L;
public String controlName;
public String propertyName;
/**
 * Typed as Object so one message can carry either an int constant such as FocusInSelectMode.ALL or
 * a String constant such as FontWeight.BOLD.
 */
public Object propertyValue;

public class Values {
	public class FocusInSelectMode{
		public final static int BEGIN = 0;
		public final static int END = 1;
		public final static int ALL = 2;
	}
	public class UpLoadFileSelectFitler{
		public final static String PNG = "png";
		public final static String JPG = "jpg";
		}
	/**
	 * html中css样式的font-weight
	 */
	public class FontWeight{
		public final static String NORMAL = "normal";
		public final static String BOLD = "bold";
	}
	/**
	 * html中css样式的text-align
	 */
	public class HorizontalAlign{
		public final static String LEFT = "left";
		public final static String CENTER = "center";
		public final static String RIGHT = "right";
	}
	/**
	 * html中css样式的vertical-align
	 */
	public class VerticalAlign{
		public final static String TOP = "top";
		public final static String MIDDLE = "middle";
		public final static String BOTTOM = "bottom";
	}
}

/**
 * Property name keys grouped by control kind; the empty classes only serve as base types in the
 * chain.
 */
public class Names{
	public class DravedorFormItem{
	}
	public class FormItem_Container extends DravedorFormItem{

	}
	/**
	 * TAB_BUTTON_FONTSIZE uses the plain key "fontSize", the same text as the value of the font
	 * size key used elsewhere.
	 */
	public class FormItem_Tab extends FormItem_Container{
		public final static String TAB_BUTTON_WIDTH = "tabWidth";
		
		public final static String TAB_BUTTON_HEIGHT = "tabHeight";
		
		public final static String TAB_BUTTON_FONTSIZE = "fontSize";
	}
	
	public class FormItem_Editor extends DravedorFormItem{
		/**
		 * The key strings do not share one case style, for example KeyDownEvent beside
		 * focusInSelectMode, so they must be used exactly as written.
		 */
		public final static String FOCUSIN_SELECTMODE = "focusInSelectMode";
		public final static String NOTNULL = "notNull";
		public final static String DISPLAY_LENGTH = "displayLength";
		public final static String KEY_DOWN_EVENT = "KeyDownEvent";
	}
	public class FormItem_StringEditor extends FormItem_Editor{
		public final static String PASSWORD_FIXED_LENGTH = "passwordFixedLength";
		public final static String DISPLAY_AS_PASSWORD = "displayAsPassword";
		public final static String IME_ENABLE = "imeEnable";
		public final static String CACHE_INPUT = "cacheInput";
		public final static String SHOW_FIELD = "showField";
	}
	public class FormItem_DecimalEditor extends FormItem_Editor{
		public final static String SHOW_DECIMALS = "showDecimals";
		public final static String NUM_OF_DECIMALS = "numOfDecimals";
	}
	/**
	 * The key strings are shorter than the constant names: UPLOAD_MAX_SIZE maps to "size" and
	 * UPLOAD_MIN_WIDTH maps to "widthMin".
	 */
	public class FormItem_Image extends DravedorFormItem{
		public final static String UPLOAD_MAX_SIZE = "size";
		public final static String UPLOAD_MIN_SIZE = "sizeMin";
		public final static String UPLOAD_MAX_WIDTH = "width";
		public final static String UPLOAD_MAX_HEIGHT = "height";
		public final static String UPLOAD_SUFFIX = "suffix";
		public final static String UPLOAD_MIN_WIDTH = "widthMin";
		public final static String UPLOAD_MIN_HEIGHT = "heightMin";
		public final static String UPLOAD_COMPRESS = "compress";
	}
	public class FormItem_Text extends DravedorFormItem{
	}
	public class FormItem_DataGrid extends DravedorFormItem{
		public final static String ROW_HEIGHT = "rowHeight";
		public final static String DISABLE_ROLL_OVER_COLOR = "disableRollOverColor";
		public final static String DISABLE_SELECTION_COLOR = "disableSelectionColor";
	}

}
}
