package unnamed;

import java.awt.Window;

/**
 * Releases the native resources of the program's windows before it exits.
 */
final class ResourceReleaser {
	private ResourceReleaser() {
	}

	static void release() {
		// getWindows returns every window the application created, owned or not.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}
}
