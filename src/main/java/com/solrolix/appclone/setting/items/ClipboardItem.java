/*
 * Lets the user type text that is stored in settings.setClipboardDataOnStart. onClick builds an
 * edit dialog whose field is prefilled with the current value. OK copies the field back into
 * settings and calls notifyChanged, while Cancel closes without touching settings. isActive and
 * getSummary both treat null and empty text alike.
 */
package com.solrolix.appclone.setting.items;

import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Since;
import util.appcompat.EditDialogBuilder;

@Since(version = "1.4.7")
@CloneOption
public final class ClipboardItem extends BaseAction
{
    public ClipboardItem()
    {
        super(R.drawable.ic_file_copy_black_24dp, R.string.clipboard);
    }

    @Override
    public final Boolean isActive()
    {
        return !TextUtils.isEmpty(settings.setClipboardDataOnStart);
    }

    @Override
    public final CharSequence getSummary()
    {
        if (TextUtils.isEmpty(settings.setClipboardDataOnStart))
            return context.getString(R.string.value_not_set);
        else
            return settings.setClipboardDataOnStart;
    }

    @Override
    public final void onClick()
    {
        EditDialogBuilder builder = new EditDialogBuilder(context)
        {
            @Override
            public final EditText createEditText()
            {
                // Customises the field the builder creates: plain text input, prefilled with the
                // stored value and fully selected on focus, so typing replaces the old text.
                EditText editText = super.createEditText();
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setText(settings.setClipboardDataOnStart);
                editText.setSelectAllOnFocus(true);
                return editText;
            }
        };
        builder
                .setTitle(R.string.clipboard)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Saving an empty field stores an empty string, which isActive reports as
                        // inactive and the summary shows as value_not_set.
                        settings.setClipboardDataOnStart = builder.getInputText().toString();
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
