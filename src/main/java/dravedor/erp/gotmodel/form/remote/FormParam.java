/*
 * Serializable set of parameters that a form receives from its caller. It holds caller
 * identifiers, the kind of caller, join table details, the target menu item and form, a parameter
 * string and a command argument. getParamObject turns a Base64-encoded serialized object back into
 * an object.
 */
package dravedor.erp.gotmodel.form.remote;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.Base64;
import dravedor.erp.framework.tools.SerializeHelper;

import java.io.Serializable;

public class FormParam implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String callerFormId;
	public String callerMenuItemId;
	public String callerLookupField;
	public CallerType callerType;
	public String callerKey;
	public String joinTableAlias;
	public String joinTableName;
	public String menuItemId;
	public String formId;
	public String paramString;
	@Deprecated
	public Object paramObject;
	public CommandArg callerCommandArg;
	public enum CallerType{
		FormModule,
		StringEditor,
		MainMenu,
		MainForm
	}
	/**
	 * Returns null when unset. A String is Base64-decoded and then deserialized with
	 * SerializeHelper. Any other type throws an ERPException of type WARN, because the value is
	 * expected to travel as Object->byte[]->String.
	 */
	public Object getParamObject()
	  {
	    if (this.paramObject == null) {
	      return null;
	    }if (this.paramObject instanceof String)
	    {
	      String encoded = (String)this.paramObject;
	      byte[] bytes = Base64.decode(encoded);
	      return SerializeHelper.ByteToObject(bytes);
	    }
	 
	    throw new ERPException(ERPExceptionType.WARN, "Object->byte[]->String，所以返回时必须是String");
	  }
}
