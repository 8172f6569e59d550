/*
 * Stand-in for b.b.a.d, an obfuscated copy of org.json's JSONObject that PreferencesEditorActivity
 * uses to format JSON values. It hands on to the platform's org.json.
 */
package b.b.a;

import org.json.JSONException;
import org.json.JSONObject;

public class d extends JSONObject {
    public d(String json) throws JSONException {
        super(json);
    }

    /** Writes this object into the writer, indented by the writer's indent. */
    public void a(e writer) throws JSONException {
        writer.append(toString(writer.indent));
    }
}
