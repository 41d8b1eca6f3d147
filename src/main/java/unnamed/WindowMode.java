/*
 * Places where the find panel can appear, each carrying a fixed integer code. fromValue maps a
 * code back to its mode and throws for an unknown code; getValue returns the code.
 */
package unnamed;

public enum WindowMode {
    SeparateWindow(0),
    BottomOfMainWindow(1);

    private final int value;

    public static WindowMode[] getAll() {
        return (WindowMode[])WindowMode.values().clone();
    }

    private WindowMode(int n2) {
        this.value = n2;
    }

    public static WindowMode fromValue(int searchValue) {
        WindowMode windowMode;
        WindowMode[] arrwindowMode;
        int n = searchValue;
        int n2 = (arrwindowMode = WindowMode.getAll()).length;
        int n3 = 0;
        while (n3 < n2) {
            windowMode = arrwindowMode[n3];
            if (windowMode.value == n) {
                return windowMode;
            }
            ++n3;
        }
        // For example, fromValue(1) returns BottomOfMainWindow and fromValue(2) throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("No such find position '" + searchValue + "'");
    }

    public static int getValue(WindowMode windowMode) {
        return windowMode.value;
    }
}
