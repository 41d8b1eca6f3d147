package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryExpected;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;
import com.talvitec.model.core2.Visitor;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.List;
import java.util.StringTokenizer;

/**
 * Builds HTML tooltips for model elements.
 */
final class HtmlTooltipVisitor implements Visitor {
    /**
     * Holds the tooltip HTML built by the visit methods; toString returns it as is.
     */
    final StringBuffer buffer = new StringBuffer();
    private boolean inBlockquote = false;
    private boolean pendingBreak = false;
    private final String extraNote;

    /**
     * Creates a visitor that will create a tooltip for a particular Element.
     *
     * @param extraNote note appended after the header of the tooltip, or null
     */
    public HtmlTooltipVisitor(String extraNote) {
        // Each visit method appends extraNote with appendHtml, so it is inserted as HTML and not
        // escaped.
        this.extraNote = extraNote;
    }

    /**
     * Appends an HTML escaped string to the tooltip.
     */
    public final void appendText(String s) {
        // A pending paragraph break is written before the text, so a break only appears when
        // something follows it.
        flushBreak();
        boolean prevSpace = false;
        int length = s.length();
        for (int i = 0; i < length; ++i) {
            char c;
            // Spaces alternate between a plain space and &nbsp; so runs survive HTML whitespace
            // collapsing; three spaces become " &nbsp; ".
            if ((c = s.charAt(i)) == ' ') {
                if (prevSpace) {
                    prevSpace = false;
                    buffer.append("&nbsp;");
                } else {
                    buffer.append(' ');
                    prevSpace = true;
                }
            } else {
                prevSpace = false;
                switch (c) {
                    // break leaves only the switch, so a newline is written as <br> and then also
                    // as a raw newline by the glyph step below.
                    case '\n':
                        buffer.append("<br>");
                        break;
                    //HTML markup characters and double quote must be escaped.
                    case '<': buffer.append("&lt;"); continue;
                    case '>': buffer.append("&gt;"); continue;
                    case '&': buffer.append("&amp;"); continue;
                    case '"': buffer.append("&quot;"); continue;
                }
                int v;
                if ((v = (c & 0xFFFF)) < 160) { //Unicode glyph (ISO-8859/Latin 1).
                    buffer.append(c);
                } else {
                    //Unicode reference (decimal).
                    buffer.append("&#");
                    // For example 'é' (233) is written as &#233;.
                    buffer.append(Integer.toString(v));
                    buffer.append(';');
                }
            }
        }
    }

    @Override
    public final String toString() {
        return buffer.toString();
    }

    /**
     * Besides writing a pending break, this sets inBlockquote, so once any content is written a
     * later markParagraph takes effect.
     */
    private void flushBreak() {
        if (pendingBreak) {
            buffer.append("<br><br>");
            pendingBreak = false;
        }
        inBlockquote = true;
    }

    private void openBold() {
        flushBreak();
        buffer.append("<b>");
    }

    private void closeBold() {
        buffer.append("</b>");
    }

    private void openEmphasis() {
        flushBreak();
        buffer.append("<em>");
    }

    private void closeEmphasis() {
        buffer.append("</em>");
    }

    /**
     * Opening a blockquote drops any pending break.
     */
    private void openBlockquote() {
        buffer.append("<blockquote>");
        pendingBreak = false;
        inBlockquote = true;
    }

    private void closeBlockquote() {
        buffer.append("</blockquote>");
        inBlockquote = false;
    }

    /**
     * Takes effect only while inBlockquote is set, that is after content was written and not
     * directly after a closed blockquote.
     */
    public final void markParagraph() {
        if (inBlockquote)
            pendingBreak = true;
    }

    private void appendHtml(String s) {
        flushBreak();
        buffer.append(s);
    }

    /**
     * Adds a bold title and the escaped value in a blockquote. Null properties and empty values
     * add nothing. The value must be a String or the cast fails.
     */
    private void appendProperty(Property p, String title) {
        if (p != null) {
            String value;
            if (!(value = (String)p.getValue()).isEmpty()) {
                markParagraph();
                openBold(); appendHtml(title); closeBold();
                openBlockquote(); appendText(value); closeBlockquote();
            }
        }
    }

    /**
     * Comments are inserted as HTML, not escaped, so markup such as <br> in them is kept. Null or
     * blank comments add nothing.
     */
    private void appendComments(Element e) {
        String comments;
        if ((comments = (String)e.getPropertyValue("comments")) == null) return;
        comments = comments.trim();
        if (comments.length() == 0) return;
        //Break very long lines.
        String wrapped = "";
        // Words are collected until the line reaches 50 characters, and each line ends with <br>.
        // The word that crosses 50 stays on its line, and whitespace runs become one space.
        for (StringTokenizer tokenizer = new StringTokenizer(comments); tokenizer.hasMoreTokens();) {
            String line = "";
            while (line.length() < 50 && tokenizer.hasMoreTokens()) {
                String word = tokenizer.nextToken();
                line += ' ' + word;
                //Start a new line after manually inserted <br> tags.
                if (word.toLowerCase().contains("<br>")) {
                    // The line is flushed without an extra <br>, since the word already carries
                    // one.
                    wrapped += ' ' + line;
                    line = "";
                }
            }
            wrapped += ' ' + line + "<br>";
        }
        openBlockquote(); openEmphasis(); appendHtml(wrapped); closeEmphasis(); closeBlockquote();
    }

    /**
     * Element kinds without their own tooltip fail here; sneakyThrow lets the checked Exception
     * reach callers without a throws clause.
     */
    @Override
    public final void visitElement(Element p1) {
        try {
            throw new Exception("No tooltip implemented for the element");
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public final void visitNode(Node p1) {
        try {
            throw new Exception("No tooltip implemented for the node");
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public final void visitProperty(Property p) {
        //Look for a property tooltip.
        String explanation = ErrorFormatter.messages.getString("ptec_" + p.getName());
        if (explanation != null && explanation.length() > 0) {
            appendHtml(explanation);
        }
    }

    @Override
    public final void visitDocument(Document p1) {
        try {
            throw new Exception("No tooltip implemented for the document");
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public final void visitTemplate(AbstractTemplate p1) {
        try {
            throw new Exception("No tooltip implemented for the template");
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Output order is header, extra note, comments, then labels. The name is escaped, while the
     * anonymous text from messages is inserted as HTML.
     */
    @Override
    public final void visitLocation(Location l) {
        Property invariant = l.getProperty("invariant");
        Property exponentialRate = l.getProperty("exponentialrate");
        String name = l.getPropertyValue("name").toString();

        openBold();

        //Write the header.
        if (name == null || name.isEmpty()) {
            appendHtml(ErrorFormatter.messages.getString("ptec_anonymousLocation"));
        } else {
            appendText(name);
        }

        closeBold();
        //Append the extra note, if any.
        if (extraNote != null) {
            openBlockquote(); appendHtml(extraNote); closeBlockquote();
        }
        //Append comments, if any.
        appendComments(l);
        //Append invariant and exponentialRate, if any.
        appendProperty(invariant, ErrorFormatter.messages.getString("ptec_invariant"));
        appendProperty(exponentialRate, ErrorFormatter.messages.getString("ptec_exponentialRate"));
    }

    @Override
    public final void visitMessage(Message msg) {
        // A message without a target produces no tooltip and leaves the buffer empty.
        if(msg.getTarget() == null){
            return;
        }

        String source = "", target = "";

        Object sourceValue = msg.getSource().getPropertyValue("name");
        if (sourceValue != null) {
            source = sourceValue.toString();
        }

        Object targetValue = msg.getTarget().getPropertyValue("name");
        if (targetValue != null) {
            target = targetValue.toString();
        }

        //If no name was given to the instance line, write a dash.
        if (source.trim().length() == 0) source = "-";
        if (target.trim().length() == 0) target = "-";

        //Write the tooltip.
        openBold();

        //Write "from (source) to (target)".
        appendHtml(ErrorFormatter.messages.getString("ptec_messageFrom") + ' ');
        openEmphasis(); appendText(source); closeEmphasis();
        appendHtml(' ' + ErrorFormatter.messages.getString("ptec_to") + ' ');
        openEmphasis(); appendText(target); closeEmphasis();

        closeBold();
        //Append the extra note, if any.
        if (extraNote != null) {
            openBlockquote(); appendHtml(extraNote); closeBlockquote();
        }
        //Append comments, if any.
        appendComments(msg);
    }

    @Override
    public final void visitInstanceLine(InstanceLine iL) {
        String name = iL.getPropertyValue("name").toString();

        openBold();

        //Write the header.
        if (name == null || name.length() == 0) {
            appendHtml(ErrorFormatter.messages.getString("ptec_anonymousInstance"));
        } else {
            appendText(name);
        }

        closeBold();
        //Append the extra note, if any.
        if (extraNote != null) {
            openBlockquote(); appendHtml(extraNote); closeBlockquote();
        }
        //Append comments, if any.
        appendComments(iL);
    }

    @Override
    public final void visitPrechart(Prechart p) {
        openBold();

        //Write the tooltip.
        appendHtml(ErrorFormatter.messages.getString("ptec_prechart"));

        closeBold();
        //Append the extra note, if any.
        if (extraNote != null) {
            openBlockquote(); appendHtml(extraNote); closeBlockquote();
        }
        //Append comments, if any.
        appendComments(p);
    }

    @Override
    public final void visitUpdate(Update u) {
        String update = u.getPropertyValue("update").toString();

        openBold();

        //Write the tooltip.
        appendHtml(ErrorFormatter.messages.getString("ptec_update"));
        openEmphasis(); appendText(": " + update); closeEmphasis();

        closeBold();
        //Append the extra note, if any.
        if (extraNote != null) {
            openBlockquote(); appendHtml(extraNote); closeBlockquote();
        }
        //Append comments, if any.
        appendComments(u);
    }

    @Override
    public final void visitCondition(Condition c) {
        String condition = c.getPropertyValue("condition").toString();

        openBold();

        //Write the tooltip.
        appendHtml(ErrorFormatter.messages.getString("ptec_condition"));
        openEmphasis(); appendText(": " + condition); closeEmphasis();

        closeBold();
        //Append the extra note, if any.
        if (extraNote != null) {
            openBlockquote(); appendHtml(extraNote); closeBlockquote();
        }
        //Append comments, if any.
        appendComments(c);
    }

    @Override
    public final void visitCut(Cut c) {
        openBold();

        //Write the tooltip.
        appendHtml(ErrorFormatter.messages.getString("ptec_cut"));
        openEmphasis(); closeEmphasis();

        closeBold();
        //Append the extra note, if any.
        if (extraNote != null) {
            openBlockquote(); appendHtml(extraNote); closeBlockquote();
        }
        //Append comments, if any.
        appendComments(c);
    }

    @Override
    public final void visitBranchPoint(BranchPoint p) {
        //We currently return no tooltip here.
    }

    /**
     * The properties are read before the target check, but nothing is written for an edge without
     * a target.
     */
    @Override
    public final void visitEdge(Edge ed) {
        Property select = ed.getProperty("select");
        Property guard = ed.getProperty("guard");
        Property synchronisation = ed.getProperty("synchronisation");
        Property assignment = ed.getProperty("assignment");
        Property probability = ed.getProperty("probability");
        if (ed.getTarget() == null) {
            return;
        }
        // Names come from getName and are escaped by appendText.
        String source = ed.getSource().getName();
        String target = ed.getTarget().getName();

        openBold();

        //Write "from (source) to (target)".
        appendHtml(ErrorFormatter.messages.getString("ptec_edgeFrom") + ' ');
        openEmphasis(); appendText(source); closeEmphasis();
        appendHtml(' ' + ErrorFormatter.messages.getString("ptec_to") + ' ');
        openEmphasis(); appendText(target); closeEmphasis();

        closeBold();
        //Append the extra note, if any.
        if (extraNote != null) {
            openBlockquote(); appendHtml(extraNote); closeBlockquote();
        }
        //Append comments, if any.
        appendComments(ed);
        //Append the edge labels, if any.
        appendProperty(select, ErrorFormatter.messages.getString("ptec_select"));
        appendProperty(guard, ErrorFormatter.messages.getString("ptec_guard"));
        appendProperty(synchronisation, ErrorFormatter.messages.getString("ptec_synchronisation"));
        appendProperty(assignment, ErrorFormatter.messages.getString("ptec_assignment"));
        appendProperty(probability, ErrorFormatter.messages.getString("ptec_probability"));
    }

    @Override
    public final void visitNail(Nail n) {
        //We currently return no tooltip here.
    }

    @Override
    public final void visitQuery(Query p) {
        //We currently return no tooltip here.
    }

    @Override
    public final void visitQueries(QueryList p) {
        //We currently return no tooltip here.
    }

    @Override
    public final void visitSettings(EngineSettings p1) {
        //We currently return no tooltip here.
    }

    @Override
    public final void visitResults(QueryResult p1) {
        //We currently return no tooltip here.
    }

    @Override
    public final void visitExpect(QueryExpected p1) {
        //We currently return no tooltip here.
    }

    @Override
    public final void visitResourceList(java.util.List p) {
        //We currently return no tooltip here.
    }

    @Override
    public final void visitQueryValue(QueryValue p1) {
        //We currently return no tooltip here.
    }

    @Override
    public final void visitConcretePlotConfigs(java.util.List p1) {
        //We currently return no tooltip here.
    }

    //Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op, so the original exception is thrown unchanged. The
        // method never returns; its return type only lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }
}
