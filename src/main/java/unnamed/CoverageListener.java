/*
 * Contract for counting how often trace steps visit nodes: resetting counts, switching tracing on
 * or off, adjusting per-node counts, and reporting visited locations and edges.
 */
package unnamed;

import com.talvitec.model.core2.Node;

import java.util.ArrayList;

public interface CoverageListener {

	public void resetCounts();

	public void disableTrace();

	public void enableTrace(boolean cumulative);

	public void updateCounts(Node node, int delta, int until);

	public void addCount(Node node, int delta);

	public ArrayList getVisitedLocations();

	public ArrayList getVisitedEdges();

	public int countLocations();

	public int countEdges();
}
