package com.solrolix.appclone.settings.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.fragment.MyDetailFragment;

/**
 * The option screen as seen by its options: MyDetailFragment implements it and hands it to every
 * option in BaseAction.createPreference(IconRenderer). The members with a body are derived from
 * the abstract ones.
 */
public abstract class IconRenderer {

	public abstract Context getContext();

	/**
	 * Launcher icon of the app as the given settings would make it (replacement icon, icon pack and
	 * flip applied; colour, rotation and badge not).
	 */
	public abstract Bitmap getPreviewIcon(CloneSettings cloneSettings);

	public abstract CharSequence addNewOptionIndicator(CharSequence title);

	public abstract MyDetailFragment getFragment();

	/**
	 * Label of the original app.
	 */
	public abstract String getName();

	/**
	 * Package name of the original app.
	 */
	public abstract String getPackageName();

	public abstract String getApkFilePath();

	public abstract Bitmap getCurrentPreviewIcon();

	public abstract Bitmap getModifiedPreviewIcon();

	/**
	 * The settings being edited; live, so a reloaded settings object is returned from then on.
	 */
	public abstract CloneSettings getCloneSettings();

	/**
	 * Package name the clone will get.
	 */
	public abstract String getNewPackageName();

	public abstract View getClickedPreferenceView();

	public abstract boolean isPremium();

	public abstract boolean isDonateSmallPurchased();

	public abstract boolean isDonateMediumPurchased();

	public abstract boolean isDonateLargePurchased();

	public abstract boolean isDonateHugePurchased();

	/**
	 * The current preview icon before colour, rotation and badge are applied.
	 */
	public Bitmap getBitmap() {
		return getCurrentPreviewIcon();
	}

	/**
	 * Where an icon import starts from: the original APK, whose launcher icon is the default.
	 */
	public String getIcon() {
		return getApkFilePath();
	}

	/**
	 * Name for an icon of this app: the app's label.
	 */
	public String getIconName() {
		return getName();
	}

	// The number of clones offered grows with the largest donation purchased.
	public boolean allows1000Clones() {
		return isDonateHugePurchased();
	}

	public boolean allows100Clones() {
		return isDonateLargePurchased();
	}

	public boolean allows50Clones() {
		return isDonateMediumPurchased();
	}

	public boolean allows30Clones() {
		return isDonateSmallPurchased();
	}

	/**
	 * True while any list of the main screen is being refreshed; false without a main screen.
	 */
	public boolean isAnyMasterUpdating() {
		// The main screen is found through its static instance, not through this renderer, and
		// there may be none, which is why the null check is needed.
		MainActivity activity = MainActivity.getInstance();
		return activity != null && activity.isAnyMasterUpdating();
	}
}
