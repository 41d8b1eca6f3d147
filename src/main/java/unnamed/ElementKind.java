/*
 * Lists the kinds of drawable diagram parts; copyValues clones values(), so callers get an array
 * they may change.
 */
package unnamed;

public enum ElementKind
{
	LOCATION, STATENAME, INVARIANT, EXPONENTIALRATE, BRANCH_POINT, TRANSITION, SELECT, GUARD, SYNC, ASSIGNMENT, PROBABILITY, NAIL, START, END, COMMENTS;

	@SuppressWarnings("unchecked")
	public static ElementKind[] copyValues()
	{
		return (ElementKind[])values().clone();
	}
}
