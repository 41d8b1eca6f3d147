/*
 * Expands $(...) placeholders in test-code text into values taken from a symbolic state. A name is
 * looked up first qualified as "process.name" and then bare, in the clock map or the variable map.
 * Clocks need a one-character operator suffix, which turns the clock's bounds from the state's DBM
 * into a number. Plain variables are read from the state's variable values. Any placeholder that
 * fails becomes "???name???", and the first failure for each property is recorded in the problem
 * sink.
 */
package unnamed;

import com.talvitec.engine.protocol.ParseException;
import com.talvitec.model.core2.Property;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExpressionSubstituter {
	
	// Matches $(expression) placeholders that are not preceded by a backslash
	private static final Pattern VARIABLE_PATTERN = Pattern.compile("(^|[^\\\\])\\$\\(([^\\)]*)\\)", Pattern.DOTALL);
	/**
	 * Both maps go from a name to its index in the system's variable or clock list, as built by
	 * TestCodeWriter.
	 */
	private final Map variableIndices;
	private final Map clockIndices;
	private TreeMap problems;
	private Property currentProperty;

	public ExpressionSubstituter(Map variableIndices, Map clockIndices) {
		this.variableIndices = variableIndices;
		this.clockIndices = clockIndices;
	}

	/**
	 * Must be called before substitute so that failures are recorded against the right property.
	 * If the map is null, problems are not recorded.
	 */
	public final void setProblemSink(TreeMap problems, Property current) {
		this.problems = problems;
		currentProperty = current;
	}

	/**
	 * Each pass re-matches from the start and replaces only the first placeholder, keeping the
	 * captured preceding character through "$1". When a process is given, its translator rewrites
	 * the name first. Without one, the qualified key becomes ".name" and lookups fall back to the
	 * bare name.
	 */
	public final String substitute(String codeWithExpressions, SymbolicState state,
			com.talvitec.model.system.Process process) {
		String code = codeWithExpressions;
		if (codeWithExpressions.isEmpty()) {
			return codeWithExpressions;
		} else {
			state.getVariableValues();
			Matcher matches;

			for (String failWarning; (matches = VARIABLE_PATTERN.matcher(code)).find(); code = matches.replaceFirst("$1" + Matcher.quoteReplacement(failWarning))) {
				String variableName = matches.group(2).trim();

				try {
					if (process != null) {
						com.talvitec.model.system.Process process1 = process;
						String parsed = process1.getTranslator().translate(variableName);
						failWarning = this.evaluateVariable(parsed, state, process1.getName());
					} else {
						failWarning = this.evaluateVariable(variableName, state, "");
					}
				} catch (ParseException e) {
					// Substitution continues with a visible marker, so one bad placeholder does
					// not stop the rest of the text from being expanded.
					failWarning = "???" + variableName + "???";
					if (problems != null) {
						String key = currentProperty.getXPath();
						// Only the first failure for each property XPath is kept.
						if (!problems.containsKey(key)) {
							problems.put(key, new Problem("error", key, e.getMessage()));
						}
					}
				}
			}

			// Unescape \\ and \$ sequences
			return code.replaceAll("\\\\\\\\", Matcher.quoteReplacement("\\")).replaceAll("\\\\\\$", Matcher.quoteReplacement("$"));
		}
	}

	/**
	 * Returns empty when the name is neither a clock nor a variable. A name that is a variable
	 * rather than a clock is an error, not a miss.
	 */
	private Optional lookupIndex(String process, String symbol) {
		String prefix = process + "." + symbol;
		Integer index;
		if ((index = (Integer) this.clockIndices.get(prefix)) == null) {
			index = (Integer) this.clockIndices.get(symbol);
		}

		Optional result;
		if (index == null) {
			if (!this.variableIndices.containsKey(prefix) && !this.variableIndices.containsKey(symbol)) {
				result = Optional.empty();
			} else {
				throw new ParseException("Expected a clock, but found a variable: " + symbol);
			}
		} else {
			result = Optional.of(index);
		}

		return result;
	}

	// Derives a value from a clock's lower and upper bound according to the suffix operator
	private static String applyOperator(char operator, int lower, int upper) {
		String result;
		// With lower 2 and upper 5: '#' gives "3", ',' gives "2", '-' gives "3.5", '^' gives "5",
		// and '~' gives a random double in [2, 5).
		switch (operator) {
		case '#':
			result = Integer.toString(upper - lower);
			break;
		case ',':
			result = Integer.toString(lower);
			break;
		case '-':
			result = Double.toString(((double) upper + (double) lower) / 2.0D);
			break;
		case '^':
			result = Integer.toString(upper);
			break;
		case '~':
			result = Double.toString(Math.random() * (upper - lower) + lower);
			break;
		default:
			throw new ParseException("Unsupported operation over clock bounds: " + operator);
		}

		return result;
	}

	/**
	 * A last character that is neither a letter, a digit nor an underscore is read as an operator
	 * on a clock or clock difference. Anything else is read as a plain variable.
	 */
	private Optional evaluateClockExpression(String process, String specification, SymbolicState symbolicState) {
		String expression = specification;
		char action;
		if (!Character.isLetterOrDigit(action = specification.charAt(specification.length() - 1)) && action != '_') {
			int[][] dbm = symbolicState.getPolyhedron().getDBM();
			int dash;
			if ((dash = expression.indexOf(45)) > 0 && dash < expression.length() - 1) {
				// Clock difference "x-y" followed by the operator
				Optional firstClock = this.lookupIndex(process, expression.substring(0, dash));
				// "x-y^" splits into "x" and "y". A name such as "x-", whose only dash is the
				// operator, fails the dash test and takes the single-clock branch.
				Optional secondClock = this.lookupIndex(process, expression.substring(dash + 1, expression.length() - 1));
				if (firstClock.isPresent() && secondClock.isPresent()) {
					return Optional.of(applyOperator(action, dbm[(int)(Integer)secondClock.get()][(int)(Integer)firstClock.get()], dbm[(int)(Integer)firstClock.get()][(int)(Integer)secondClock.get()]));
				}
			} else {
				Optional clock;
				if ((clock = this.lookupIndex(process, expression.substring(0, expression.length() - 1))).isPresent()) {
					// A single clock takes dbm[0][c] as the lower value and dbm[c][0] as the upper
					// value.
					return Optional.of(applyOperator(action, dbm[0][(int)(Integer)clock.get()], dbm[(int)(Integer)clock.get()][0]));
				}
			}

			return Optional.empty();
		} else {
			// The variable lookup mirrors lookupIndex with the roles swapped: a clock that has no
			// operator suffix is reported as an error.
			String prefix = process + "." + expression;
			Integer index;
			if ((index = (Integer) this.variableIndices.get(prefix)) == null) {
				index = (Integer) this.variableIndices.get(expression);
			}

			Optional result;
			if (index == null) {
				if (!this.clockIndices.containsKey(prefix) && !this.clockIndices.containsKey(expression)) {
					result = Optional.empty();
				} else {
					throw new ParseException("Operator (,^-~#) suffix missing for clock " + expression);
				}
			} else {
				result = Optional.of(index);
			}

			return result.map((Function<Integer, String>) variableIndex -> Integer.toString(symbolicState.getVariableValues()[variableIndex.intValue()]));
		}
	}

	/**
	 * Turns an empty lookup into a ParseException, which substitute catches and reports.
	 */
	private String evaluateVariable(String variableName, SymbolicState state,
			String processName) {
		String result;
		Optional value;
		if ((value = this.evaluateClockExpression(processName, variableName, state)).isPresent()) {
			result = (String)value.get();
		} else {
			throw new ParseException("No variable named \'" + variableName + "\' could be found");
		}

		return result;
	}
}
