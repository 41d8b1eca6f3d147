/*
 * Visitor that collects text matches across a model tree into Occurrence objects. Before calling
 * search, the caller must assign occurrences and searchText and set the two flags. Only property
 * text passes through normalizeCase, so with caseSensitive false, searchText must already be lower
 * case to match. Templates visit their declaration, then their other properties, then their child
 * nodes; documents visit their child nodes before their other properties, and this order decides
 * the order of the results.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.XPathBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class FindSearcher extends AbstractVisitor {
	/**
	 * Left null by this class; it must be assigned before a search or the first match throws
	 * NullPointerException.
	 */
	ArrayList occurrences;
	final XPathBuilder xPathBuilder = new XPathBuilder();
	String searchText;
	boolean caseSensitive = true;
	boolean searchDeclarations = true;

	public FindSearcher() {
	}

	final String normalizeCase(String text) {
		return this.caseSensitive ? text : text.toLowerCase(Locale.ROOT);
	}

	/**
	 * Visitor exceptions are printed and swallowed, so any occurrences found before the failure
	 * are kept.
	 */
	final void search(Element element) {
		try {
			element.accept(this);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	@Override
	public final void visitProperty(Property property) {
		int index;
		if (property.getValue() instanceof String) {
			String text = this.normalizeCase((String)property.getValue());

			// Each search resumes after the end of the previous match, so matches never overlap.
			// For example, "aa" in "aaaa" is found at 0 and 2, not at 1.
			for(index = text.indexOf(this.searchText); index >= 0; index = text.indexOf(this.searchText, index + this.searchText.length())) {
				this.occurrences.add(new Occurrence(this, property, index, this.searchText.length()));
			}
		}

		// After the text check, the property is passed on to visitElement.
		this.visitElement(property);
	}

	@Override
	public final void visitTemplate(AbstractTemplate template) {
		Property declaration;
		// The declaration is searched only when searchDeclarations is set. It is still passed as
		// the excluded property, so it is never visited a second time as an ordinary property.
		if ((declaration = template.getProperty("declaration")) != null && this.searchDeclarations) {
			declaration.accept(this);
		}

		this.visitOtherProperties(template, declaration);

		for(Node node = template.first; node != null; node = node.next) {
			node.accept(this);
		}

	}

	@Override
	public final void visitDocument(Document document) {
		if (!this.searchDeclarations) {
			return;
		}
		Property declaration;
		if ((declaration = document.getProperty("declaration")) != null) {
			declaration.accept(this);
		}

		// Child nodes come before the document's remaining properties, which is the reverse of the
		// order in visitTemplate.
		for(Node node = document.first; node != null; node = node.next) {
			node.accept(this);
		}
		this.visitOtherProperties(document, declaration);
	}

	/** Visits all properties except the given one and internal ones starting with '#'. */
	private void visitOtherProperties(Element element, Property excluded) {
		Iterator iterator = element.getProperties().entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry entry;
			String key = (String)(entry = (Map.Entry)iterator.next()).getKey();
			Property value;
			// The excluded property is compared by identity, and keys beginning with '#' are
			// internal and skipped.
			if ((value = (Property)entry.getValue()) != excluded && !key.startsWith("#")) {
				value.accept(this);
			}
		}
	}
}
