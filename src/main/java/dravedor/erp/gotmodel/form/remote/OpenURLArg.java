/*
 * Serializable URL plus a parameter string; the one-argument constructor sets parameters to an
 * empty string rather than null.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class OpenURLArg
  implements Serializable
{
  public OpenURLArg(String url, String parameters)
  {
    this.url = url;
    this.parameters = parameters;
  }
  public OpenURLArg(String url) {
    this.url = url;
    this.parameters = "";
  }
  private static final long serialVersionUID = 1L;
  public String url;
  public String parameters;
}
