/*
 * Filters a suggestion list by prefix and orders the matches; filterSuggestions reads suggestions
 * and prefix and stores the result in filtered.
 */
package unnamed;

import com.talvitec.language.Suggestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SuggestionFilter {
  List suggestions = new ArrayList();
  String prefix = "";
  Suggestion[] filtered;

  final void filterSuggestions() {
    final String currentWordL = prefix.toLowerCase();
    // Matching is case-insensitive and anywhere in the content, while the sort's starts-with test
    // is case-sensitive.
    filtered = ((Suggestion[])suggestions.stream().filter((x) -> ((Suggestion)x).content.toLowerCase().contains(currentWordL))
      .sorted((a, b) -> {
      boolean startA = ((Suggestion)a).content.startsWith(prefix);
      boolean startB = ((Suggestion)b).content.startsWith(prefix);
      if (startA != startB)
      {
        if (startA)
          return -1;
        return 1;
      }

      // Among equals, smaller edit distance to the prefix comes first; e.g. prefix "ab" puts "abc"
      // (distance 1) before "abcd" (distance 2).
      int diff = editDistance(prefix, ((Suggestion)a).content) - editDistance(prefix, ((Suggestion)b).content);
      return Integer.signum(diff);
    }).toArray((x) -> {
      return new Suggestion[x];
    }));
  }

  /**
   * Levenshtein distance: score[i][j] is the fewest single-character inserts, deletes or
   * substitutions turning the first i characters of a into the first j of b.
   */
  private static int editDistance(String a, String b) {
    int[][] score = new int[a.length() + 1][b.length() + 1];

    for (int i = 0; i <= a.length(); i++)
      for (int j = 0; j <= b.length(); j++)
      {
        if (i == 0)
        {
          score[i][j] = j;
        }
        else if (j == 0)
        {
          score[i][j] = i;
        }
        else
        {
          score[i][j] = Arrays.stream(new int[] { score[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1), score[i - 1][j] + 1, score[i][j - 1] + 1 }).min()
            .orElse(2147483647);
        }
      }

    return score[a.length()][b.length()];
  }
}
