/*
 * Serializable instruction for an HTML item, built by two factories. changeURL stores the
 * CHANGE_URL operation with the URL as arg. callIFrameMethod stores CALL_IFRAMEM_METHOD with the
 * function name as arg and the call arguments in iframeFuncArg.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class HtmlRefreshArg
implements Serializable
{
private static final long serialVersionUID = 1L;
public static final String CHANGE_URL = "changeURL";
public static final String CALL_IFRAMEM_METHOD = "callIFrameMethod";
public String opr;
public Object arg;

public static HtmlRefreshArg changeURL(String url) {
	HtmlRefreshArg refreshArg = new HtmlRefreshArg();
  refreshArg.opr = CHANGE_URL;
  refreshArg.arg = url;
  return refreshArg;
}

/**
 * Set only by callIFrameMethod; changeURL leaves it null.
 */
public Object[] iframeFuncArg;

public static HtmlRefreshArg callIFrameMethod(String funcName, Object[] args) {
	HtmlRefreshArg refreshArg = new HtmlRefreshArg();
  refreshArg.opr = CALL_IFRAMEM_METHOD;
  refreshArg.arg = funcName;

  refreshArg.iframeFuncArg = args;
  return refreshArg;
}

public boolean addClientInfo;
}
