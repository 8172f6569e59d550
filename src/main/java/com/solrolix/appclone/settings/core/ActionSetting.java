/*
 * Lets the user choose a CloneSettings.Action and fills in the matching public argument field of
 * CloneSettings by reflection. The setting's choice and argument fields are both set on the same
 * settings object. For START_OTHER_APP, the argument is cleared and a list of installed apps
 * opens; the package the user picks becomes the argument. For EXECUTE_TASKER_TASK, the argument is
 * cleared and the user types a task name. In both cases, cancelling resets the choice to NONE and
 * calls notifyChanged, as does an empty task name. Any other action is accepted with no dialog.
 */
package com.solrolix.appclone.settings.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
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
	 * Public CloneSettings field that holds the extra value for the chosen action: a package name,
	 * a task name, or null.
	 */
	final Field argumentField;

	public ActionSetting(int icon, int title, String choiceFieldName, String argumentFieldName) {
		super(icon, title, choiceFieldName, CloneSettings.Action.values(), R.array.dup_0x7f0b0006);
		try {
			// getField finds only public fields, so a wrong or non-public name fails at
			// construction with a RuntimeException, not later on first use.
			this.argumentField = CloneSettings.class.getField(argumentFieldName);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final boolean confirmSelection(Object item, DialogInterface dialog) {
		// Identity comparison works because enum constants are singletons.
		if (item == CloneSettings.Action.START_OTHER_APP) {
			try {
				// Clears any argument left from an earlier action, so a cancelled pick leaves null
				// rather than a stale value.
				this.argumentField.set(this.settings, null);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			MainActivity activity = MainActivity.getInstance();
			// Assumes a live MainActivity whose original-apps tab holds an
			// OriginalAppsMasterFragment, or the cast fails; the picker reuses that fragment's app
			// list and icons.
			final OriginalAppsMasterFragment appsFragment = (OriginalAppsMasterFragment) activity.originalAppsTab.masterFragment;
			PackageUtils.PickerDialogData data = PackageUtils.createPickerDialogData(this.context, appsFragment.getInstalledApplications(), new PackageUtils.OnPackageSelected() {
						@Override
						public final void onPackageSelected(String pkg) {
							try {
								ActionSetting.this.argumentField.set(ActionSetting.this.settings, pkg);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}}, new PackageUtils.IconProvider() {
						@Override
						public final Drawable getIcon(String pkg) {
							return appsFragment.getApplicationIcon(pkg);
						}});
			final Dialog pickerDialog = new AlertDialog.Builder(activity).setTitle(R.string.dup_0x7f0a017d).setItems(data.items, data.onClickListener).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}}).create();
			pickerDialog.setOnShowListener(data.onShowListener);
			// Not cancelable by back or outside touch; only the cancel button cancels it and so
			// reaches the cancel listener, which resets the action to NONE.
			pickerDialog.setCancelable(false);
			pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public final void onCancel(DialogInterface dialog) {
							try {
								// Resetting to NONE keeps the action from staying START_OTHER_APP
								// with a null argument.
								ActionSetting.this.choiceField.set(ActionSetting.this.settings, CloneSettings.Action.NONE);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
							ActionSetting.this.notifyChanged();
						}});
			pickerDialog.show();
		} else if (item == CloneSettings.Action.EXECUTE_TASKER_TASK) {
			try {
				this.argumentField.set(this.settings, null);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			final EditDialogBuilder editDialog = new EditDialogBuilder(
					this.context) {
				@Override
				public final EditText createEditText() {
					EditText editText = super.createEditText();
					// Single-line text with each word capitalised and no suggestions; select-all
					// on focus means typing replaces any text already in the field.
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
					editText.setSelectAllOnFocus(true);
					return editText;
				}
			};
			// The dialog is built non-cancelable, so only OK or Cancel can close it and decide the
			// outcome.
			editDialog.setTitle(R.string.dup_0x7f0a027f).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							String value = editDialog.getInputText().toString();
							try {
								ActionSetting.this.argumentField.set(ActionSetting.this.settings, value);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
							// getInputText().toString() gives "" rather than null for a blank
							// field; an empty name is still stored as "", but the choice falls
							// back to NONE.
							if (TextUtils.isEmpty(value)) {
								try {
									ActionSetting.this.choiceField.set(ActionSetting.this.settings, CloneSettings.Action.NONE);
								} catch (IllegalAccessException e) {
									throw new RuntimeException(e);
								}
								ActionSetting.this.notifyChanged();
							}
						}}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							try {
								// Cancel leaves the argument at the null written above and resets
								// the choice.
								ActionSetting.this.choiceField.set(ActionSetting.this.settings, CloneSettings.Action.NONE);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
							ActionSetting.this.notifyChanged();
						}}).setCancelable(false).show();
		}
		// Returns true for every item, including the two that open dialogs.
		return true;
	}
}
