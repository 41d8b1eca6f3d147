package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AddAnchorCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * AddAnchorTool allows the user to add new anchors to the selected element.
 */
final class AddAnchorTool extends MouseTool {
	/** Select tool that owns this tool. */
	private SelectTool tool;

	/** Index into element list specifying element to be translated. */
	private int index;
	
	/** Add anchor command. */
	private AddAnchorCommand addAnchorCommand;

	/** 
	 * Constructor.
	 * 
	 * @param tool Selection tool that owns this instance.
	 * @param index Index into the list of elements, specifying the element to be translated.
	 */
	AddAnchorTool( SelectTool tool, int index ) {
		this.tool = tool;
		this.index = index;
	}
	
	@Override
	final void drag( Point2D next ) {
		// The instance line under the pointer, if any, is highlighted while dragging.
		int i = tool.editor.canvas.findElement( next.getX(), next.getY(), EdgeKind.INSTANCE );
		
		tool.editor.canvas.setHoverIndex( i );
		
		// The command is created on the first drag step, for the element pressed in SelectTool.
		if ( addAnchorCommand == null )
			addAnchorCommand = new AddAnchorCommand( tool.editor.template.getCommandManager(), 
													 (Element) tool.editor.canvas.getElementObject( index ) );
		
		double x = next.getX(), y = next.getY();
		if (tool.editor.isSnapToGrid()) {
			x = tool.editor.snapToGrid(next.getX());
			y = tool.editor.snapToGrid(next.getY());
		}

		tool.editor.canvas.scrollToPoint(x, y);
		// On every drag step an anchor with no instance line is passed at the pointer x, which is
		// snapped when the grid is on.
		addAnchorCommand.addAnchor( null, (int)x );	
	}

	@Override
	final void release( MouseEvent e, Point2D p ) {
		int i;
		// Releasing away from an instance line cancels the command. Releasing on a line the
		// element is already anchored to also cancels. Only a new line is committed.
		if ( ( i = tool.editor.canvas.findElement( p.getX(), p.getY(), EdgeKind.INSTANCE ) ) < 0 ) {
			addAnchorCommand.cancel();
			return;
		}
		final InstanceLine il = (InstanceLine) tool.editor.canvas.getElementObject( i );
		if ( ((LscElement) addAnchorCommand.getModifiedElement()).getAnchors().contains( il ) ) 
			addAnchorCommand.cancel();
		else {
			addAnchorCommand.addAnchor( il, 0 );
			addAnchorCommand.commit();
		}
	}
}
