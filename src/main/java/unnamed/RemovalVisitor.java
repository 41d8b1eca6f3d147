/*
 * Walks a model and queues the commands that remove a set of elements together with the elements
 * that depend on them. removedElements holds the targets, and commands receives the result. Each
 * visit method either queues a removal or hands the element on to the default visit. Properties in
 * the set are reset to null, nodes and edges get RemoveElementCommand, and instance lines,
 * messages, updates and conditions get RemoveLscElementCommand, which needs lscChart.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveElementCommand;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.RemoveLscElementCommand;
import com.talvitec.model.core2.lsc.Update;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RemovalVisitor extends AbstractVisitor {
  final Set removedElements;
  /**
   * Receives the queued commands; it must be assigned before visiting, as no list is created here.
   */
  ArrayList commands;
  // The LSC chart the removed elements are drawn on; EditorPanel sets it for LSC templates.
  EdgeSpec lscChart = null;

  public RemovalVisitor() {
    removedElements = new HashSet();
  }

  @Override
  public void visitProperty(Property property) {
    // A removed property is not deleted; it is set to null on its parent through
    // SetPropertyCommand.
    if (removedElements.contains(property)) {
      commands.add(new SetPropertyCommand(property.getParent(), property.getName(), null));
    } else {
      super.visitProperty(property);
    }
  }

  @Override
  public void visitNode(Node node) {
    if (removedElements.contains(node)) {
      // Instance lines are removed from the chart, so lscChart must be set whenever one is in the
      // set.
      if (node instanceof InstanceLine) {
        assert lscChart != null;

        commands.add(new RemoveLscElementCommand(node, lscChart));
      } else {
        commands.add(new RemoveElementCommand(node));
      }
    } else {
      super.visitNode(node);
    }

  }

  @Override
  public void visitEdge(Edge edge) {
    removeEdge:
    {
      if (!removedElements.contains(edge) && !removedElements.contains(edge.getSource()) && !removedElements.contains(edge.getTarget())) {
        // A self-loop is removed as well when none of its nails remain.
        if (edge.getSource() == edge.getTarget()) {
          Node nail = edge.getNails();

          boolean result;
          // Follows the nail chain through getNext: result becomes false at the first nail not in
          // the set, and true when the chain runs out.
          while (true) {
            if (nail != null) {
              if (removedElements.contains(nail)) {
                nail = nail.getNext();
                continue;
              }

              result = false;
              break;
            }

            result = true;
            break;
          }

          boolean allNailsRemoved = result;
          if (allNailsRemoved) {
            break removeEdge;
          }
        }

        super.visitEdge(edge);
        return;
      }
    }

    // Reached both when the first test fails and through break removeEdge.
    commands.add(new RemoveElementCommand(edge));
  }

  @Override
  public void visitMessage(Message message) {
    // A message is removed along with either of its endpoints.
    if (!removedElements.contains(message) && !removedElements.contains(message.getSource()) && !removedElements.contains(message.getTarget())) {
      super.visitMessage(message);
    } else {
      assert lscChart != null;

      commands.add(new RemoveLscElementCommand(message, lscChart));
    }

  }

  @Override
  public void visitUpdate(Update update) {
    // An update is removed along with its anchor.
    if (!removedElements.contains(update) && !removedElements.contains(update.getAnchor())) {
      super.visitUpdate(update);
    } else {
      assert lscChart != null;

      commands.add(new RemoveLscElementCommand(update, lscChart));
    }

  }

  @Override
  public void visitCondition(Condition condition) {
    // For example, a condition spanning two anchors stays when one of them is removed, because
    // anchorCount is 2.
    int anchorCount = condition.getAnchors().size();
    // A condition with a single anchor goes along with that anchor.
    if (!removedElements.contains(condition) && (anchorCount != 1 || !removedElements.contains(condition.getAnchor()))) {
      super.visitCondition(condition);
    } else {
      assert lscChart != null;

      commands.add(new RemoveLscElementCommand(condition, lscChart));
    }

  }
}
