/*
 * Mutable visit counter paired with one SystemLocation.
 */
package unnamed;

import com.talvitec.model.system.SystemLocation;

public final class LocationCoverage {

	public LocationCoverage(SystemLocation _l) {

		location = _l;
		
	}
	
	public final SystemLocation location;
	public int count = 0;
	
}
