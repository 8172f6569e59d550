package util.appcompat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.widget.EditText;
import android.widget.LinearLayout;

import util.ViewUtils;

/**
 * An alert builder whose content is a text field. The content is built when the dialog is
 * created (show()), from the overridable parts in this order: createLayout() (made vertical),
 * createEditText(), addExtraViews(layout), addDescription(layout).
 */
public class EditDialogBuilder extends AlertDialog.Builder {
    /**
     * The text field; set when the dialog is created.
     */
    protected EditText editText;

    public EditDialogBuilder(Context context) {
        super(context);
    }

    @NonNull
    public LinearLayout createLayout() {
        return new LinearLayout(getContext());
    }

    /**
     * A new single text field; subclasses configure the one super returns.
     */
    public EditText createEditText() {
        return new AppCompatEditText(getContext());
    }

    /**
     * Adds controls below the text field; none by default.
     */
    public void addExtraViews(LinearLayout layout) {
    }

    /**
     * Adds explanatory views at the bottom; none by default.
     */
    public void addDescription(LinearLayout layout) {
    }

    /**
     * Each call builds a new layout and text field, so after a second create() editText points at
     * the newest field.
     */
    @Override
    public AlertDialog create() {
        Context context = getContext();
        LinearLayout layout = createLayout();
        // Set here rather than in createLayout(), so an override that returns a horizontal layout
        // still stacks its children.
        layout.setOrientation(LinearLayout.VERTICAL);
        int side = ViewUtils.dpToPx(context, 20);
        layout.setPadding(side, ViewUtils.dpToPx(context, 8), side, 0);
        // Assigned before the hooks run, so addExtraViews and addDescription can already read
        // editText.
        editText = createEditText();
        layout.addView(editText);
        addExtraViews(layout);
        addDescription(layout);
        // The view must be set before super.create(), which builds the dialog from the builder's
        // current settings.
        setView(layout);
        return super.create();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The entered text; empty before the dialog is created.
     */
    public CharSequence getInputText() {
        return editText != null ? editText.getText() : "";
    }
}
