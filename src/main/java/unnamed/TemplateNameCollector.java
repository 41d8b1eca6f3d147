/*
 * Appends each visited template and its name property to two caller-supplied lists at the same
 * index, so names.get(i) names templates.get(i).
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;

import java.util.ArrayList;

final class TemplateNameCollector extends AbstractVisitor {
    private ArrayList templates, names;

    TemplateNameCollector(ArrayList templates, ArrayList names) {
        this.templates = templates;
        this.names = names;
    }

    @Override
    public final void visitTemplate(AbstractTemplate t) {
        this.templates.add(t);
        this.names.add((String)t.getPropertyValue("name"));
    }
}
