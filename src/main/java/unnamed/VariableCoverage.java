/*
 * Names one variable and maps each observed value to a count.
 */
package unnamed;

import java.util.HashMap;

public final class VariableCoverage {
	
	public VariableCoverage(String _name) {

		variableName = _name;
		
	}
	
	public final String variableName;
	
	public HashMap valueCounts = new HashMap();

}
