package com.solrolix.appclone.settings.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.fragment.MyDetailFragment;
import com.solrolix.appclone.options.base.SettingFlag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Root of every clone option: one aspect of CloneSettings shown as preference rows (the row in its
 * category and, once starred, a copy in the starred category).
 * <p>
 * createPreference(IconRenderer) binds the option to the option screen and fills the fields below.
 * Subclasses give each role under one of several names, and every name is honoured:
 * <ul>
 * <li>row clicked: onClick, perform, onActivate, showDialog, toggle (each default calls the next,
 * so an override that calls super ends in toggle);</li>
 * <li>switched on: isEnabled, getValue, isActive, isValueSet, getState, isRestricted, hasValue,
 * hasColor;</li>
 * <li>usable (not greyed): isAvailable, isSupported;</li>
 * <li>summary: getSummary, getSummaryText, getValueText, getDescription;</li>
 * <li>settings changed (to keep dependent values consistent): onSettingChanged, onApply,
 * applySettings, refresh.</li>
 * </ul>
 */
public abstract class BaseAction {

	/**
	 * Zero means no icon; createPreference then leaves the row's icon unset.
	 */
	protected final int icon;
	protected final int title;

	// Filled by createPreference(IconRenderer), all from the IconRenderer given there.
	protected IconRenderer renderer;
	protected IconRenderer iconRenderer;
	protected Context context;
	protected CloneSettings settings;
	protected MyDetailFragment fragment;
	/**
	 * Package name of the original app.
	 */
	protected String packageName;
	/**
	 * Package name of the clone.
	 */
	protected String selfPackageName;
	// The app being cloned, under the names the subclasses use for it.
	protected CloneInfo cloneInfo;
	/**
	 * host, apkHolder, apkPaths and appInfo all point to the one cloneInfo object, and bind sets
	 * them together.
	 */
	protected CloneInfo host;
	protected CloneInfo apkHolder;
	protected CloneInfo apkPaths;
	protected CloneInfo appInfo;

	/**
	 * Every row built for this option.
	 */
	protected final List<Preference> preferences = new ArrayList<>();

	/**
	 * Duplicates are not filtered, so an option added twice is refreshed twice per round.
	 */
	private final List<BaseAction> linkedOptions = new ArrayList<>();
	/**
	 * Set only while refresh runs. It stops the endless recursion that two options linked both
	 * ways would otherwise cause.
	 */
	private boolean refreshing;

	protected BaseAction(int icon, int title) {
		this.icon = icon;
		this.title = title;
	}

	/**
	 * Binds the option to the option screen and builds one more row for it. Called once for the row
	 * in its category and again for a starred copy.
	 */
	@NonNull
	public Preference createPreference(IconRenderer renderer) {
		// Runs on every call, so the fields follow the latest renderer; cloneInfo is created only
		// once.
		bind(renderer);
		Preference preference = createPreference();
		// A key set by the subclass row is kept; only rows without a key get the class name.
		if (preference.getKey() == null) {
			preference.setKey(getKey());
		}
		// The value lives in settings, never in the preference.
		preference.setPersistent(false);
		if (icon != 0) {
			preference.setIcon(icon);
		}
		CharSequence text = context.getText(title);
		preference.setTitle(isNew() ? renderer.addNewOptionIndicator(text) : text);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				onClick();
				// Returning true marks the click as handled, so the preference does no further
				// click handling of its own.
				return true;
			}
		});
		preferences.add(preference);
		// Updates every row built so far, including this new one, so a starred copy matches the
		// original row.
		redraw();
		return preference;
	}

	/**
	 * The row itself; subclasses that show something else than the default row override this.
	 */
	@NonNull
	public Preference createPreference() {
		return new OptionPreference(context);
	}

	private void bind(IconRenderer renderer) {
		this.renderer = renderer;
		this.iconRenderer = renderer;
		this.context = renderer.getContext();
		this.settings = renderer.getCloneSettings();
		this.fragment = renderer.getFragment();
		this.packageName = renderer.getPackageName();
		this.selfPackageName = renderer.getNewPackageName();
		// CloneInfo reads the renderer on each call, so it stays current without being rebuilt
		// when bind runs again.
		if (cloneInfo == null) {
			cloneInfo = new CloneInfo();
			host = cloneInfo;
			apkHolder = cloneInfo;
			apkPaths = cloneInfo;
			appInfo = cloneInfo;
		}
	}

	/**
	 * Options whose rows depend on this option's value: refresh() reaches them too. One way only;
	 * two options that depend on each other link both ways.
	 */
	public void addLinkedOptions(BaseAction... options) {
		Collections.addAll(linkedOptions, options);
	}

	/**
	 * Runs the settings-changed hooks, refreshes the linked options, then redraws every row of this
	 * option. An option already being refreshed further up (linked both ways) is skipped, and an
	 * option without rows has nothing to do.
	 */
	public void refresh() {
		// A null renderer means createPreference has never run; there are no rows and no settings
		// yet.
		if (refreshing || renderer == null) {
			return;
		}
		refreshing = true;
		try {
			// The fragment replaces its settings object when it loads other settings.
			settings = renderer.getCloneSettings();
			onSettingChanged();
			onApply();
			applySettings();
			for (BaseAction option : linkedOptions) {
				option.refresh();
			}
			redraw();
		} finally {
			// Reset in finally, so an exception thrown by a hook does not leave this option
			// skipping every later refresh.
			refreshing = false;
		}
	}

	/**
	 * Called after the option changed settings; same as refresh().
	 */
	public void notifyChanged() {
		refresh();
	}

	/**
	 * Updates every row from the option: greyed unless available, summary, on/off state.
	 */
	private void redraw() {
		if (preferences.isEmpty()) {
			return;
		}
		// Availability first: some isAvailable() overrides clear a value the row then shows.
		boolean available = isAvailable();
		CharSequence summary = getSummary();
		boolean on = isEnabled();
		for (Preference preference : preferences) {
			// OptionPreference gets its availability through setState. This keeps it apart from
			// any setEnabled call made by a subclass.
			if (preference instanceof OptionPreference) {
				((OptionPreference) preference).setState(available, on);
			} else {
				preference.setEnabled(available);
			}
			preference.setSummary(summary);
		}
	}

	// Settings-changed hooks, run by refresh() on this option and on the options linked to it.

	public void onSettingChanged() {
	}

	public void onApply() {
	}

	public void applySettings() {
	}

	// Row clicked: the row calls onClick(); each default passes on to the next name.

	public void onClick() {
		perform();
	}

	public void perform() {
		onActivate();
	}

	public void onActivate() {
		showDialog();
	}

	public void showDialog() {
		toggle();
	}

	protected void toggle() {
	}

	// Switched on: the first of these names the subclass answers.

	/**
	 * True when the option is switched on (changes the clone). Never null.
	 */
	public Boolean isEnabled() {
		// The first non-null answer wins. If getValue returns false, the chain stops there even
		// when isActive would return true.
		Boolean value = getValue();
		if (value == null) {
			value = isActive();
		}
		if (value == null) {
			value = isValueSet();
		}
		if (value == null) {
			value = getState();
		}
		if (value == null) {
			value = isRestricted();
		}
		if (value == null) {
			// The last step yields a primitive, so the result is never null.
			value = hasValue() || hasColor();
		}
		return value;
	}

	public Boolean getValue() {
		return null;
	}

	public Boolean isActive() {
		return null;
	}

	public Boolean isValueSet() {
		return null;
	}

	public Boolean getState() {
		return null;
	}

	public Boolean isRestricted() {
		return null;
	}

	public boolean hasValue() {
		return false;
	}

	public boolean hasColor() {
		return false;
	}

	// Usable: a row that is not available is greyed and takes no clicks.

	public boolean isAvailable() {
		return isSupported();
	}

	public boolean isSupported() {
		return true;
	}

	// Summary: the first of these names the subclass answers.

	protected CharSequence getSummary() {
		CharSequence summary = getSummaryText();
		if (summary == null) {
			summary = getValueText();
		}
		if (summary == null) {
			summary = getDescription();
		}
		// May still be null; the row then shows no summary.
		return summary;
	}

	public CharSequence getSummaryText() {
		return null;
	}

	public CharSequence getValueText() {
		return null;
	}

	public CharSequence getDescription() {
		return null;
	}

	/**
	 * Whether the clone number option offers settings per clone; only MyDetailFragment's clone
	 * number option does.
	 */
	public boolean isIndividualSettingsSupported() {
		return false;
	}

	/**
	 * The options of the launcher icon and cloning options sections are free; every other option
	 * (the modding screens, which show the premium notice) needs the full version.
	 */
	public boolean isPremium() {
		// The anonymous-class skip in getOptionClass means an option made for one screen is judged
		// by the package of its named class.
		String name = getOptionClass().getName();
		return !name.startsWith("com.solrolix.appclone.settings.preference.")
				&& !name.startsWith("com.solrolix.appclone.settings.options.")
				&& !name.startsWith("com.solrolix.appclone.option.items.");
	}

	/**
	 * New when the option's Since version is the version of this app.
	 */
	public boolean isNew() {
		Since since = getClass().getAnnotation(Since.class);
		if (since == null) {
			return false;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The version must equal versionName exactly; a null versionName makes the option not
			// new.
			return since.version().equals(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Options that a running clone can take over without being cloned again.
	 */
	public boolean supportsRuntimeModding() {
		Class<?> cls = getClass();
		return cls.isAnnotationPresent(RuntimeOption.class)
				|| cls.isAnnotationPresent(ExtraOption.class)
				|| cls.isAnnotationPresent(ExtraMarker.class)
				|| cls.isAnnotationPresent(ExtendedFeatureMarker.class)
				|| cls.isAnnotationPresent(SettingEntry.class)
				|| cls.isAnnotationPresent(SettingFlag.class);
	}

	/**
	 * Manifest permissions the clone needs for this option, as a new set the caller may change.
	 */
	@NonNull
	public Set<String> getPermissions() {
		Set<String> permissions = new HashSet<>();
		Permission permission = getClass().getAnnotation(Permission.class);
		if (permission != null) {
			// Both annotations add to one set, so a permission named in both appears once.
			Collections.addAll(permissions, permission.value());
		}
		NeedsPermission needsPermission = getClass().getAnnotation(NeedsPermission.class);
		if (needsPermission != null) {
			permissions.add(needsPermission.permission());
		}
		return permissions;
	}

	/**
	 * Stable name of the option (analytics, starred options): its class name.
	 */
	public String getKey() {
		// Only the simple name is used, so two option classes with the same name in different
		// packages share a key.
		return getOptionClass().getSimpleName();
	}

	public int getTitleResId() {
		return title;
	}

	public int getIconResId() {
		return icon;
	}

	/**
	 * The option's own class, past anonymous subclasses made for one screen.
	 */
	private Class<?> getOptionClass() {
		Class<?> cls = getClass();
		// The loop always stops, because a chain of anonymous classes ends at a named class.
		while (cls.isAnonymousClass()) {
			cls = cls.getSuperclass();
		}
		return cls;
	}

	/**
	 * The text without the parts drawn by replacement spans (such as the new-option indicator),
	 * trimmed.
	 */
	public static String toPlainString(CharSequence text) {
		if (text == null) {
			return null;
		}
		StringBuilder plain = new StringBuilder(text);
		if (text instanceof Spanned) {
			Spanned spanned = (Spanned) text;
			ReplacementSpan[] spans = spanned.getSpans(0, text.length(), ReplacementSpan.class);
			// Deleted from the end so the earlier offsets stay valid.
			for (int i = text.length() - 1; i >= 0; i--) {
				// A character is dropped when any span covers it, start inclusive and end
				// exclusive. For example, "Title NEW" with a span from 6 to 9 loses offsets 8, 7
				// and 6, then trims to "Title".
				for (ReplacementSpan span : spans) {
					if (spanned.getSpanStart(span) <= i && i < spanned.getSpanEnd(span)) {
						plain.deleteCharAt(i);
						break;
					}
				}
			}
		}
		return plain.toString().trim();
	}

	/**
	 * The app being cloned, as the subclasses reach it (cloneInfo, host, apkHolder, apkPaths,
	 * appInfo): the option screen, its assets and package names, the app's icon.
	 */
	public final class CloneInfo {

		public MyDetailFragment getApp() {
			return renderer.getFragment();
		}

		public MyDetailFragment getApk() {
			return renderer.getFragment();
		}

		public MyDetailFragment get() {
			return renderer.getFragment();
		}

		public CloneInfo getApkPaths() {
			return this;
		}

		public AssetProvider getAssetProvider() {
			return renderer.getFragment().getAssetProvider();
		}

		public String getPackageName() {
			return renderer.getPackageName();
		}

		public String getSourcePackageName() {
			return renderer.getPackageName();
		}

		public String getClonePackageName() {
			return renderer.getNewPackageName();
		}

		public String getIconPath() {
			return renderer.getIcon();
		}

		public String getIconName() {
			return renderer.getIconName();
		}

		public Bitmap getIconBitmap() {
			return renderer.getBitmap();
		}

		/**
		 * Whether other apps can be given access to the clone's data directory: app data
		 * directories are private from Android 7.0 on.
		 */
		public boolean canAccessData() {
			return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
		}
	}

	/**
	 * The default row: icon, title, summary and a check box showing whether the option is on.
	 * A row that is not available is greyed and ignores clicks.
	 */
	public static class OptionPreference extends Preference {
		private boolean available = true;
		private boolean checked;

		public OptionPreference(Context context) {
			super(context);
		}

		void setState(boolean available, boolean checked) {
			// The row is only notified when something actually changed, which avoids rebinding the
			// view on every redraw.
			if (available != this.available || checked != this.checked) {
				this.available = available;
				this.checked = checked;
				// This is Preference.notifyChanged, which rebinds the row's view; it is not
				// BaseAction's method of the same name.
				notifyChanged();
			}
		}

		public boolean isChecked() {
			return checked;
		}

		@Override
		public boolean isEnabled() {
			// Kept apart from setEnabled, so a row a subclass disabled stays disabled.
			return super.isEnabled() && available;
		}

		@Override
		protected View onCreateView(ViewGroup parent) {
			View view = super.onCreateView(parent);
			ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
			// Without a widget frame no check box is added; onBindView's instanceof check then
			// skips the state.
			if (widgetFrame != null) {
				CheckBox checkBox = new AppCompatCheckBox(getContext());
				checkBox.setId(android.R.id.checkbox);
				// The row takes the click; the box only shows the state.
				checkBox.setClickable(false);
				checkBox.setFocusable(false);
				widgetFrame.addView(checkBox);
				widgetFrame.setVisibility(View.VISIBLE);
			}
			return view;
		}

		@Override
		protected void onBindView(View view) {
			super.onBindView(view);
			View checkBox = view.findViewById(android.R.id.checkbox);
			if (checkBox instanceof CheckBox) {
				((CheckBox) checkBox).setChecked(checked);
			}
		}
	}
}
