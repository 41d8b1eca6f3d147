/*
 * Immutable holder of the typed word, its start offset and the target that will receive the
 * replacement.
 */
package unnamed;

public final class CompletionEdit
  {
    public CompletionEdit(int position, String text, CompletionTarget target)
    {
      this.position = position;
      this.text = text;
      this.target = target;
    }

    final int position;
    final String text;
    final CompletionTarget target;
  }
