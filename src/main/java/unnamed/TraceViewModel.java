/*
 * Base list model for simulation traces: it supplies parity and last-index helpers for the step
 * list, plus abstract reading, writing and file-extension methods for trace files.
 */
package unnamed;

import com.talvitec.model.system.TalvitecSystem;

import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractListModel;

public abstract class TraceViewModel extends AbstractListModel {
  /**
   * Parity uses the low bit, so it also holds for negative numbers: -3 counts as odd and -2 as
   * even.
   */
  public static boolean isEvenIndex(int index) {
    if ((index & 0x1) == 0)
      return true; 
    return false;
  }
  
  public static boolean isOddIndex(int index) {
    if ((index & 0x1) == 1)
      return true; 
    return false;
  }
  
  /**
   * On an empty model, only -1 counts as the last index.
   */
  public final boolean isLastIndex(int index) {
    if (index == getSize() - 1)
      return true; 
    return false;
  }
  
  public int getLastIndex() {
    return getSize() - 1;
  }
  
  public boolean isSelectable(int index) {
    return false;
  }
  
  public abstract void readTrace(TalvitecSystem system, InputStream input);
  
  public abstract void writeTrace(OutputStream output);
  
  public abstract String getFileExtension();
}
