/*
 * Serializable holder of two int lock mode constants: LockAddSaveDelete is 1 and LockSaveDelete is
 * 2.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class LockModeType
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public static final int LockAddSaveDelete = 1;

  public static final int LockSaveDelete = 2;
}
