/*
 * Extends the replacement dialog with four checkboxes that choose where a replacement applies:
 * title, content, messages and actions. Each state lives in the current entry's flags map under
 * the keys NotificationTextReplacements reads. inflate must run before bind, because bind uses the
 * checkboxes that inflate looks up.
 */
package com.solrolix.appclone.notifications;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ReplacementDialog;

import java.util.List;

final class TextReplacementDialog extends ReplacementDialog {
    NotificationTextReplacements owner;
    private CheckBox titleCheck, contentCheck, messagesCheck, actionsCheck;
    private View dialogView;

    TextReplacementDialog(NotificationTextReplacements owner, Context context, List<ReplacementEntry> items) {
        super(context, items);
        this.owner = owner;
    }

    // Gives the checkbox listeners access to the inherited current entry
    ReplacementEntry currentEntry() {
        return currentItem;
    }

    @Override
    @NonNull public ReplacementEntry createItem() {
        // New entries start with all four places enabled, which matches what bind shows for the
        // empty entry.
        ReplacementEntry item = super.createItem();
        item.flags.put("replaceInTitle", true);
        item.flags.put("replaceInContent", true);
        item.flags.put("replaceInMessages", true);
        item.flags.put("replaceInActions", true);
        return item;
    }

    @Override
    public void inflate(ViewGroup parent) {
        // With a non-null parent the layout is attached to it, so dialogView is that parent rather
        // than the layout root.
        dialogView = LayoutInflater.from(owner.dialogContext()).inflate(R.layout.notification_text_replacement_dialog, parent);
        titleCheck = dialogView.findViewById(R.id.title_check);
        contentCheck = dialogView.findViewById(R.id.content_check);
        messagesCheck = dialogView.findViewById(R.id.messages_check);
        actionsCheck = dialogView.findViewById(R.id.actions_check);
        titleCheck.setOnCheckedChangeListener(new TitleCheckListener(this));
        contentCheck.setOnCheckedChangeListener(new ContentCheckListener(this));
        messagesCheck.setOnCheckedChangeListener(new MessagesCheckListener(this));
        actionsCheck.setOnCheckedChangeListener(new ActionsCheckListener(this));
    }

    @Override
    public void bind() {
        // The placeholder entry always shows all four boxes checked and does not read its flags.
        if(currentItem == EMPTY_ENTRY) {
            titleCheck.setChecked(true);
            contentCheck.setChecked(true);
            messagesCheck.setChecked(true);
            actionsCheck.setChecked(true);
        } else {
            // The unboxing casts throw if a key is missing, so every entry must carry all four
            // flags. Setting the boxes also fires the listeners, which write the same values back.
            titleCheck.setChecked((boolean)currentItem.flags.get("replaceInTitle"));
            contentCheck.setChecked((boolean)currentItem.flags.get("replaceInContent"));
            messagesCheck.setChecked((boolean)currentItem.flags.get("replaceInMessages"));
            actionsCheck.setChecked((boolean)currentItem.flags.get("replaceInActions"));
        }
        super.bind();
    }
}
