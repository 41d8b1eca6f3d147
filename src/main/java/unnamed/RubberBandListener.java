package unnamed;

/**
 * Toggle selection of elements within the rubber band rectangle.
 */
final class RubberBandListener extends ElementCollector {
	/** Rubber band tool that owns this instance. */
	private RubberBandTool owner;

	/**
	 * Constructs listener.
	 * @param owner
	 */
	RubberBandListener(RubberBandTool owner ) {
		super( owner.owner );
		
		this.owner = owner;
	}
	
	@Override
	public final boolean isSelectable( int index ) {
		// Only elements inside the band that have not flipped yet are collected.
		return owner.isToggled( index );
	}
	
	@Override
	public final void accept( int index ) {
		// Each collected index has its flag flipped relative to the initial selection.
		owner.toggle( index );
	}
	
}
