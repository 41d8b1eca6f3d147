/*
 * Splits one line at a time into typed tokens for a jEdit token marker. A small state machine in
 * markTokensImpl walks the characters. Each time a word ends, it calls markKeyword, which emits
 * the word as its own token if the static table or two naming rules recognise it. lastTokenEnd and
 * wordStart are shared by both methods and reset at the start of each line. The state reached at
 * line end is returned, so an open block comment continues on the next line.
 */
package unnamed;

import javax.swing.text.Segment;

import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.tokenmarker.TokenMarker;

public final class SyntaxTokenMarker extends TokenMarker {
    /**
     * Built with ignoreCase false, so lookups are case-sensitive. Type words such as chan and int
     * share id 8, and math functions share id 7.
     */
    private static final KeywordMap KEYWORDS;

    /**
     * Index in the segment array where the text not yet emitted as a token begins.
     */
    private int lastTokenEnd;
    /**
     * Index where the current candidate word begins.
     */
    private int wordStart;

    static {
        KeywordMap map;
        (map = KEYWORDS = new KeywordMap(false)).add("chan",          (byte) 8);
        map.add("clock",         (byte) 8);
        map.add("double",        (byte) 8);
        map.add("bool",          (byte) 8);
        map.add("int",           (byte) 8);
        map.add("void",          (byte) 8);
        map.add("struct",        (byte) 8);
        map.add("enum",          (byte) 8);
        map.add("typedef",       (byte) 8);
        map.add("scalar",        (byte) 8);
        map.add("urgent",        (byte) 8);
        map.add("broadcast",     (byte) 8);
        map.add("priority",      (byte) 6);
        map.add("commit",        (byte) 6);
        map.add("const",         (byte) 6);
        map.add("meta",          (byte) 6);
        map.add("init",          (byte) 6);
        map.add("invariant",     (byte) 6);
        map.add("location",      (byte) 6);
        map.add("process",       (byte) 6);
        map.add("rate",          (byte) 6);
        map.add("state",         (byte) 6);
        map.add("guard",         (byte) 6);
        map.add("sync",          (byte) 6);
        map.add("assign",        (byte) 6);
        map.add("system",        (byte) 6);
        map.add("gantt",         (byte) 6);
        map.add("progress",      (byte) 6);
        map.add("trans",         (byte) 6);
        map.add("deadlock",      (byte) 6);
        map.add("and",           (byte) 6);
        map.add("or",          (byte) 6);
        map.add("not",           (byte) 6);
        map.add("imply",         (byte) 6);
        map.add("true",          (byte) 3);
        map.add("false",         (byte) 3);
        map.add("and",           (byte) 4);
        map.add("or",            (byte) 4);
        map.add("xor",           (byte) 4);
        map.add("imply",         (byte) 4);
        map.add("for",           (byte) 6);
        map.add("break",         (byte) 6);
        map.add("continue",      (byte) 6);
        map.add("forall",        (byte) 6);
        map.add("exists",        (byte) 6);
        map.add("sum",           (byte) 6);
        map.add("while",         (byte) 6);
        map.add("do",         (byte) 6);
        map.add("if",            (byte) 6);
        map.add("else",          (byte) 6);
        map.add("return",        (byte) 6);
        map.add("switch",        (byte) 6);
        map.add("case",          (byte) 6);
        map.add("default",       (byte) 6);
        map.add("rate",          (byte) 6);
        map.add("before_update", (byte) 6);
        map.add("after_update",  (byte) 6);
        map.add("sin",           (byte) 7);
        map.add("cos",           (byte) 7);
        map.add("tan",           (byte) 7);
        map.add("exp",           (byte) 7);
        map.add("ln",            (byte) 7);
        map.add("log",           (byte) 7);
        map.add("sqrt",          (byte) 7);
        map.add("random",        (byte) 7);
        map.add("fabs",          (byte) 7);
        map.add("pow",           (byte) 7);
        map.add("ceil",          (byte) 7);
        map.add("floor",         (byte) 7);
        map.add("numOf",         (byte) 7);
        map.add("foreach",       (byte) 6);
        map.add("hybrid",        (byte) 8);
        map.add("dynamic",       (byte) 8);
        map.add("spawn",         (byte) 7);
        map.add("exit",          (byte) 7);
    }

    // States: 0 normal text, 1 and 2 block comments, 3 double-quoted and 4 single-quoted literals.
    public final byte markTokensImpl(byte token, Segment segment, int lineIndex) {
        // Indices are absolute positions in segment.array, starting at segment.offset. token on
        // entry is the state left by the previous line.
        char[] array = segment.array;
        int i = segment.offset;
        lastTokenEnd = i;
        wordStart = i;
        int lim = i + segment.count;
        // Each backslash flips this flag, so two backslashes cancel out. While it is set, the next
        // quote neither opens nor closes a literal.
        boolean escaped = false;
        loop:
        for (; i < lim; i += 1) {
            char c = array[i];
            if (c == '\\') {
                escaped = !escaped;
            } else {
                switch (token) {
                    case 0:
                        switch (c) {
                            // '#' only clears a pending escape. It does not end a word.
                            case '#':
                                if (escaped)
                                    escaped = false;
                                break;

                            case '/':
                                escaped = false;
                                // The slash ends any preceding word, even when it turns out to be
                                // a plain division sign.
                                markKeyword(segment, i);
                                if (lim - i > 1) {
                                    switch (array[i + 1]) {
                                        case '*':
                                            addToken(i - lastTokenEnd, token);
                                            wordStart = i;
                                            lastTokenEnd = i;
                                            if (lim - i > 2 && array[i + 2] == '*')
                                                token = 2;
                                            else
                                                token = 1;
                                            break;
                                        case '/':
                                            addToken(i - lastTokenEnd, token);
                                            // A line comment takes the rest of the line: "///" is
                                            // emitted as id 2 and "//" as id 1, and the loop
                                            // stops.
                                            if (lim - i > 2 && array[i + 2] == '/')
                                                addToken(lim - i, (byte) 2);
                                            else
                                                addToken(lim - i, (byte) 1);
                                            // Setting both markers to lim gives the final
                                            // markKeyword an empty word and the closing addToken a
                                            // zero-length tail.
                                            wordStart = lim;
                                            lastTokenEnd = lim;
                                            break loop;
                                    }
                                }
                                break;

                            case '"':
                                markKeyword(segment, i);
                                // An escaped quote only clears the escape and stays plain text. An
                                // unescaped one flushes the text before it and opens state 3, and
                                // the literal includes the quote itself.
                                if (escaped)
                                    escaped = false;
                                else {
                                    addToken(i - lastTokenEnd, token);
                                    token = 3;
                                    wordStart = i;
                                    lastTokenEnd = i;
                                }
                                break;

                            case '\'':
                                markKeyword(segment, i);
                                if (escaped)
                                    escaped = false;
                                else {
                                    addToken(i - lastTokenEnd, token);
                                    token = 4;
                                    wordStart = i;
                                    lastTokenEnd = i;
                                }
                                break;

                            default:
                                escaped = false;
                                // Any character other than a letter, digit or underscore ends a
                                // word. For "int x;": at the space, "int" is emitted as id 8; at
                                // ";", the word "x" matches nothing; at line end, " x;" is emitted
                                // as id 0.
                                if (!Character.isLetterOrDigit(c) && (c != '_'))
                                    markKeyword(segment, i);
                                break;
                        }
                        break;
                    case 1:
                    case 2:
                        escaped = false;
                        if (c == '*' && lim - i > 1 && array[i + 1] == '/') {
                            addToken(++i + 1 - lastTokenEnd, token);
                            token = 0;
                            lastTokenEnd = (wordStart = i + 1);
                        }
                        break;

                    case 3:
                        // An escaped character, including a quote, is skipped. The first unescaped
                        // double quote closes the literal, which is emitted up to and including
                        // that quote.
                        if (escaped)
                            escaped = false;
                        else if (c == '"') {
                            addToken(i + 1 - lastTokenEnd, token);
                            token = 0;
                            wordStart = i + 1;
                            lastTokenEnd = i + 1;
                        }
                        break;

                    case 4:
                        if (escaped)
                            escaped = false;
                        else if (c == '\'') {
                            // Single-quoted literals are emitted with the same id 3 as
                            // double-quoted ones.
                            addToken(i + 1 - lastTokenEnd, (byte) 3);
                            token = 0;
                            wordStart = i + 1;
                            lastTokenEnd = i + 1;
                        }
                        break;

                    default:
                        // Block states 1 and 2 share one case; any other incoming state value is
                        // rejected here.
                        throw new InternalError("Invalid state: " + token);
                }
            }
        }

        // Flushes a word that runs to the end of the line, such as a trailing keyword.
        if (token == 0)
            markKeyword(segment, lim);

        switch (token) {
            // A literal still open at line end is emitted as id 10 and the state is reset, so
            // quotes never carry over to the next line.
            case 3:
            case 4:
                addToken(lim - lastTokenEnd, (byte) 10);
                token = 0;
                break;

            case 7:
                addToken(lim - lastTokenEnd, token);
                if (!escaped)
                    token = 0;

            default:
                // Emits the remaining text in the current state. States 1 and 2 are returned
                // unchanged, so the next line starts inside the comment.
                addToken(lim - lastTokenEnd, token);
                break;
        }
        return token;
    }

    private boolean markKeyword(Segment seg, int i) {
        // i is the index of the character that ended the word; the next word can start just after
        // it.
        int nextStart = i + 1;
        int wordLength = i - wordStart;
        // lookup compares only the wordLength characters starting at wordStart.
        byte id = KEYWORDS.lookup(seg, wordStart, wordLength);
        if (id == 0) {
            // Words not in the table get fallback ids. A name longer than two characters that ends
            // in "_t", such as "size_t", gets id 8. A name directly followed by "(", such as
            // "foo(", gets id 7.
            if (wordLength > 2
                    && seg.array[wordStart + wordLength - 2] == '_'
                    && seg.array[wordStart + wordLength - 1] == 't')
                id = 8;
            else if (seg.array.length > (wordStart + wordLength)
                    && seg.array[wordStart + wordLength] == '(')
                id = 7;
        }

        if (id != 0) {
            // Plain text between the previous token and the word is emitted first as id 0, so
            // tokens stay contiguous. lastTokenEnd then moves to the end of the word, which is i.
            if (wordStart != lastTokenEnd)
                addToken(wordStart - lastTokenEnd, (byte) 0);
            addToken(wordLength, id);
            lastTokenEnd = i;
        }
        // wordStart moves past the delimiter at i whether or not the word was recognised.
        wordStart = nextStart;
        return false;
    }
}
