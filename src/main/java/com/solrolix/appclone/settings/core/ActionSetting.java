package com.solrolix.appclone.settings.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.fragment.OriginalAppsMasterFragment;

import java.lang.reflect.Field;

import util.PackageUtils;
import util.appcompat.EditDialogBuilder;

@NeedsPermission(permission = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS")
public class ActionSetting extends BaseChoiceItem {

	/**
	 * Reflected CloneSettings field that holds the action's string argument (package name or task
	 * name), separate from choiceField.
	 */
	final Field f;

	public ActionSetting(int icon, int title, String summary, String valueFieldName) {
		super(icon, title, summary, CloneSettings.Action.values(), R.array.dup_0x7f0b0006);
		try {
			this.f = CloneSettings.class.getField(valueFieldName);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final boolean confirmSelection(Object item, DialogInterface dialog) {
		if (item == CloneSettings.Action.START_OTHER_APP) {
			try {
				// Cleared first so a stale argument never pairs with the new action if the picker
				// is dismissed.
				this.f.set(this.settings, null);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			MainActivity ma = MainActivity.getInstance();
			final OriginalAppsMasterFragment f = (OriginalAppsMasterFragment) ma.originalAppsTab.masterFragment;
			PackageUtils.PickerDialogData data = PackageUtils.createPickerDialogData(this.context, f.getInstalledApplications(), new PackageUtils.OnPackageSelected() {
						@Override
						public final void onPackageSelected(String pkg) {
							try {
								ActionSetting.this.f.set(ActionSetting.this.settings, pkg);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}}, new PackageUtils.IconProvider() {
						@Override
						public final Drawable getIcon(String pkg) {
							return f.getApplicationIcon(pkg);
						}});
			// 17039360 is the framework's android.R.string.cancel.
			final Dialog dialog2 = new AlertDialog.Builder(ma).setTitle(R.string.dup_0x7f0a017d).setItems(data.items, data.onClickListener).setNegativeButton(17039360, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}}).create();
			dialog2.setOnShowListener(data.onShowListener);
			// Not cancelable by back or outside touch; only the cancel button cancels it and so
			// reaches the cancel listener, which resets the action to NONE.
			dialog2.setCancelable(false);
			dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public final void onCancel(DialogInterface dialog) {
							try {
								ActionSetting.this.choiceField.set(ActionSetting.this.settings, CloneSettings.Action.NONE);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
							ActionSetting.this.notifyChanged();
						}});
			dialog2.show();
		} else if (item == CloneSettings.Action.EXECUTE_TASKER_TASK) {
			try {
				this.f.set(this.settings, null);
			} catch (IllegalAccessException e2) {
				throw new RuntimeException(e2);
			}
			final EditDialogBuilder editDialog = new EditDialogBuilder(
					this.context) {
				@Override
				public final EditText createEditText() {
					EditText editText = super.createEditText();
					// plain text, capitalized words, no suggestions
					editText.setInputType(532481);
					editText.setSelectAllOnFocus(true);
					return editText;
				}
			};
			editDialog.setTitle(R.string.dup_0x7f0a027f).setPositiveButton(17039370, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							String value = editDialog.getInputText().toString();
							try {
								ActionSetting.this.f.set(ActionSetting.this.settings, value);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
							// An empty task name leaves nothing to run, so the action falls back
							// to NONE.
							if (TextUtils.isEmpty(value)) {
								try {
									ActionSetting.this.choiceField.set(ActionSetting.this.settings, CloneSettings.Action.NONE);
								} catch (IllegalAccessException e2) {
									throw new RuntimeException(e2);
								}
								ActionSetting.this.notifyChanged();
							}
						}}).setNegativeButton(17039360, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							// Cancelling resets the action to NONE so it never stays set without
							// an argument.
							try {
								ActionSetting.this.choiceField.set(ActionSetting.this.settings, CloneSettings.Action.NONE);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
							ActionSetting.this.notifyChanged();
						}}).setCancelable(false).show();
		}
		return true;
	}
}
