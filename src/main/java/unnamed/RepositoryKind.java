package unnamed;

/**
 * Names of the repositories published by {@link RepositoryRegistry}.
 */
public enum RepositoryKind {

  /**
   * Editor document repository kind.
   */
  EditorDocument,

  /**
   * Editor problems repository kind.
   */
  EditorProblems,

  /**
   * System model repository kind.
   */
  SystemModel,

  /**
   * Symbolic trace repository kind.
   */
  SymbolicTrace,

  /**
   * Concrete trace repository kind.
   */
  ConcreteTrace,

  /**
   * Zone-strategies repository kind.
   */
  ZoneStrategyList,

  /**
   * Strategies repository kind.
   */
  StrategyList
}
