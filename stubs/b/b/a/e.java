/*
 * Stand-in for b.b.a.e, the obfuscated org.json writer that PreferencesEditorActivity fills through
 * b.b.a.d.a(e): a string writer that knows how many spaces to indent by.
 */
package b.b.a;

import java.io.StringWriter;

public class e extends StringWriter {
    final int indent;

    public e(int indent) {
        this.indent = indent;
    }
}
