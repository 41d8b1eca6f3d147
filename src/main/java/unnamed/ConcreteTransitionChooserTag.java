/*
 * Builds the simulator's delay-choosing panel: a scrollable chart in the centre, and below it a
 * delay spinner, a status text area and a trace button, with the loading icon and zoom buttons on
 * the right and the earliest and last delay buttons on the left. Every button gets its Action from
 * the controller, and the spinner uses the controller's step model, so the panel itself holds no
 * simulation logic. The constructor only sets the layout. buildLayout must run before setEnabled,
 * because setEnabled uses the chart view created there. Listeners registered on the controller
 * keep the status text, the spinner's enabled state and the loading icon in step with controller
 * properties.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JViewport;

public class ConcreteTransitionChooserTag extends JPanel {
	
	/**
	 * Holds the localized button labels read with the s_ keys below.
	 */
	protected final static ResourceBundle strings = ResourceBundle.getBundle("locale.Simulator");
	/** The main Chart view*/
	private DelayPanel rangeView;
	/** The area for the text describing the selected transition*/
	private JTextArea statusArea;

	private JLabel loadingLabel;

	/** The Spinner to select the delay time */
    private JSpinner timeSpinner;
	
	
	
	public ConcreteTransitionChooserTag() {
		super(new BorderLayout());
		
		
	}

	/**
	 * Builds the layout of the panel and binds it to the controller
	 */
	public final void buildLayout(SimulatorController controller) {
		
		// The Chart panel
		JScrollPane zoomPane = new JScrollPane();
		rangeView = new DelayPanel(controller.simulationView);
		// Double clicks on the chart take the enabled transition through the controller.
		rangeView.addMouseListener(new ChartDoubleClickListener(controller));
		
		zoomPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		zoomPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		zoomPane.setViewportView(rangeView);
		// Simple scroll mode repaints the whole viewport on each scroll instead of copying already
		// painted pixels.
		zoomPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		
		this.add(zoomPane, BorderLayout.CENTER);
		
		
		// Bottom Panels
		JPanel bottomPanel = new JPanel(new BorderLayout());
		JPanel bottomPanelInner = new JPanel();
		bottomPanelInner.setLayout(new GridBagLayout());
		JPanel innerLeft = new JPanel();
		JPanel innerRight = new JPanel();
		// The grid row with the spinner, status and trace button spans the top, and the two button
		// groups sit under it at the left and right edges.
		bottomPanel.add(bottomPanelInner, BorderLayout.NORTH);
		bottomPanel.add(innerLeft, BorderLayout.WEST);
		bottomPanel.add(innerRight, BorderLayout.EAST);
	
		
		
		// The delay spinner
		timeSpinner = new JSpinner();
		
		statusArea = new JTextArea();
		
		JButton traceButton = new JButton();
		traceButton.setAction(controller.traceAction);
		// This icon is set after setAction, so it replaces any icon the action supplied.
		traceButton.setIcon(IconLoader.createSizedImageIconFromResource("media-playback-start.svg", 16, 16));
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Build the panel
		constraints.gridx=1;
		// The spinner and the status area both have weight 1.0, so they share any extra width
		// equally. The trace button has weight 0 and keeps its preferred width.
		constraints.weightx=1.0;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.insets=  new Insets(4,4,4,4);
		
		GridBagConstraints constraints2 = new GridBagConstraints();
		constraints2.gridx=2;
		constraints2.weightx=1.0;
		constraints2.fill=GridBagConstraints.HORIZONTAL;
		constraints2.insets=  new Insets(4,4,4,4);
		
		GridBagConstraints constraints3 = new GridBagConstraints();
		constraints3.gridx=3;
		constraints3.fill=GridBagConstraints.HORIZONTAL;
		constraints3.insets=  new Insets(4,4,4,4);
		
		bottomPanelInner.add(timeSpinner, constraints);
		bottomPanelInner.add(statusArea, constraints2);
		bottomPanelInner.add(traceButton, constraints3);
		
		JButton zoomOutButton = new JButton();
		JButton zoomInButton = new JButton();
		
		
		zoomOutButton.setAction(controller.zoomOutAction);
		zoomInButton.setAction(controller.zoomInAction);
		
		// Setting the text after setAction overrides the label the action would show.
		zoomOutButton.setText(strings.getString("s_shrinkHorizon"));
		zoomInButton.setText(strings.getString("s_expandHorizon"));
		
		
		// The height is measured after the label is set, so the loading icon can be scaled to
		// match the buttons.
		int buttonHeight = zoomOutButton.getMinimumSize().height; 
		
		//Loading Icon
		loadingLabel = new JLabel();
		ImageIcon img = IconLoader.createImageIcon(ThemeManager.getIconUrl("loading.svg"));
		//Scale to the button height
		img.setImage(img.getImage().getScaledInstance(buttonHeight, buttonHeight, Image.SCALE_DEFAULT));
		//Fix size
		loadingLabel.setMinimumSize(new Dimension(img.getIconWidth(), img.getIconHeight()));
		loadingLabel.setIcon(img);
		
		
		//Build Right Panel
		innerRight.add(loadingLabel);
		innerRight.add(zoomOutButton);
		innerRight.add(zoomInButton);
				

		
		//Build Left Panel
		JButton earliestButton = new JButton();
		JButton lastButton = new JButton();
		earliestButton.setAction(controller.rewindAction);
		lastButton.setAction(controller.forwardAction);
		earliestButton.setText(strings.getString("s_earliestDelay"));
		lastButton.setText(strings.getString("s_lastDelay"));
		earliestButton.setIcon(IconLoader.createSizedImageIconFromResource("media-skip-backward.svg", 16, 16));
		lastButton.setIcon(IconLoader.createSizedImageIconFromResource("media-skip-forward.svg", 16, 16));
		
		innerLeft.add(earliestButton);
		innerLeft.add(lastButton);
		
		this.add(bottomPanel, BorderLayout.SOUTH);
		
		
		// Set up the spinner
		timeSpinner.setModel(controller.stepModel);
		timeSpinner.setVisible(true);
		timeSpinner.setEditor(new DoubleSpinnerEditor(timeSpinner));
		
		// Keep the components in sync with the controller properties
		controller.addPropertyChangeListener(SimulatorController.ENABLED_TRANSITION_TEXT_PROPERTY, event -> {
			// A null new value would throw here, so this property must always carry a value.
			String text = event.getNewValue().toString();
	        statusArea.setText(text);
		});
		controller.addPropertyChangeListener(SimulatorController.DELAY_SPINNER_ENABLED_PROPERTY, event -> {
			// The cast unboxes the new value, so this property must carry a Boolean.
			timeSpinner.setEnabled((boolean) event.getNewValue());
		});
		
		controller.addPropertyChangeListener(SimulatorController.IS_LOADING_PROPERTY, event -> {
			loadingLabel.setVisible((boolean) event.getNewValue());
		});
	}
	
	@Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // This check runs only when assertions are enabled. Callers must be on the event dispatch
        // thread.
        assert EventQueue.isDispatchThread();
        // rangeView is null until buildLayout has run.
        rangeView.setEnabled(enabled);
	}

	
	
}
