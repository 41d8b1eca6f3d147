package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 *	Rubber band tool manages a drag box which is used to select groups of elements.
 */
final class RubberBandTool extends MouseTool {
	/** Selection tool that owns this instance. */
	final SelectTool owner;

	/** Selection state leading up to rubber band selection. */
	private boolean[] initialSelection;

	/** Flag array of all the elements that intersects the rubber band rectangle. */
	private boolean[] inRect;

	/** Total count of elements that are tested for inclusion. */
	private int count;

	/** Starting point of the rubber band operation. */
	private Point2D startPoint;

	/**
	 * Constructs rubber band tool.
	 */
	RubberBandTool( SelectTool owner, Point2D startPoint ) {
		this.owner = owner;
		// The start point is cloned so that later changes to the caller's point cannot move the
		// band's origin.
		this.startPoint = (Point2D) startPoint.clone();
		// The count is fixed at construction. Both flag arrays are sized by it.
		this.count = owner.editor.canvas.elements.size;
	}
	
	/**
	 * Check if the specified element should toggle its selection state.
	 * @param index
	 * @return true if element should toggle selection state.
	 */
	final boolean isToggled( int index ) {
		// True when the element is inside the band and its selection still equals the previous
		// step's state, so it has not been flipped yet.
		return inRect[ index ] && owner.editor.selector.isSelected( index ) == initialSelection[ index ];
	}

	/**
	 * Toggle selection state for the specified element.
	 * @param index
	 */
	final void toggle( int index ) {
		// An index of -1 from a collector is ignored.
		if ( index >= 0 ) {
			inRect[ index ] = 
				owner.editor.selector.isSelected( index ) ? 
						initialSelection[ index ] : !initialSelection[ index ];
			notifyElement( index );
		}
	}
	
	private void notifyElement( int index ) {
		((Element) owner.editor.canvas.getElementObject( index )).acceptSafe( new RubberBandListener( this ) );
	}

	@Override
	final void drag( Point2D next ) {
		// update the drag rectangle on the canvas and select all elements in the drag rectangle
		double	x = Math.min( startPoint.getX(), next.getX() ), 
				y = Math.min( startPoint.getY(), next.getY() ), 
				w = Math.abs( next.getX() - startPoint.getX() ), 
				h = Math.abs( next.getY() - startPoint.getY() );
		
		if ( inRect == null ) {
			inRect = new boolean[count];
			initialSelection = new boolean[count];
		}
		TemplateCanvas c = owner.editor.canvas;
		// The canvas is repainted only when the band rectangle has actually changed.
		if ( c.selectionArea == null 
		     || c.selectionArea.getX() != x || c.selectionArea.getY() != y 
		     || c.selectionArea.getWidth() != w || c.selectionArea.getHeight() != h )
		{
			Point2D p0 = new Point2D.Double( x, y ), p1 = new Point2D.Double( x + w, y + h );
			
			// The corners are converted to view coordinates for the repaint. The +1 on width and
			// height keeps the border pixels inside the repainted area.
			c.viewTransform.transform( p0, p0 );
			c.viewTransform.transform( p1, p1 );
	
			// repaint the previous rectangle, then the new one
			if ( c.selectionArea != null ) 
					c.repaint( 
							(int) c.selectionArea.getX(), 
							(int) c.selectionArea.getY(), 
							(int) c.selectionArea.getWidth() + 1, 
							(int) c.selectionArea.getHeight() + 1
							);
			else
				c.selectionArea = new Rectangle2D.Double();
			int top = (int)Math.floor(p0.getX());
			int bottom = (int)Math.floor( p0.getY() );
			int left = (int)Math.ceil( p1.getX() );
			int right = (int)Math.ceil(p1.getY());
			c.selectionArea.setRect( top, bottom, left-top, right-bottom );
			c.repaint( top, bottom, left-top+1, right-bottom+1 );
		}
		boolean[] inRect = this.inRect;
		double[] bounds = c.elements.bounds;
		// bounds holds 4 doubles per element, so index << 2 is index * 4; index 3 reads
		// bounds[12..15]. An element counts only when its bounds lie fully inside the band.
		for ( int index = c.elements.size; --index >= 0; ) {
			final int i = index << 2;
			inRect[index] =  x <= bounds[i+0] && y <= bounds[i+1] && x + w >= bounds[i+2] && y + h >= bounds[i+3];
		}
		
		// Do not select START and END elements in rubber band selection mode 
		if ( owner.editor.canvas instanceof ElementSpec ) {
			for ( int i = 0; i < count; i++ ) {
				ElementKind o = null;
				if ( ( o = (ElementKind) ElementKind.class.cast( owner.editor.canvas.getElementType(i) ) ) == ElementKind.START || o == ElementKind.END )
					inRect[i] = false;
				if ( isToggled( i ) )
					notifyElement( i ); 
			}
		}
		// Only elements whose flag changed are reported. The current flags then become the
		// baseline for the next drag step.
		for ( int i = 0; i < count; i++ ) {
			if ( inRect[i] != initialSelection[i] ) owner.editor.selector.toggle( i );
			initialSelection[i] = inRect[i];
		}
	} 

	@Override
	final void release( MouseEvent e, Point2D p ) {
		// remove the rectangle from the screen
		TemplateCanvas c = owner.editor.canvas;
		if ( c.selectionArea != null ) {
			c.repaint( (int) c.selectionArea.getX(), (int) c.selectionArea.getY(), (int) c.selectionArea.getWidth() + 1, (int) c.selectionArea.getHeight() + 1 );
			c.selectionArea = null;
		}
	}
}
