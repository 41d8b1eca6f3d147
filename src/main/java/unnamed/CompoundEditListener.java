/*
 * Callbacks announcing the start and end of a compound edit.
 */
package unnamed;

import java.util.EventListener;

public interface CompoundEditListener extends EventListener {

  void beginCompound();

  void endCompound();

}
