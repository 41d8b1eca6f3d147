/*
 * Tracks helper variable names and their sorted indices in a system, which runQuery strips from
 * trace transitions.
 */
package unnamed;

import com.talvitec.model.system.TalvitecSystem;

import java.util.ArrayList;
import java.util.List;

public final class VariableFilter {

	final List variableNames = new ArrayList();
	int[] variableIndices;

	public final void addVariable(String name) {
		variableNames.add(name);
	}

	public final void reset() {
		variableNames.clear();
		variableIndices = null;
	}

	/**
	 * A name that is missing from the system maps to -1, which sorts first. A reset leaves the
	 * indices null until this is called again.
	 */
	final void resolveIndices(TalvitecSystem system) {
		variableIndices = variableNames.stream()
			.mapToInt(system.getVariables()::indexOf)
			.sorted().toArray();
	}
}
