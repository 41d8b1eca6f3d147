package unnamed;

import javax.swing.Action;

/**
 * Immutable pair linking an action to its command name; both fields are set once.
 */
final class ActionEntry {
    /**
     * The action to invoke.
     */
    public final Action action;
    /**
     * The command name to associate to the action.
     */
    public final String commandName;

    /**
     * Creates a new action entry.
     *
     * @param action      The action to invoke.
     * @param commandName The command name to associate to the action.
     */
    public ActionEntry(final Action action, final String commandName) {
        this.action = action;
        this.commandName = commandName;
    }
}
