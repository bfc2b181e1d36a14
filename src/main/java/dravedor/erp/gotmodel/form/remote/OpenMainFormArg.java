/*
 * Serializable request to open a main form by menu item and parameter string, with an array of
 * where values.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class OpenMainFormArg
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String menuItemId;
  public String paramString;
  public Object[] mainFormWhereValues = null;

  /**
   * Linear search that returns the first entry whose key equals fieldName. It returns null when
   * the array or the name is null, or when no entry matches. Each element is cast to
   * StringKeyValue, so an element of another type throws ClassCastException.
   */
  public StringKeyValue findWhereItem(String fieldName)
  {
    if (this.mainFormWhereValues == null) {
      return null;
    }if (fieldName == null) {
      return null;
    }for (int i = 0; i < this.mainFormWhereValues.length; i++) {
      StringKeyValue kv = (StringKeyValue)this.mainFormWhereValues[i];
      if (fieldName.equals(kv.key)) {
        return kv;
      }
    }
    return null;
  }
}
