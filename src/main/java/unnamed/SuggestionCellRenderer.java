/*
 * List renderer for completion suggestions that shows only the last dot-separated segment of each
 * suggestion as HTML, with occurrences of the current prefix wrapped in a colored font tag, and
 * picks an icon by suggestion type.
 */
package unnamed;

import com.talvitec.language.Suggestion;
import com.talvitec.language.Suggestion.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class SuggestionCellRenderer extends DefaultListCellRenderer {
  /**
   * Typed text to highlight; package-visible so it can be updated between renders.
   */
  String prefix = "";
  private static final Icon variableIcon = loadIcon("variable-12x12.svg");
  private static final Icon functionIcon = loadIcon("function-12x12.svg");
  private static final Icon typeIcon = loadIcon("type-12x12.svg");
  private static final Icon channelIcon = loadIcon("channel-12x12.svg");
  private static final Icon templateIcon = loadIcon("template-12x12.svg");
  private static final Icon changedIcon = loadIcon("changed-12x12.svg");

  @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Suggestion s = (Suggestion)value;
    final String[] suggestionParts = s.content.split("\\.");
    // Example: content "sys.clock" with prefix "cl" shows "clock" with "cl" highlighted; replace
    // affects every occurrence in the segment.
    final String replaced = suggestionParts[suggestionParts.length - 1].replace(prefix, "<font color='#3697e0'>" + prefix + "</font>");
    super.getListCellRendererComponent(list, "<html>" + replaced, index, isSelected, cellHasFocus);

    Icon icon;
    // PROCESS uses the template icon, and any type without a case gets the changed icon.
    switch (s.type) {
      case VARIABLE:
        icon = variableIcon;
        break;
      case FUNCTION:
        icon = functionIcon;
        break;
      case TYPE:
        icon = typeIcon;
        break;
      case CHANNEL:
        icon = channelIcon;
        break;
      case PROCESS:
        icon = templateIcon;
        break;
      default:
        icon = changedIcon;
        break;
    }
    setIcon(icon);
   
    return this;
  }

  private static Icon loadIcon(String src) {
    return IconConverter.loadIcon(src, SuggestionCellRenderer.class.getClassLoader());
  }
}
