package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

final class SeriesNode extends FormNode implements ActionListener, MouseListener {
	private Data2D data;
	ArrayList merged = null;
	private JTextField titleField = new JTextField(15);
	private JLabel colorLabel = new JLabel("Color:");
	private JComboBox shapeBox;
	private JComboBox strokeBox;
	private JComboBox areaBox;
	private String[] areaOptions = new String[] { "", "Bars", "Polygon" };
	protected boolean selected = false;
	private PlotComposerFrame manager;

	public final void setSelected(boolean s) {
		selected = s;
		if (selected) {
			if (manager.compositeData.isEmpty()) {
				DataSet2D plot = ((PlotNode)getParent()).dataSet;
				manager.rootNode.setTitle(plot.getTitle());
				manager.rootNode.setXLabel(plot.getXLabel());
				manager.rootNode.setYLabel(plot.getYLabel());
			}

			manager.compositeData.addData2D(data);
			if (merged != null) {
				for (Iterator iterator = merged.iterator(); iterator.hasNext(); manager.compositeData.addData2D((Data2D)iterator.next()));
			}
		} else {
			manager.compositeData.removeData2D(data);
			if (merged != null) {
				for (Iterator iterator1 = merged.iterator(); iterator1.hasNext(); manager.compositeData.removeData2D((Data2D)iterator1.next()));
			}
		}

		manager.plotView.addPlot(manager.compositeData);
		manager.plotView.repaintPlot();
		manager.plotView.repaint();
	}

	public final boolean isSelected() { return selected; }

	public SeriesNode(PlotComposerFrame frame, Data2D d2d) {
		super();
		this.manager = frame;
		data = d2d;
		shapeBox = new JComboBox(PlotMarkers.shapeIndices);
		shapeBox.setRenderer(frame.plotView.getMarkers().getShapeIcons());
		shapeBox.setMaximumRowCount(10);
		strokeBox = new JComboBox(PlotMarkers.strokeIndices);
		strokeBox.setRenderer(frame.plotView.getMarkers().getStrokeIcons());
		areaBox = new JComboBox(areaOptions);

		addRow("Dataset:", titleField);
		titleField.setText(d2d.getTitle());
		int fsz = titleField.getFont().getSize();
		colorLabel.setIcon(frame.plotView.getMarkers().createIcon(d2d.getColor(), '\u0000', '\u0000', fsz, fsz, true));
		colorLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		JPanel xtypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		formPanel.add(xtypePanel, PlotComposerFrame.fieldConstraints);
		String xtype = d2d.getType();
		shapeBox.setSelectedIndex(0);
		for (int i = 0; i < PlotMarkers.shapeCodes.length; i++) {
			if (xtype.indexOf(PlotMarkers.shapeCodes[i]) >= 0) {
				shapeBox.setSelectedIndex(i + 1);
				break;
			}
		}
		strokeBox.setSelectedIndex(0);
		for (int j = 0; j < PlotMarkers.strokeCodes.length; j++) {
			if (xtype.indexOf(PlotMarkers.strokeCodes[j]) >= 0) {
				strokeBox.setSelectedIndex(j + 1);
				break;
			}
		}
		if (xtype.indexOf('b') >= 0)
			areaBox.setSelectedIndex(1);
		else if (xtype.indexOf('a') >= 0)
			areaBox.setSelectedIndex(2);
		else
			areaBox.setSelectedIndex(0);
		xtypePanel.add(colorLabel);
		xtypePanel.add(new JLabel("Shape:"));
		xtypePanel.add(shapeBox);
		xtypePanel.add(new JLabel("Stroke:"));
		xtypePanel.add(strokeBox);
		xtypePanel.add(new JLabel("Area:"));
		xtypePanel.add(areaBox);

		addRow("Draw:", xtypePanel);
		setUserObject(this);
		titleField.getDocument().addDocumentListener(this);
		colorLabel.addMouseListener(this);
		shapeBox.addActionListener(this);
		strokeBox.addActionListener(this);
		areaBox.addActionListener(this);
		addFiller();
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (shapeBox.equals(source)) {
			String xtype = data.getType();
			char[] ac;
			int j = (ac = PlotMarkers.shapeCodes).length;
			for (int i = 0; i < j; i++)
				xtype = xtype.replaceAll(ac[i]+"", "");

			if (shapeBox.getSelectedIndex() > 0)
				xtype += PlotMarkers.shapeCodes[shapeBox.getSelectedIndex()-1];
			data.setType(xtype);
			if (merged != null) {
				for (Iterator iterator1 = merged.iterator(); iterator1.hasNext(); ((Data2D)iterator1.next()).setType(xtype));
			}
			if (selected)
				manager.plotView.repaintPlot();
		} else if (strokeBox.equals(source)) {
			String xtype = data.getType();
			char ac1[];
			int l = (ac1 = PlotMarkers.strokeCodes).length;
			for (int j = 0; j < l; j++)
				xtype = xtype.replaceAll(ac1[j]+"", "");
			if (strokeBox.getSelectedIndex() > 0)
				xtype += PlotMarkers.strokeCodes[strokeBox.getSelectedIndex()-1];
			data.setType(xtype);
			if (merged != null) {
				for (Iterator iterator2 = merged.iterator(); iterator2.hasNext(); ((Data2D)iterator2.next()).setType(xtype));
			}
			if (selected)
				manager.plotView.repaintPlot();
		} else if (areaBox.equals(source)) {
			String xtype = data.getType().replaceAll("b", "").replaceAll("a", "");
			switch (areaBox.getSelectedIndex()) {
			case 1: // '\001'
				xtype += 'b';
				break;

			case 2: // '\002'
				xtype += 'a';
				break;
			}
			data.setType(xtype);
			if (merged != null) {
				for (Iterator iterator3 = merged.iterator(); iterator3.hasNext(); ((Data2D)iterator3.next()).setType(xtype));
			}
			if (selected)
				manager.plotView.repaintPlot();
		}
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (colorLabel.equals(e.getSource())) {
			Color color;
			if ((color = JColorChooser.showDialog(manager, "Choose Data Color", data.getColor())) != null) {
				int fsz = titleField.getFont().getSize();
				colorLabel.setIcon(manager.plotView.getMarkers().createIcon(color, '\u0000', '\u0000', fsz, fsz, true));
				data.setColor(color);
				if (merged != null) {
					for (Iterator iterator = merged.iterator(); iterator.hasNext(); ((Data2D)iterator.next()).setColor(color));
				}
				if (selected)
					manager.plotView.repaintPlot();
			}
		}
	}

	@Override
	public final void mouseEntered(MouseEvent e) { }
	@Override
	public final void mouseExited(MouseEvent e) { }
	@Override
	public final void mousePressed(MouseEvent e) { }
	@Override
	public final void mouseReleased(MouseEvent e) { }

	@Override
	public final String toString() { return titleField.getText(); }

	@Override
	public final void onDocumentChanged(DocumentEvent evt) {
		Document doc = evt.getDocument();
		if (titleField.getDocument().equals(doc)) {
			data.setTitle(titleField.getText());
			manager.treeModel.nodeChanged(this);
			if (selected)
				manager.plotView.repaintPlot();
		}
	}

	public final void deselect() {
		setSelected(false);
	}
}
