package util.appcompat;

import android.content.Context;
import android.preference.EditTextPreference;
import android.view.View;

/**
 * A text preference for a name: the dialog opens with the whole name selected, so typing replaces
 * it.
 */
public class NameEditPreference extends EditTextPreference {

    public NameEditPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Runs after super, which puts the current text in the field; selecting before that would
        // select nothing.
        getEditText().selectAll();
    }
}
