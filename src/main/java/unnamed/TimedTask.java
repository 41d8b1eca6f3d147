/*
 * Tick-driven task whose setActive stores the flag and then passes it to the subclass hook
 * setAutomatic.
 */
package unnamed;

public abstract class TimedTask {
	boolean active;

	public abstract void advance();

	final void setActive(boolean isActive) {
		active = isActive;
		setAutomatic(isActive);
	}

	public abstract void setAutomatic(boolean isActive);
}
