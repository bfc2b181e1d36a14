/*
 * Serializable list of key codes for a key-down event. The public overloads all pass through one
 * private method, which creates the list on first use and appends a KeyCodeArg.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KeyDownEventArg
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public List<KeyCodeArg> keyCodeArgs;

  public void addKeyCode(int keyCode)
  {
    addKeyCode(keyCode, false, false, false);
  }
  
  public void addKeyCode(int keyCode, boolean ctrlKey, boolean shiftKey)
  {
    addKeyCode(keyCode, ctrlKey, shiftKey, false);
  }
  
  /**
   * The boolean here is preventKeyIn, not ctrlKey, while both modifier flags stay false.
   */
  public void addKeyCode(int keyCode, boolean preventKeyIn)
  {
    addKeyCode(keyCode, false, false, preventKeyIn);
  }
  
  /**
   * The list stays null until the first add. Duplicates are not checked, so adding the same key
   * twice stores two entries.
   */
  private void addKeyCode(int keyCode, boolean ctrlKey, boolean shiftKey, boolean preventKeyIn)
  {
    if (this.keyCodeArgs == null) {
 	   this.keyCodeArgs = new ArrayList<KeyCodeArg>();
    }
    KeyCodeArg kc = new KeyCodeArg();
    kc.keyCode = keyCode;
    kc.ctrlKey = ctrlKey;
    kc.shiftKey = shiftKey;
    kc.preventKeyIn = preventKeyIn;
    this.keyCodeArgs.add(kc);
  }
}
