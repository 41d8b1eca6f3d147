package unnamed;

/**
 * Select elements that are associated with already selected elements.
 */
final class ElementSelectionHandler extends ElementCollector {
	/** Select tool that owns this instance. */
	private SelectTool tool;

	ElementSelectionHandler( SelectTool tool ) {
		super( tool );
		
		this.tool = tool;
	}
	
	@Override
	public final boolean isSelectable( int index ) {
		// Only elements that are already selected count as sources whose associated elements are
		// collected.
		return tool.editor.selector.isSelected(index);
	}

	@Override
	public final void accept( int index ) {
		// Skipping -1 and already selected indices selects each element once, which also ends the
		// chain of nested selections.
		if ( index != -1 && !tool.editor.selector.isSelected(index) )
			tool.select( index, true );
	}
	
}
