package unnamed;

/** Painting mode for coverage. */
public enum CoverageMode {
  /**
   * ElementTable starts in this mode. getCoverageColor only tests for HEATMAP, so this mode still
   * gets fixed coverage colors there.
   */
  DISABLED,
  NORMAL,
  /** Heatmap painting scheme. */
  HEATMAP
}
