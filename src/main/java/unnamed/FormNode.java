/*
 * Abstract tree node that also carries an editing form: a GridBagLayout panel inside a scroll
 * pane. Subclasses fill the panel with addRow and addFiller. TreeSelectionHandler shows scrollPane
 * above the plot when the node is selected. As a DocumentListener, insert and remove edits in any
 * document it is registered on go to the subclass's onDocumentChanged, while attribute changes are
 * ignored.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;

abstract class FormNode extends DefaultMutableTreeNode implements DocumentListener {
   private GridBagLayout layout = new GridBagLayout();
   protected JPanel formPanel;
   JScrollPane scrollPane;

   public FormNode() {
      this.formPanel = new JPanel(this.layout);
      this.scrollPane = new JScrollPane(this.formPanel);
      this.formPanel.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
   }

   protected final void addRow(String label, Component field) {
      JLabel it;
      (it = new JLabel(label)).setLabelFor(field);
      // The shared constraints give each pair one row: the label's RELATIVE width ends just before
      // the field, and the field's REMAINDER width ends the row.
      this.formPanel.add(it, PlotComposerFrame.labelConstraints);
      this.formPanel.add(field, PlotComposerFrame.fieldConstraints);
   }

   protected final void addFiller() {
      JPanel filler = new JPanel();
      GridBagConstraints gbc = new GridBagConstraints();
      // A weighty of 1 lets the filler take all spare vertical space, so the rows stay packed at
      // the top when the form is taller than its content.
      gbc.weighty = 1.0D;
      this.formPanel.add(filler, gbc);
   }

   protected abstract void onDocumentChanged(DocumentEvent event);

   @Override
   public void insertUpdate(DocumentEvent event) {
      this.onDocumentChanged(event);
   }

   @Override
   public void removeUpdate(DocumentEvent event) {
      this.onDocumentChanged(event);
   }

   /**
    * Attribute-only changes never reach onDocumentChanged.
    */
   @Override
   public void changedUpdate(DocumentEvent e) {
   }
}
