/*
 * Visits elements through the prototype visitor, and hands any element whose "#tree.label"
 * property is a non-null string to visitLabeledElement before normal traversal continues.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.PrototypeVisitor;

abstract class LabeledElementVisitor extends PrototypeVisitor {

            @Override
            public void visitElement(Element e) {
                String label = (String)e.getPropertyValue("#tree.label");
                if (label != null)
                    visitLabeledElement(e, label);

                super.visitElement(e);
            }

            public abstract void visitLabeledElement(Element e, String label);
}
