/*
 * Serializable request to open a sub form by id, with a caller key, a parameter string, a popup
 * flag and a public parameter object. setParamObject2 replaces the object with its serialized
 * Base64 String. The relation setters keep fixed and automatic group relation exclusive while
 * recording the group alias.
 */
package dravedor.erp.gotmodel.form.remote;

import dravedor.erp.framework.tools.Base64;
import dravedor.erp.framework.tools.SerializeHelper;

import java.io.Serializable;

public class OpenSubFormArg
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String subFormId;
  public String callerKey;
  public String paramString;
  @Deprecated
  public Object paramObject;

  /**
   * A null argument stays null. Any other object becomes SerializeHelper.ObjectToByte output
   * encoded by Base64, the same String form that FormParam.getParamObject decodes back.
   */
  public void setParamObject2(Object paramObject)
  {
    if (paramObject == null) {
      this.paramObject = null;
    } else {
      byte[] bytes = SerializeHelper.ObjectToByte(paramObject);
      String encoded = Base64.encode(bytes);
      this.paramObject = encoded;
    }
  }

  @Deprecated
  public Boolean addFixedGroupRelation = Boolean.valueOf(false);
  @Deprecated
  public String linkGroupAlias = null;
  public void setManualRelation(String groupAlias)
  {
    this.addAutoGroupRelation = Boolean.valueOf(false);
    this.addFixedGroupRelation = Boolean.valueOf(true);
    this.linkGroupAlias = groupAlias;
  }
  @Deprecated
  public Boolean addAutoGroupRelation = Boolean.valueOf(false);
  public void setAutoRelation(String groupAlias) {
    this.addFixedGroupRelation = Boolean.valueOf(false);
    this.addAutoGroupRelation = Boolean.valueOf(true);
    this.linkGroupAlias = groupAlias;
  }

  public Boolean isPopUp = Boolean.valueOf(false);
}
