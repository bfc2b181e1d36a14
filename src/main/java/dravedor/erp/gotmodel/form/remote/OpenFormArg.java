/*
 * Serializable request to open a form by menu item, with a caller key, a parameter string, a popup
 * flag and an encoded parameter object. setParamObject stores the object serialized and
 * Base64-encoded as a String, so getParamObject returns that String rather than the original
 * object. The relation setters switch between fixed and automatic group relation and record the
 * linked group alias.
 */
package dravedor.erp.gotmodel.form.remote;

import dravedor.erp.framework.tools.Base64;
import dravedor.erp.framework.tools.SerializeHelper;

import java.io.Serializable;

public class OpenFormArg
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String menuItemId;
  public String callerKey;
  public String paramString;
  private Object paramObject;

  /**
   * A null argument clears the field. Any other object goes through SerializeHelper.ObjectToByte
   * and then Base64.encode.
   */
  public void setParamObject(Object paramObject)
  {
    if (paramObject == null) {
      this.paramObject = null;
    } else {
      byte[] bytes = SerializeHelper.ObjectToByte(paramObject);
      String encoded = Base64.encode(bytes);
      this.paramObject = encoded;
    }
  }
  public Object getParamObject() {
    return this.paramObject;
  }

  @Deprecated
  public Boolean addFixedGroupRelation = Boolean.valueOf(false);
  @Deprecated
  public String linkGroupAlias = null;
  /**
   * Sets fixed to true and auto to false, and setAutoRelation does the reverse, so the two flags
   * are never both true after either setter runs.
   */
  public void setManualRelation(String targetGroupAlias)
  {
    this.addAutoGroupRelation = Boolean.valueOf(false);
    this.addFixedGroupRelation = Boolean.valueOf(true);
    this.linkGroupAlias = targetGroupAlias;
  }
  @Deprecated
  public Boolean addAutoGroupRelation = Boolean.valueOf(false);

  public void setAutoRelation(String targetGroupAlias)
  {
    this.addFixedGroupRelation = Boolean.valueOf(false);
    this.addAutoGroupRelation = Boolean.valueOf(true);
    this.linkGroupAlias = targetGroupAlias;
  }

  public Boolean isPopUp = Boolean.valueOf(false);
}
