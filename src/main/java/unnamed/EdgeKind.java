package unnamed;

/**
 * The different kinds of elements that can exist in a chart.
 */
public enum EdgeKind {
	/** Instance line. */
	INSTANCE,
	/** Message. */
	MESSAGE,
	MESSAGELABEL,
	/** Updates. */
	UPDATE,
	/** Conditions. */
	CONDITION,
	/** Prechart. */
	PRECHART,
	/** LSC location. */
	LSC_LOCATION,
	CUT;

	/**
	 * Ordinals index this array, typeVisible and the table modes, so the declaration order must
	 * stay stable.
	 */
	public static EdgeKind[] copyValues() {
		return (EdgeKind[])values().clone();
	}
	
}
