/*
 * Hands a window-closing request to the inspector's exitApplication, which decides what happens
 * next.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowClosingHandler extends WindowAdapter {
    private SystemInspector window;
    WindowClosingHandler(SystemInspector window) {
        this.window = window;
    }

	public final void windowClosing(WindowEvent we) {
		window.exitApplication();
	}
}
