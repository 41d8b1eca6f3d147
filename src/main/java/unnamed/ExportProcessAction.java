/*
 * Swing action that exports a process panel's canvas to the file held in the '#file' property of
 * the template's document, using the global display options and the panel's translator.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

final class ExportProcessAction extends AbstractAction {
  private ProcessPanel2 owner;
  
  ExportProcessAction(ProcessPanel2 panel) {
    owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    File file = (File)owner.template.getDocument().getPropertyValue("#file");
    owner.canvas.exportTo(file, Main.displayOptions, owner.translator);
  }
}
