/*
 * Mutable visit counter paired with one SystemEdge.
 */
package unnamed;

import com.talvitec.model.system.SystemEdge;

public final class EdgeCoverage {

	public EdgeCoverage(SystemEdge _e) {

		edge = _e;
		count = 0;
		
	}
	
	public final SystemEdge edge;
	public int count = 0;
	
}
