/*
 * Shows two components side by side in a one-touch-expandable horizontal split pane, with the left
 * one under a title strip styled for the current look and feel. Components added without a
 * constraint fill the left slot, then the right. "LEFT" and "RIGHT" replace a slot, and "MAIN"
 * goes straight into the panel's center. The left panel carries a DragHandler that undocks the
 * left component into a floating frame, and FloatingWindowCloser docks it back.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class DockPanel extends JPanel {
	Component leftComponent, rightComponent;
	final JPanel leftPanel, rightPanel;
	JFrame floatingFrame;
	String caption;
	/**
	 * Shared by all instances and built only when still null, so later panels keep the style
	 * chosen for the look and feel active at the first construction.
	 */
	private static Border panelBorder;
	final JSplitPane splitPane;
	/**
	 * Checked once for the default screen; the dragged frame is made undecorated and partly
	 * transparent only when this is true.
	 */
	public static final boolean translucencySupported = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
	private final MouseAdapter dragListener = new DragHandler(this);

	public DockPanel() {
		super(new BorderLayout());

		Border panelTitleBorder, padding;
		leftPanel = new JPanel(new BorderLayout());
		if(panelBorder == null) {
			String lafName = UIManager.getLookAndFeel().getID();
			// Each style stacks empty padding, the tiled icon strip and the same padding again, so
			// the strip sits between small gaps above the content.
			if("Windows".equals(lafName)) {
				panelTitleBorder = BorderFactory.createMatteBorder(4, 0, 0, 0, new WindowsBorderIcon());
				panelBorder = BorderFactory.createCompoundBorder(
						padding = BorderFactory.createEmptyBorder(3, 0, 0, 0),
						BorderFactory.createCompoundBorder(panelTitleBorder, padding));
			} else if("GTK".equals(lafName)) {
				panelTitleBorder = BorderFactory.createMatteBorder(6, 0, 0, 0, new GtkBorderIcon());
				panelBorder = BorderFactory.createCompoundBorder(
						padding = BorderFactory.createEmptyBorder(3, 0, 0, 0),
						BorderFactory.createCompoundBorder(panelTitleBorder, padding));
			} else {
				panelTitleBorder = BorderFactory.createMatteBorder(8, 0, 0, 0, new DefaultBorderIcon());
				panelBorder = BorderFactory.createCompoundBorder(
						padding = BorderFactory.createEmptyBorder(2, 0, 0, 0),
						BorderFactory.createCompoundBorder(panelTitleBorder, padding));
			}
		}
		leftPanel.setBorder(panelBorder);
		leftPanel.addMouseListener(dragListener);
		leftPanel.addMouseMotionListener(dragListener);
		// Right Side
		rightPanel = new JPanel(new BorderLayout());
		// Center
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setOneTouchExpandable(true);
		splitPane.setLeftComponent(leftPanel);
		splitPane.setRightComponent(rightPanel);
		splitPane.setBorder((Border)null);
		super.add(splitPane, "MAIN");
	}
	/**
	 * Read only when DragHandler first creates the floating frame, so it must be set before the
	 * first drag to become that frame's title.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}
	protected void addImpl(Component comp, Object constraints, int index) {
		// Only String or null constraints are accepted, and anything else is rejected before any
		// slot changes.
		if (constraints != null && !(constraints instanceof String)) {
			throw new IllegalArgumentException("cannot add to layout: constraint must be a string (or null)");
		} else {
			// When both slots are filled, the constraint stays null and none of the branches below
			// adds the component.
			if (constraints == null) {
				if (leftComponent == null) {
					constraints = "LEFT";
				} else if (rightComponent == null) {
					constraints = "RIGHT";
				}
			}

			if (constraints != null && constraints.equals("LEFT")) {
				if (leftComponent != null) {
					leftPanel.remove(leftComponent);
				}

				leftComponent = comp;
				leftPanel.add(leftComponent);
			} else if (constraints != null && constraints.equals("RIGHT")) {
				if (rightComponent != null) {
					rightPanel.remove(rightComponent);
				}

				rightComponent = comp;
				rightPanel.add(rightComponent);
			} else if(constraints != null && constraints.equals("MAIN")) {
				// Used by the constructor for the split pane and by DragHandler for the right
				// component; it maps to BorderLayout's center.
				super.addImpl(comp, "Center", index);
			}

			revalidate();
			repaint();
		}
	}
}
