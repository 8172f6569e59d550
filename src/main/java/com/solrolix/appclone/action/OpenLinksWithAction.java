/*
 * Lets the user choose which installed app opens web links for the clone, and stores the chosen
 * package name, or "SELF", in settings.openLinksWith. perform asks the package manager for
 * activities that can view an http URL and builds three parallel lists of package names, icons and
 * labels. It then shows the labels in a list dialog, where a tapped index is mapped back to the
 * package list. When the dialog is shown, its list adapter is wrapped so each row also shows its
 * icon. Picking an app, clearing the choice or dismissing the dialog calls refresh.
 */
package com.solrolix.appclone.action;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrolix.appclone.R;
import com.solrolix.appclone.action.base.AdvancedOption;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.IconListAdapter;
import util.PackageUtils;
import util.ViewStateUtils;
import util.ViewUtils;

@Experimental
@CloneOption
@AdvancedOption
public class OpenLinksWithAction extends BaseAction {

	private static final String TAG = "OpenLinksWithAction";

	public OpenLinksWithAction() {
		super(R.drawable.dup_0x7f020115, R.string.dup_0x7f0a01e7);
	}

	@Override
	public final Boolean isActive() {
		// The option is active only when a non-empty package name is stored; null and "" both mean
		// no choice.
		return !TextUtils.isEmpty(settings.openLinksWith);
	}

	@Override
	public final CharSequence getSummary() {
		if (!isActive()) {
			return null;
		}

		// Any exception from the label lookup yields no summary instead of propagating.
		try {
			return PackageUtils.getAppLabel(context, settings.openLinksWith);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public final void perform() {
		// The three lists are parallel: index i in each describes the same dialog row. The click
		// index and the adapter position read them by that index, so every add must go to all
		// three lists at the same position.
		final List<String> packageNames = new ArrayList<>();
		final List<Drawable> icons = new ArrayList<>();
		final List<String> labels = new ArrayList<>();
		// 48dp converted to pixels; row icons are scaled to this square size.
		final int iconSize = ViewUtils.dpToPx(context, 48f);

		// A sample web URL, used only to find activities that handle ACTION_VIEW for http links.
		final Uri testUri = Uri.parse("http://www.test.com");
		final Intent testIntent = new Intent(Intent.ACTION_VIEW, testUri);
		final PackageManager pm = context.getPackageManager();
		// From API 23, MATCH_ALL asks the platform not to filter the query results; older versions
		// pass no flags.
		final int getActivitiesVersionSpecificFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PackageManager.MATCH_ALL : 0);
		final List<ResolveInfo> availableActivities = pm.queryIntentActivities(testIntent, getActivitiesVersionSpecificFlag);
		// A package with several matching activities is listed once, under its first match.
		final Set<String> alreadyProcessed = new HashSet<>();

		for (final ResolveInfo ri : availableActivities) {
			try {
				final String packageName = ri.activityInfo.packageName;

				// Skips entries with no package name, the package reported by apkPaths, and
				// packages already listed.
				if (!TextUtils.isEmpty(packageName) && !packageName.equals(apkPaths.getPackageName())
						&& !alreadyProcessed.contains(packageName)) {
					alreadyProcessed.add(packageName);

					// When this app's own package is among the handlers, a "SELF" row using the
					// apkPaths icon is inserted at index 0 of all three lists. The package still
					// falls through and can be added again below as a normal row.
					if (packageName.equals(selfPackageName)) {
						packageNames.add(0, "SELF");
						final Bitmap bitmap = apkPaths.getIconBitmap();
						icons.add(0, new BitmapDrawable(bitmap));
						labels.add(0, context.getString(R.string.dup_0x7f0a01e6));
					}

					final CharSequence label = PackageUtils.getAppLabel(context, packageName);

					// Packages whose label is empty are left out of the list.
					if (!TextUtils.isEmpty(label)) {
						Drawable icon;

						try {
							// If loading the icon fails, a null icon is stored so the three lists
							// stay aligned; getIcon then returns no icon for that row.
							icon = ri.loadIcon(pm);
						} catch (Exception ex) {
							Log.w(TAG, ex);
							icon = null;
						}

						packageNames.add(packageName);
						icons.add(icon);
						labels.add(label.toString().trim());
					}
				}
			} catch (Exception ex) {
				Log.w(TAG, ex);
			}
		}

		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.dup_0x7f0a01e7)
				.setItems(labels.toArray(new CharSequence[labels.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The tapped row index selects the package at the same index; for example,
						// with a SELF row present, tapping row 0 stores "SELF".
						settings.openLinksWith = packageNames.get(which);
						dialog.dismiss();
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						// Runs on every dismiss, including the one triggered by tapping an item,
						// so the option's displayed state is updated.
						refresh();
					}
				})
				.setNeutralButton(R.string.dup_0x7f0a0176, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The neutral button clears the choice, which makes isActive false again.
						settings.openLinksWith = null;
						refresh();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();

		// The adapter is replaced in the show listener, after the dialog has been created and
		// shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				// The dialog's list view is fetched by reflection so its adapter can be wrapped to show app icons
				try {
					final Method getListViewMethod = dialog.getClass().getMethod("getListView");
					final ListView lv = (ListView) getListViewMethod.invoke(dialog);
					final ListAdapter originalAdapter = lv.getAdapter();
					final int spaceLeft = ViewUtils.dpToPx(context, 8f);
					final IconListAdapter decoratedAdapter = new IconListAdapter(originalAdapter, Gravity.LEFT, spaceLeft) {
						@Override
						public Drawable getIcon(final int position) {
							// Only bitmap drawables are used; they are scaled to iconSize by
							// iconSize without filtering. A null icon or any other drawable type
							// gives no icon.
							final Drawable originalDrawable = icons.get(position);
							Drawable scaledDrawable = null;

							if (originalDrawable instanceof BitmapDrawable) {
								final Bitmap original = ((BitmapDrawable) originalDrawable).getBitmap();
								final Bitmap scaled = Bitmap.createScaledBitmap(original, iconSize, iconSize, false);
								scaledDrawable = new BitmapDrawable(context.getResources(), scaled);
							}

							return scaledDrawable;
						}

						@Override
						public View getView(final int position, final View convertView, final ViewGroup parent) {
							final View view = super.getView(position, convertView, parent);
							// Every row view gets an enabled state and 4dp elevation after the
							// base adapter builds it.
							ViewStateUtils.setEnabledState(view, true);
							ViewUtils.setElevation(view, 4f);
							return view;
						}
					};
					// If any step fails, the catch below logs it and the original adapter stays,
					// so the list shows labels without icons.
					lv.setAdapter(decoratedAdapter);
				} catch (Exception ex) {
					Log.w(TAG, ex);
				}
			}
		});

		dialog.show();
	}
}
