package com.solrolix.appclone.settings.items;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraMarker;
import com.solrolix.appclone.settings.core.ItemMarker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.ViewUtils;
import util.appcompat.EditDialogBuilder;

/**
 * Edits settings.spoofBuildProps, the build properties the app sees, as "name=value" lines.
 */
@ItemMarker
@ExtraMarker
@Experimental
public final class SpoofBuildProps extends BaseAction {

    public SpoofBuildProps() {
        super(R.drawable.ic_settings_black_24dp, R.string.pref_title_spoof_build_props);
    }

    @Override public final Boolean isValueSet() {
        // A null map and an empty map both count as unset.
        return settings.spoofBuildProps != null && !settings.spoofBuildProps.isEmpty();
    }

    @Override public final CharSequence getValueText() {
        if (!isValueSet()) {
            return null;
        }
        // The summary puts all entries on one line in map order, e.g. "ro.product.model=X,
        // ro.product.brand=Y".
        return TextUtils.join(", ", toLines(settings.spoofBuildProps));
    }

    @Override
    public final void onClick() {
        final EditDialogBuilder editDialog = new EditDialogBuilder(context) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();
                editText.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // Three lines show by default so that several properties are visible.
                editText.setMinLines(3);
                // One "name=value" line per entry, so OK parses the prefilled text back into the
                // same map.
                if (isValueSet()) {
                    editText.setText(TextUtils.join("\n", toLines(settings.spoofBuildProps)));
                }
                // The hint is an example line showing the expected "name=value" form.
                editText.setHint("ro.product.model=");
                return editText;
            }

            @Override
            public void addDescription(LinearLayout layout) {
                TextView description = new TextView(context);
                description.setText(R.string.msg_spoof_build_props_desc);
                ViewUtils.setPaddingTopDp(description, 16f);
                ViewUtils.setPaddingHorizontalDp(description, 4f);
                description.setTextAppearance(context, android.R.style.TextAppearance_Small);
                layout.addView(description);
            }

            @NonNull
            @Override
            public LinearLayout createLayout() {
                return new LinearLayout(context);
            }
        };
        editDialog.setTitle(R.string.pref_title_spoof_build_props)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Lines without a name before "=" are dropped; a later line with the same
                        // name wins.
                        Map<String, String> props = new LinkedHashMap<>();
                        // Split on "\n" only; a trailing "\r" is removed by the trims below.
                        for (String line : editDialog.getInputText().toString().split("\n")) {
                            // Only the first "=" separates the name, so a value may itself contain
                            // "=". For example, "a=b=c" stores name "a" with value "b=c".
                            int equals = line.indexOf('=');
                            // equals > 0 rejects lines that start with "=", and the trim check
                            // rejects names made only of spaces.
                            if (equals > 0 && !line.substring(0, equals).trim().isEmpty()) {
                                props.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                            }
                        }
                        // The whole map is replaced and keeps typed order; a repeated name keeps
                        // its first position with the later value. Empty text stores an empty map,
                        // which isValueSet treats as unset.
                        settings.spoofBuildProps = props;
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Turns each entry into "name=value" in the map's iteration order.
     */
    private static List<String> toLines(Map<String, String> props) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> entry : props.entrySet()) {
            lines.add(entry.getKey() + "=" + entry.getValue());
        }
        return lines;
    }
}
