package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.TranslationCommand;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Update;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Tool for selecting LSC or template elements.
 * 
 * The tool is active in the initial state.
 */
public final class SelectTool extends CanvasTool {
	/** Tool is in idle state. */
	private boolean idle = true;
	
	/** Current state of dragging. */
	private MouseTool activeDrag; 

	/** 
	 * Holds the state of dragging between the time when the mouse button was pressed 
	 * and the time the button was either released or motion was detected. 
	 * This field is non-null only when the mouse drag has not yet been confirmed. 
	 */
	private MouseTool pendingDrag;

	/** Holds the list of moving elements. */
	private ArrayList movingElements = new ArrayList();

	/**
	 * Indicates the first move for the current selected element(s)
	 */
	private boolean firstMove = true;

	/**
	 * Holds the last element.
	 * Last element is used in order to keep track of the position.
	 */
	private Element lastElement;

	/** Editor that owns this tool. */
	final EditorPanel editor;
		
	/**
	 * Contructor of SelectTool.
	 */
	public SelectTool (EditorPanel editor) {
		this.editor = editor;
	}
	
	/**
	 * @see CanvasTool#isAvailable()
	 */
	@Override
	public final boolean isAvailable() {
		return idle;	
	}
	/**
	 * @see CanvasTool#getLabel()
	 */
	@Override
	public final String getLabel() {
		return "select-select-tool";
	}

	/**
	 * Select an element. 
	 * Selection by clicking as single element is not added to selection area.
	 * 
	 * @param elementIndex Specifies the index into the list of elements.
	 */
	final void select( int elementIndex, boolean addSelectionArea ) {
		// Passing true also visits the element with ElementSelectionHandler, which selects the
		// elements associated with it that are not selected yet.
		editor.selector.select( elementIndex );   
		if ( addSelectionArea )
			((Element) editor.canvas.getElementObject( elementIndex )).acceptSafe( new ElementSelectionHandler( this ) );
	}

	
	/** 
	 * @return index into the element list of the element at the specified 
	 * 			location, otherwise -1 is returned.  
	 */ 
	private int indexAt( Point2D p ) {
		return editor.canvas.findAnyElementAt( p.getX(), p.getY() );
	}

	/**
	 * Brings up a dialog for editing an element.
	 * @param elementIndex index into the list of elements
	 */
	private void openEditDialog( int elementIndex ) {
		Element e = (Element) editor.canvas.getElementObject( elementIndex );
		JDialog dialog;
		
		Element parentElement = e.getParent();
		
		JFrame frame = (JFrame)SwingUtilities.windowForComponent(editor);

		// templateMode decides which kind enum the element type is cast to. A kind with no editor
		// returns without showing a dialog.
		if (EditorTab.templateMode)
			switch ( (ElementKind) ElementKind.class.cast( editor.canvas.getElementType(elementIndex) ) ) {
			case LOCATION:
				dialog = new LocationEditor( frame, e ); break;
			case START:
			case END:
			case TRANSITION:
				dialog = new EdgeEditor( frame, e ); break;
				
			case STATENAME:
				dialog = new LineEditorDialog(frame, parentElement, EditorPanel.bundle.getString("ptec_editLocName"), "name"); break;
			case INVARIANT:
				dialog = new MultiLineEditor(frame, parentElement, EditorPanel.bundle.getString("ptec_editInvariant"), "invariant"); break;	
			case EXPONENTIALRATE:
				dialog = new MultiLineEditor(frame, parentElement, EditorPanel.bundle.getString("ptec_editExponentialRate"), "exponentialrate"); break;
			case SELECT:
				dialog = new MultiLineEditor(frame, parentElement, EditorPanel.bundle.getString("ptec_editSelect"), "select"); break;
			case GUARD:
				dialog = new MultiLineEditor(frame, parentElement, EditorPanel.bundle.getString("ptec_editGuard"), "guard"); break;
			case SYNC:
				dialog = new MultiLineEditor(frame, parentElement, EditorPanel.bundle.getString("ptec_editSync"), "synchronisation"); break;
			case ASSIGNMENT:
				dialog = new MultiLineEditor(frame, parentElement, EditorPanel.bundle.getString("ptec_editAssignment"), "assignment"); break;
			case PROBABILITY:
				dialog = new MultiLineEditor(frame, parentElement, EditorPanel.bundle.getString("ptec_editProbability"), "probability"); break;
			case COMMENTS:
				dialog = new MultiLineEditor(frame, parentElement, EditorPanel.bundle.getString("ptec_editComments"), "comments"); break;
			default:
				return;
			}
		
		else
			switch ( (EdgeKind) EdgeKind.class.cast( editor.canvas.getElementType(elementIndex) ) ) {
			case INSTANCE:
				dialog = new InstanceLineEditor( frame, e ); break;
			case MESSAGE:
				dialog = new MessageEditor( frame, e ); break;
			case MESSAGELABEL:
				dialog = new LineEditorDialog(frame, parentElement, EditorPanel.bundle.getString("ptec_editMessageLabel"), "message"); break;
			case UPDATE:
				dialog = new UpdateEditorDialog( frame, e, EditorPanel.bundle.getString("ptec_editUpdate") );	break;
			case CONDITION:
				dialog = new ConditionEditor( frame, e, EditorPanel.bundle.getString("ptec_editCondition") );	break;
			default:
				return;
			}
		// Both default branches return, so dialog is always assigned by the time it is shown here.
		dialog.setVisible(true);
	}

	/**
	 * Shows a pop up menu for selected element(s).
	 * @param e event which took place
	 */
	private void showPopupMenu( MouseEvent e ) {
		// Selected elements are grouped by their concrete class, so the popup can offer actions
		// per class. Within a group, elements keep element-index order.
		Map m = new HashMap();
		int elementCount = editor.canvas.elements.size;
		for ( int i = 0; i < elementCount; i++ ) {
			Element element = (Element) editor.canvas.getElementObject(i);
			if ( editor.selector.isSelected(i) )
			{
				m.putIfAbsent(element.getClass(), new ArrayList());
				List elementlist = (List) m.get(element.getClass());
				elementlist.add(element);
			}
		}

		// nothing selected? return immediately...
		if ( m.isEmpty() ) return;
		// start popup menu system with the selected elements grouped by class
			new EditorPopupMenu
				(this::editElement, 
				 (p) -> editor.executeOnElements(p),
				 m)
			.show(editor.canvas,
					(int) e.getPoint().getX(),
					(int) e.getPoint().getY());
		
	}
	
	/**
	 * Brings up a dialog that allows editing the specified element.
	 * @param e element to be edited
	 */
	private void editElement( Element e ) {
		TemplateCanvas canvas = editor.canvas;
		Element elm = e;
		int i, result = -1;
		// This is a linear search by equality. If e is not in the list, result stays -1 and is
		// passed on as is.
		int length = canvas.elements.objects.length;
		for (i = 0; i < length; i++)
			if (Objects.equals(elm, canvas.elements.objects[i])) {
				result = i; 
				break;
			}
		openEditDialog( result );
	}
		
	/** The squared snap distance. */
	private final static double SNAP_DISTANCE2 = 16d;

	/**
	 * Returns true if the point is within {@link #SNAP_DISTANCE2} of one of the anchors. 
	 * @param p point to be checked
	 * @param e AnchorElement which contains anchors
	 */
	private static boolean isNearAnchor( Point2D p, AnchoredElement e ) {
		// Only the x of an anchor is taken from the anchor, and y is always the element's own y.
		// An Update is checked against its single anchor, other elements against every anchored
		// instance line. Example: point (10,5), anchor x 12, element y 5 gives 4 + 0 = 4, which is
		// at most 16, so it is near.
		double y = p.getY();
		double y2 = e.getY();
		double x = p.getX();
		if (e instanceof Update ) {
			double x2 = e.getAnchor().getX();
			return ((x - x2) * (x - x2) + (y - y2) * (y - y2) <= SNAP_DISTANCE2);
		}
		else {
		for ( Iterator i = e.getAnchors().iterator(); i.hasNext(); ) {
			InstanceLine l = (InstanceLine) i.next();
			double x2 = l.getX();
			if ( ( x - x2 ) * ( x - x2 ) + ( y - y2 ) * ( y - y2 ) <= SNAP_DISTANCE2 )
				return true;
		}
		return false;
		}
	}
		
	@Override
	public final void onMousePressed( MouseEvent e, Point2D p ) {
		// This drops keyboard-move state, so the next arrow-key move collects the selection again
		// and commits a new undo step.
		resetDrag();
		
		// This returns before idle is cleared, so a double click leaves the tool state untouched.
		if ( e.getClickCount() > 1 ) {
			// ignore presses that belong to a multiple click
			return;
		}
		// From here isAvailable reports false until the tool is set idle again.
		idle = false;
		
		int i = indexAt( p );
		// A popup on an unselected element replaces the selection with that element. On an already
		// selected element the selection is kept, so the menu covers all of it.
		if ( e.isPopupTrigger() ) {
			if ( i >= 0 ) {
				if ( !editor.selector.isSelected(i) )
					editor.selector.clearSelection();
				editor.selector.select( i );
				showPopupMenu( e );
			} else {
				editor.selector.clearSelection();
			}
			return;
		}
		
		if ( i == -1 ) {
			if ( !e.isControlDown() )
				editor.selector.clearSelection();
			
			// A press on empty space starts a rubber band. With Ctrl held, the existing selection
			// is kept and toggled by the band.
			pendingDrag = new RubberBandTool( this, p );
		} else {
			if ( editor.canvas instanceof EdgeSpec && Main.LSC ) {

				switch ( (EdgeKind) EdgeKind.class.cast( editor.canvas.getElementType(i) ) ) {
				case MESSAGELABEL:	// drag message text by content
					pendingDrag = new LscTranslateTool( this, i, p );
					break;
				case PRECHART:
					pendingDrag = new YTranslateTool( this, i, p );
					break;
				case MESSAGE:
					// A press within 3 units (squared distance 9) of the message start point drags
					// the source end.
					int y2 = ((Message) editor.canvas.getElementObject(i)).getY();
					double y1 = p.getY();
					double x2 = ((Message) editor.canvas.getElementObject(i)).getSource().getX();
					double x1 = p.getX();
					// near the start of the message
					if ( ( x1 - x2 ) * ( x1 - x2 ) + ( y1 - y2 ) * ( y1 - y2 ) <= 9.0 )
						pendingDrag = new MessageEndDragState( this, i, true );
					else {
						// The target end is hit when the press is within 6 units vertically and
						// not more than 9 units short of the target x, measured from the source
						// side. Both ends must exist.
						Message m = ((Message) editor.canvas.getElementObject(i));
						boolean nearTarget = false;
						if ( m.getTarget() != null && m.getSource() != null ) {
							x1 = p.getX(); y1 = p.getY();
							double target = m.getTarget().getX(); 
							double source = m.getSource().getX();
							y2 = m.getY();
							// message points to the right
							if( target > source ) {
								nearTarget = (target - x1) <= 9.0 && Math.abs (y2 - y1) <= 6.0;
							}
							
							else {	// message points to the left
								nearTarget = (x1 - target) <= 9.0 && Math.abs (y2 - y1) <= 6.0;
							}
						}
						
						if ( nearTarget )
							pendingDrag = new MessageEndDragState( this, i, false );
						else
							pendingDrag = new YTranslateTool( this, i, p );
					}
					break;
				case INSTANCE:
					InstanceLine line = (InstanceLine) editor.canvas.getElementObject(i);
					// A press within 10 units vertically of the line's foot changes its length.
					// Anywhere else, the line moves horizontally.
					if ( Math.abs( p.getY() - line.getYFoot() ) <= 10 )
						pendingDrag = new LengthDragState( this, i );
					else
						pendingDrag = new XTranslateTool( this, i, p );
					break;
				case UPDATE:
					if ( isNearAnchor( p, (AnchoredElement) editor.canvas.getElementObject(i) ) )
						pendingDrag = new AnchorDragState( this, i );
					else
						pendingDrag = new YTranslateTool( this, i, p );
					break;
				case CONDITION:
					if ( isNearAnchor( p, (AnchoredElement) editor.canvas.getElementObject(i) ) ) {
						// Near an anchor, a condition with a single anchor moves that anchor, and
						// one with more anchors gets the remove-anchor tool. Off the anchors, a
						// press within half the width and 6 units vertically adds an anchor.
						// Example: width 40 and anchor x 100 accept x from 80 to 120. Width 41
						// also gives 20, because of integer division.
						if (((LscElement) editor.canvas.getElementObject(i)).getAnchors().size() == 1) {
							pendingDrag = new AnchorDragState( this, i );
						}
						else
							pendingDrag = new RemoveAnchorTool (this, i, p);
						break;
					}
					{
						Condition con = ((Condition) editor.canvas.getElementObject(i));
						double x = p.getX();
						double y = p.getY();
						int     width  = con.getWidth();
						int     ax     = con.getAnchor().getX();
						int     ay     = con.getY();
						boolean onX    = Math.abs(ax - x) <= width / 2;
						boolean onY    = Math.abs(y - ay) <= 6.0;
						boolean onLine = onX && onY;
						
						if (onLine)
							pendingDrag = new AddAnchorTool (this, i);
						else {
							pendingDrag = new YTranslateTool(this, i, p);
						}
					}
					break;
				default:
					pendingDrag = new TranslateTool(this, i, p); 
					
				}}
			
			else if (ElementKind.class.isInstance(editor.canvas.getElementType(i))) {
				switch ( (ElementKind) ElementKind.class.cast( editor.canvas.getElementType(i) ) ) {
				case TRANSITION:
					// A transition gets no pending drag. START and END return before the selection
					// update below, so pressing an endpoint leaves the selection unchanged.
					pendingDrag = null;
					break;
				case START:
				case END:
					pendingDrag = new EdgeEndpointMover(this, i);
					return;
				default:	
					pendingDrag = new TranslateTool(this, i, p);
				}
			}				
				
			
			// On an already selected element, Ctrl chooses deselect and otherwise select, deferred
			// until the drag state ends. An unselected element is selected at once, and Shift
			// suppresses selecting its associated elements.
			if ( editor.selector.isSelected( i ) ) {
				if ( e.isControlDown() )
					activeDrag = new ElementDeselectTool( this, i );
				else
					activeDrag = new ElementSelectTool( this, i );
			} else {
				if ( ! e.isControlDown() )
					editor.selector.clearSelection();
				select( i, !e.isShiftDown() );
			}
		}
	}
	
	@Override
	public final void onMouseReleased( MouseEvent e, Point2D p ) {
		// This acts only while button 1 is down. The pending drag is promoted to the active one on
		// the first such event.
		if ( ( e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK ) == 0 )
			return;

		if ( pendingDrag != null ) {
			activeDrag = pendingDrag;
			pendingDrag = null;
		}

		if ( activeDrag != null )
			activeDrag.drag( p );
	}
	
	@Override
	public final void onMouseDragged( MouseEvent e, Point2D p ) {
		if ( e.isPopupTrigger() ) {
			if ( indexAt( p ) >= 0 )	
				showPopupMenu( e );
		} else {
			if ( activeDrag != null )
				activeDrag.release( e, p );
			// Both drag states are cleared and the tool becomes idle, which makes it available
			// again.
			activeDrag = pendingDrag = null;
			idle = true;
		}
	}
	
	@Override
	public final void onCancel() {
		// clear the hover highlight
		editor.canvas.setHoverIndex( -1 );
	}
	
	@Override
	public final void onClick( Point2D p ) {
		// highlight the element under the pointer
		int index = editor.canvas.findAnyElementAt(p.getX(), p.getY());
		editor.canvas.setHoverIndex(index);
	}
	
	@Override
	public final void onMouseMoved( MouseEvent e, Point2D p ) {
		if (e.getClickCount() == 2) {
			int i = indexAt(p); 
			if (i >= 0)
				openEditDialog(i);
		}
	}

	@Override
	public final void onReset() {
		resetDrag();
	}
	
	// resets the state of keyboard moves
	private void resetDrag() {
		// A new empty list forces moveSelected to collect the selected elements again on the next
		// key press.
		movingElements = new ArrayList();
		firstMove = true;
	}
	
	@Override
	public final void onAction( ActionEvent e ) {
		switch ( e.getActionCommand() ) {
		case "Up":		
			moveSelected( 0, -moveStep(e) ); break;
		case "Down":		
			moveSelected( 0, moveStep(e) ); break;
		case "Left":		
			moveSelected( -moveStep(e), 0 ); break;
		case "Right": 
			moveSelected( moveStep(e), 0 ); break;
		case "Delete":
			editor.cleanup(); break;
		}
	}
	
	private int moveStep( ActionEvent e ) {
		// With AWT masks, SHIFT is 1 and CTRL is 2. Modifiers 1 (Shift alone) move a quarter grid,
		// e.g. spacing 20 gives 5. Modifiers 3 (Shift+Ctrl) move 1 unit. Any other combination
		// moves 0.
		switch (e.getModifiers() - 1) {
		case 0: return editor.canvas.gridSpacing / 4;
		case 2:			return 1;
		default: 			return 0;
		}
	}
	
	private void moveSelected( int xOffset, int yOffset ) {
		// The moving set is collected once per run of key moves. It takes only selected elements
		// that have both x and y. lastElement ends as the last such element by index and is the
		// snap reference.
		if (movingElements.isEmpty()) {
			int count;
			if ((count = editor.canvas.elements.size) == 0)
					return;
			for (int i = 0; i < count; i++) {
				Element el = (Element) editor.canvas.getElementObject(i);
				if (editor.selector.isSelected(i) && el.getPropertyValue( "x" ) != null && el.getPropertyValue( "y" ) != null) {
					movingElements.add(el);
					lastElement = el;
				}
			}
			// nothing that can be moved is selected
			if (movingElements.isEmpty())
				return;
		}
		int x,y;

		x = (Integer) lastElement.getPropertyValue( "x" );
		y = (Integer) lastElement.getPropertyValue( "y" );
		// Moves of ±1 skip snapping. Otherwise only the reference element is snapped, and its
		// resulting offset is applied to all elements, so they keep their positions relative to
		// one another.
		if (editor.isSnapToGrid() && xOffset != 1 && yOffset != 1 && -xOffset != 1 && -yOffset != 1) {
			x += xOffset;
			y += yOffset;
			int snappedX = (int)editor.snapToGrid(x);
			int snappedY = (int)editor.snapToGrid(y);
			xOffset = snappedX - (int) lastElement.getPropertyValue( "x");
			yOffset = snappedY - (int) lastElement.getPropertyValue( "y" );
		}
		
		TranslationCommand mover = new TranslationCommand( editor.template.getCommandManager(),
					movingElements );
		// The first move of a run commits a new command. Later moves merge into it, so a run of
		// arrow keys undoes as one step.
		if (firstMove) {
			mover.move(xOffset, yOffset);
			mover.commit();
			firstMove = false;
		}
		else { 
			mover.move(xOffset, yOffset);
			mover.mergeCommit();
		}
	}

}
