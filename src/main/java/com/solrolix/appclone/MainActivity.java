package com.solrolix.appclone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolix.appclone.fragment.ClonedApksDetailFragment;
import com.solrolix.appclone.fragment.ClonedApksMasterFragment;
import com.solrolix.appclone.fragment.ClonedAppsDetailFragment;
import com.solrolix.appclone.fragment.ClonedAppsMasterFragment;
import com.solrolix.appclone.fragment.MasterDetailHelper;
import com.solrolix.appclone.fragment.MyMasterFragment;
import com.solrolix.appclone.fragment.OriginalApksDetailFragment;
import com.solrolix.appclone.fragment.OriginalApksMasterFragment;
import com.solrolix.appclone.fragment.OriginalAppsDetailFragment;
import com.solrolix.appclone.fragment.OriginalAppsMasterFragment;
import com.solrolix.appclone.fragment.PreferencesFragment;
import com.solrolix.appclone.purchase.PurchaseManager;
import com.solrolix.appclone.purchase.products.UnlockFullVersionItem;
import com.solrolix.appclone.util.AnalyticsEvents;
import com.solrolix.appclone.util.ApkInstaller;
import com.solrolix.appclone.util.AppSessionTracker;
import com.solrolix.appclone.util.BadgeDrawable;
import com.solrolix.appclone.util.MessageHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.DialogUtils;
import util.ImageLoader;
import util.IntentUtils;
import util.MasterDetailHolder;
import util.PackageUtils;
import util.RegionUtils;
import util.SpanUtils;
import util.TextFormatUtils;
import util.ToastUtils;
import util.ViewUtils;
import util.appcompat.DismissibleAlertDialog;
import util.appcompat.OnboardingActivity;
import util.appcompat.TabViewUtils;
import util.appcompat.ToolbarUtils;

public class MainActivity
		extends BaseActivity
{
	public OriginalAppsTab originalAppsTab;
	public OriginalApksTab originalApksTab;
	public ClonedAppsTab clonedAppsTab;
	public ClonedApksTab clonedApksTab;
	PreferencesFragment premiumTab;
	public int clonedAppsCount;
	public int clonedApksCount;
	private Map<Fragment, String> tabTitles = new HashMap<>();
	Handler handler = new Handler();
	private SharedPreferences prefs;
	static final String TAG = "MainActivity";
	private static WeakReference<MainActivity> instance;
	private static boolean startupDialogsShown;
	public CharSequence clonedAppsSuffix = "";
	public CharSequence clonedApksSuffix = "";
	private AlertDialog purchaseInfoDialog;
	private boolean onboardingRunning;

	public static final class OriginalApksTab
			extends MasterDetailHelper<OriginalApksMasterFragment, OriginalApksDetailFragment>
	{

	}

	public static final class OriginalAppsTab
			extends MasterDetailHelper<OriginalAppsMasterFragment, OriginalAppsDetailFragment>
	{

	}

	public static final class ClonedAppsTab
			extends MasterDetailHelper<ClonedAppsMasterFragment, ClonedAppsDetailFragment>
	{

	}

	public static final class ClonedApksTab
			extends MasterDetailHelper<ClonedApksMasterFragment, ClonedApksDetailFragment>
	{

	}

	/**
	 * Runnable that refreshes the tab titles and updates the badge on the cloned-apps drawer item. The
	 * badge shows the count passed in, and a count of zero or less removes it.
	 */
	public static final class TabTitleUpdater
			implements Runnable
	{
		final int count;
		final MainActivity mainActivity;

		public TabTitleUpdater(MainActivity mainActivity, int count)
		{
			this.mainActivity = mainActivity;
			this.count = count;
		}

		@Override
		public final void run()
		{
			try
			{
				mainActivity.pagerAdapter.notifyDataSetChanged();
				MenuItem menuItem = mainActivity.navigationView.getMenu().findItem(R.id.dup_0x7f110172);
				// createBadgeBitmap returns null for counts of zero or less, so the action view is cleared
				// instead of showing an empty badge.
				Bitmap bitmap = mainActivity.createBadgeBitmap(count, false);
				if(bitmap == null)
				{
					menuItem.setActionView(null);
				} else
				{
					ImageView imageView = new ImageView(mainActivity);
					imageView.setImageBitmap(bitmap);
					menuItem.setActionView(imageView);
				}
			}
			catch(Exception e)
			{
				Log.w(MainActivity.TAG, e);
			}
		}
	}

	/**
	 * Same as TabTitleUpdater, but for the cloned-APKs drawer item. The count sets the badge,
	 * and a count of zero or less clears it.
	 */
	public static final class UpdateTabsTask
			implements Runnable
	{
		final int count;
		final MainActivity mainActivity;

		public UpdateTabsTask(MainActivity mainActivity, int count)
		{
			this.mainActivity = mainActivity;
			this.count = count;
		}

		@Override
		public final void run()
		{
			try
			{
				mainActivity.pagerAdapter.notifyDataSetChanged();
				MenuItem menuItem = mainActivity.navigationView.getMenu().findItem(R.id.dup_0x7f110173);
				// A null bitmap means no badge, so the action view is removed.
				Bitmap bitmap = mainActivity.createBadgeBitmap(count, false);
				if(bitmap == null)
				{
					menuItem.setActionView(null);
				} else
				{
					ImageView imageView = new ImageView(mainActivity);
					imageView.setImageBitmap(bitmap);
					menuItem.setActionView(imageView);
				}
			}
			catch(Exception e)
			{
				Log.w(MainActivity.TAG, e);
			}
		}
	}

	private BroadcastReceiver appNotInstalledReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context,
							  Intent intent)
		{
			Log.i(TAG, "mAppNotInstalledInteractiveReceiver.onReceive; intent: " + intent);
			try
			{
				String name = intent.getStringExtra("name");
				MessageHelper.showMessage(MainActivity.this, getString(R.string.dup_0x7f0a004f, name), true);
			}
			catch(Exception e)
			{
				Log.w(TAG, e);
			}
		}
	};

	// Retries until the original APKs master fragment is attached, then runs the action; a
	// destroyed activity stops retrying.
	private void runWhenApksTabReady(final Runnable action)
	{
		Log.i(TAG, "handleSearchApkIntent; ");
		if(isDestroyed())
			return;
		enableOriginalApksTab();
		MasterDetailHelper<OriginalApksMasterFragment, OriginalApksDetailFragment> apksTab = originalApksTab;
		if(apksTab == null || apksTab.masterFragment == null || !apksTab.masterFragment.isAdded())
		{
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					runWhenApksTabReady(action);
				}
			}, 50);
		}
		else
		{
			apksTab.showMaster();
			handler.postDelayed(action, 250);
		}
	}

	/**
	 * Only the three search actions are handled. Any other action, including a null one, is
	 * ignored. Each query is taken from the "name" extra and may be null.
	 */
	private void handleSearchIntent(Intent intent)
	{
		Log.i(TAG, "handleSearchApkIntent; intent: " + intent);
		if("com.solrolix.appclone.action.SEARCH_ON_APK_MIRROR".equals(intent.getAction()))
		{
			final String query = intent.getStringExtra("name");
			runAfterDelay(new Runnable()
			{
				@Override
				public void run()
				{
					OriginalApksMasterFragment masterFragment = originalApksTab.masterFragment;
					masterFragment.onAddFromApkMirror(query);
				}
			});
		}
		else if("com.solrolix.appclone.action.SEARCH_ON_APK_PURE".equals(intent.getAction()))
		{
			final String query = intent.getStringExtra("name");
			runAfterDelay(new Runnable()
			{
				@Override
				public void run()
				{
					OriginalApksMasterFragment masterFragment = originalApksTab.masterFragment;
					masterFragment.onAddFromApkPure(query);
				}
			});
		}
		else if("com.solrolix.appclone.action.SEARCH_ON_THE_WEB".equals(intent.getAction()))
		{
			final String query = intent.getStringExtra("name");
			runAfterDelay(new Runnable()
			{
				@Override
				public void run()
				{
					OriginalApksMasterFragment masterFragment = originalApksTab.masterFragment;
					masterFragment.onAddFromWeb(query);
				}
			});
		}
	}

	/**
	 * Adds one 50 ms delay before polling starts, so the pager has had a chance to attach after
	 * onCreate or onNewIntent.
	 */
	private void runAfterDelay(final Runnable action)
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				runWhenApksTabReady(action);
			}
		}, 50);
	}

	private BroadcastReceiver appInstalledReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context,
							  Intent intent)
		{
			Log.i(TAG, "mAppInstalledInteractiveReceiver.onReceive; intent: " + intent);
			try
			{
				String packageName = intent.getStringExtra("package_name");
				String name = intent.getStringExtra("name");
				// A missing id falls back to 0. That 0 is still passed to cancelNotification when
				// the user taps the action.
				final int notificationId = intent.getIntExtra("installed_notification_id", 0);
				if(!TextUtils.isEmpty(packageName))
				{
					final Intent launchIntent = PackageUtils.getLaunchIntent(context, packageName);
					// No message is shown when the package has no launchable activity.
					if(launchIntent != null)
					{
						MessageHelper.showMessageWithAction(MainActivity.this, getString(R.string.dup_0x7f0a0050, name), R.string.dup_0x7f0a016b, new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									// The launch starts a new task, and the install notification
									// is cancelled only if startActivity did not throw.
									launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(launchIntent);
									ApkInstaller.cancelNotification(MainActivity.this, notificationId);
								}
								catch(Exception e)
								{
									Log.w(TAG, e);
								}
							}
						}, true);
					}
				}
			}
			catch(Exception e)
			{
				Log.w(TAG, e);
			}
		}
	};
	private DrawerLayout drawerLayout;
	Toolbar toolbar;
	NavigationView navigationView;
	private ActionBarDrawerToggle drawerToggle;
	private TransitionDrawable transitionDrawable;
	ViewPager viewPager;
	TabsPagerAdapter pagerAdapter;
	private TabLayout tabLayout;

	public final void updateActionBarTitle()
	{
		try
		{
			// The title comes from the selected item only while a tab's detail pane is showing. In
			// every other case the drawer indicator and the default title are restored.
			final Fragment current = getCurrentFragment();
			final String actionBarTitle;
			if(current instanceof MasterDetailHelper)
			{
				// Returning early here leaves the action bar as it was. A later page change calls
				// this again.
				if(!current.isAdded())
				{
					Log.i(TAG, "updateActionBarTitle; fragment not yet added");
					return;
				}
				MasterDetailHolder holder = (MasterDetailHelper) current;
				if(!holder.isMasterVisible())
				{
					AppInfoHolder item = (AppInfoHolder) holder.selectedItem;
					actionBarTitle = item != null? item.toString(): null;
				}
				else actionBarTitle = null;
			}
			else actionBarTitle = null;
			ActionBar actionBar = getSupportActionBar();
			final ActionBarDrawerToggle drawerToggle = this.drawerToggle;
			if(actionBar != null && drawerToggle != null)
			{
				if(actionBarTitle != null)
				{
					drawerToggle.setDrawerIndicatorEnabled(false);
					// The listener captures the fragment that was current when the title was set.
					// Pressing up returns that fragment to its master list.
					drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							try
							{
								if(current instanceof MasterDetailHelper)
								{
									MasterDetailHelper holder = (MasterDetailHelper) current;
									holder.showMaster();
								}
							}
							catch(Exception e)
							{
								Log.w(TAG, e);
							}
						}
					});
					actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
					actionBar.setDisplayHomeAsUpEnabled(true);
					actionBar.setTitle(actionBarTitle);
				}
				else
				{
					// Turning the indicator off and then on forces the toggle to redraw the
					// hamburger icon, even when it was already enabled.
					if(drawerToggle.isDrawerIndicatorEnabled()) drawerToggle.setDrawerIndicatorEnabled(false);
					drawerToggle.setDrawerIndicatorEnabled(true);
					actionBar.setTitle(R.string.dup_0x7f0a04d7);
				}
			}
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
		}
	}

	/**
	 * Returns an empty string for counts of zero or less. Otherwise it returns three spaces
	 * followed by an image span of the badge, which is then appended to a tab title.
	 */
	public CharSequence getTabTitleWithBadge(int number)
	{
		Bitmap bitmap = createBadgeBitmap(number, true);
		if(bitmap == null) return "";
		return TextUtils.concat("   ", SpanUtils.createImageSpan("", this, bitmap, DynamicDrawableSpan.ALIGN_BASELINE));
	}

	/**
	 * Counts of zero or less give null. Counts above 9 are drawn as "9+", so 12 shows as "9+" and
	 * 7 shows as "7". The title variant is 22 dp with white text on the default background. The
	 * drawer variant is 24 dp with the default text colour on white.
	 */
	Bitmap createBadgeBitmap(int number,
							 boolean forTitle)
	{
		if(number <= 0) return null;
		final int defaultBackgroundColor = getResources().getColor(R.color.dup_0x7f100019);
		final int defaultTextColor = getResources().getColor(R.color.dup_0x7f10001a);
		BadgeDrawable badgeDrawable = new BadgeDrawable(ViewUtils.dpToPx(this, forTitle? 22.0F: 24.0F), forTitle? Color.WHITE: defaultTextColor, 0, forTitle? defaultBackgroundColor: Color.WHITE, -ViewUtils.dpToPx(this, 1.0F));
		return badgeDrawable.createBitmap(number > 9? "9+": Integer.toString(number));
	}

	/**
	 * Holds two fixed tab lists, with and without the original-APKs tab, and switches between them
	 * without recreating any fragments.
	 */
	final class TabsPagerAdapter
			extends FragmentPagerAdapter
	{
		private boolean originalApksVisible;

		public TabsPagerAdapter(FragmentManager fm)
		{
			super(fm);
			// If the preference lookup fails, the adapter starts with the original-APKs tab
			// hidden.
			try
			{
				originalApksVisible = MainActivity.this.isOriginalApksTabShown();
			}
			catch(Exception e)
			{
				Log.w(TAG, e);
			}
			// The tab fields must already be assigned when this constructor runs, because the
			// lists store the references as they are now. onCreate creates all five tabs before
			// building the adapter.
			tabsWithoutOriginalApks = new ArrayList<>();
			tabsWithoutOriginalApks.add(originalAppsTab);
			tabsWithoutOriginalApks.add(clonedAppsTab);
			tabsWithoutOriginalApks.add(clonedApksTab);
			tabsWithoutOriginalApks.add(premiumTab);
			// The original-APKs tab must stay at index 1 in this list, because
			// enableOriginalApksTab and onCreate switch to page 1 directly.
			tabsWithOriginalApks = new ArrayList<>();
			tabsWithOriginalApks.add(originalAppsTab);
			tabsWithOriginalApks.add(originalApksTab);
			tabsWithOriginalApks.add(clonedAppsTab);
			tabsWithOriginalApks.add(clonedApksTab);
			tabsWithOriginalApks.add(premiumTab);
		}

		public final void setOriginalApksVisible(boolean originalApksVisible)
		{
			// Only a real change triggers a rebuild, so repeated calls with the same value are
			// cheap.
			if(this.originalApksVisible != originalApksVisible)
			{
				this.originalApksVisible = originalApksVisible;
				notifyDataSetChanged();
			}
		}

		@NonNull
		private List<Fragment> getActiveTabs()
		{
			return originalApksVisible? tabsWithOriginalApks: tabsWithoutOriginalApks;
		}

		private final List<Fragment> tabsWithOriginalApks;

		private final List<Fragment> tabsWithoutOriginalApks;

		@Override
		public final Fragment getItem(int position)
		{
			return getActiveTabs().get(position);
		}

		/**
		 * Each tab is its own class, so its class hash gives a stable id. FragmentPagerAdapter
		 * uses this id to find the existing fragment after positions shift when the original-APKs
		 * tab is shown or hidden.
		 */
		@Override
		public final long getItemId(int position)
		{
			Fragment item = getItem(position);
			return item.getClass().hashCode();
		}

		@Override
		public final int getItemPosition(Object object)
		{
			// A tab missing from the active list is reported as POSITION_NONE, so the pager drops
			// its page when the tab is hidden.
			int position = getActiveTabs().indexOf(object);
			if(position == -1) return POSITION_NONE;
			return position;
		}

		@Override
		public final int getCount()
		{
			return getActiveTabs().size();
		}

		/**
		 * Every tab must have an entry in tabTitles, or the call to toUpperCase fails. The cloned
		 * tabs then get their badge suffix appended.
		 */
		@Override
		public final CharSequence getPageTitle(int position)
		{
			Fragment item = getItem(position);
			CharSequence title = tabTitles.get(item).toUpperCase(Locale.ENGLISH);
			if(item == clonedAppsTab)
			{
				title = TextUtils.concat(title, clonedAppsSuffix);
			}
			else if(item == clonedApksTab)
			{
				title = TextUtils.concat(title, clonedApksSuffix);
			}
			return title;
		}
	}

	@Nullable
	private Fragment getCurrentFragment()
	{
		return getFragmentAt(viewPager.getCurrentItem());
	}

	@Nullable
	private Fragment getFragmentAt(int position)
	{
		Fragment fragment = null;
		try
		{
			// Returns null on any failure, for example a position outside the active list.
			fragment = ((TabsPagerAdapter) viewPager.getAdapter()).getItem(position);
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
		}
		return fragment;
	}

	/**
	 * Builds the changelog from a resource and replaces the preview placeholders with drawables.
	 * When the language is not English and the text starts with a bullet, a leading space is
	 * added. If the drawables cannot be inserted, the plain text is shown instead.
	 */
	private void showChangelog()
	{
		boolean english = false;
		try
		{
			// If the locale lookup fails, english stays false.
			english = "en".equals(getResources().getConfiguration().locale.getLanguage());
		}
		catch(Exception e)
		{

		}
		CharSequence changelog = TextFormatUtils.formatText(getText(R.string.dup_0x7f0a04c7));
		if(!english && changelog.toString().startsWith("\u2022")) changelog = TextUtils.concat(" ", changelog);
		try
		{
			Map<String, Integer> attachmentKeys = new HashMap<>();
			attachmentKeys.put("{{PREVIEW_PREFERENCES_EDITOR}}", R.drawable.dup_0x7f0201b7);
			attachmentKeys.put("{{PREVIEW_HOSTS_BLOCKER}}", R.drawable.dup_0x7f0201b6);
			changelog = SpanUtils.insertDrawables(this, changelog, attachmentKeys);
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dup_0x7f0a0276, PackageUtils.getVersionName(this)))
				.setMessage(changelog)
				.setPositiveButton(android.R.string.ok, null)
				.show();
		DialogUtils.styleDialog(dialog);
		DialogUtils.styleButtons(dialog);
		AnalyticsEvents.logChangelogShown();
	}

	private void openWhatsApp()
	{
		try
		{
			Uri uri = Uri.parse("https://v.whatsapp.com");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			AnalyticsEvents.logWhatsAppOpened();
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
			ToastUtils.showError("Failed to open WhatsApp.", e);
		}
	}

	private void openWhatsAppBusiness()
	{
		try
		{
			Uri uri = Uri.parse("https://b.whatsapp.com");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			AnalyticsEvents.logWhatsAppBusinessOpened();
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
			ToastUtils.showError("Failed to open WhatsApp Business.", e);
		}
	}

	private void openWhatsAppX()
	{
		try
		{
			Uri uri = Uri.parse("https://x.whatsapp.com");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			AnalyticsEvents.logWhatsAppXOpened();
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
			ToastUtils.showError("Failed to open WhatsAppX.", e);
		}
	}

	// Hooks kept for lookup by name; intentionally empty.
	@Keep
	public static void ndc(Object v) {}
	@Keep
	public static void nec(Object v) {}
	@Keep
	public static void nic(Object v) {}
	@Keep
	public static void nxc(Object v) {}

	private long lastBackPressTime;

	public static synchronized MainActivity getInstance() {return instance != null? instance.get(): null;}

	/**
	 * Null tabs, and tabs whose master fragment is not created yet, count as not updating.
	 */
	private static boolean isTabUpdating(MasterDetailHelper<?, ?> tab) {
		return tab != null && tab.masterFragment != null && tab.masterFragment.isUpdating();
	}

	/**
	 * Any exception while checking is treated as "not updating".
	 */
	public final boolean isAnyMasterUpdating() {
		try {
			return isTabUpdating(originalApksTab) || isTabUpdating(originalAppsTab) || isTabUpdating(clonedAppsTab)
					|| isTabUpdating(clonedApksTab);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Ends the whole process 250 ms later on a background thread, so the caller's current work can
	 * finish first. An interrupted sleep still exits.
	 */
	private static void exitAppDelayed() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try { Thread.sleep(250); } catch (InterruptedException e) {}
				System.exit(0);
			}
		};
		thread.start();
	}

	@Keep
	public static void pdc(Object v) {
		AnalyticsEvents.logPdc();
		exitAppDelayed();
	}
	@Keep
	public static void pec(Object v) {
		AnalyticsEvents.logPec();
		exitAppDelayed();
	}
	@Keep
	public static void pic(Object v) {
		AnalyticsEvents.logPic();
		exitAppDelayed();
	}
	@Keep
	public static void pxc(Object v) { AnalyticsEvents.logPxc(); }

	/**
	 * The tab is hidden until the preference is set.
	 */
	public final boolean isOriginalApksTabShown() { return prefs.getBoolean("show_original_apks_tab", false); }

	/**
	 * The preference is written before the adapter is told to change. If pagerAdapter does not
	 * exist yet, the failure is only logged, and the adapter later reads the stored value in its
	 * constructor.
	 */
	final void setOriginalApksTabShown(boolean visible) {
		prefs.edit().putBoolean("show_original_apks_tab", visible).apply();
		try { pagerAdapter.setOriginalApksVisible(visible); }
		catch (Exception e) { Log.w(TAG, e); }
	}

	private final BroadcastReceiver configUpdateReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			try {
				Config.Version version = Config.CURRENT.getAvailableProductionVersion(context);
				// The update button appears only when the available production version is strictly
				// newer than the installed one.
				if (version != null && version.versionCode > PackageUtils.getVersionCode(MainActivity.this)) {
					TextView updateButton = (TextView) findViewById(R.id.dup_0x7f1100c8);
					updateButton.setText(getString(R.string.dup_0x7f0a0316, version.versionName));
					updateButton.setVisibility(View.VISIBLE);
					updateButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							MainActivity.this.openUpdate();
						}
					});
				}
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
	};

	/**
	 * Highlights the selected tab and lets only the current tab's fragment contribute menu items,
	 * then rebuilds the options menu. Master fragments that are not created yet are skipped.
	 */
	public final void refreshTabsAndMenu()
	{
		Fragment currentFragment = getCurrentFragment();
		try
		{
			for(int i = 0; i < tabLayout.getTabCount(); i++)
			{
				View tabView = TabViewUtils.getTabView(tabLayout.getTabAt(i));
				if(tabView != null)
				{
					// The selected tab gets a white wash at about 19% alpha (0x30 out of 0xFF).
					// All other tabs are cleared.
					tabView.setBackgroundColor(i == viewPager.getCurrentItem()? 0x30FFFFFF: Color.TRANSPARENT);
				}
			}
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
		}
		if(originalAppsTab.masterFragment != null)
			originalAppsTab.masterFragment.setHasOptionsMenu(currentFragment == originalAppsTab);
		if(originalApksTab.masterFragment != null)
			originalApksTab.masterFragment.setHasOptionsMenu(currentFragment == originalApksTab);
		if(clonedAppsTab.masterFragment != null)
			clonedAppsTab.masterFragment.setHasOptionsMenu(currentFragment == clonedAppsTab);
		if(clonedApksTab.masterFragment != null)
			clonedApksTab.masterFragment.setHasOptionsMenu(currentFragment == clonedApksTab);
		premiumTab.setHasOptionsMenu(currentFragment == premiumTab);
		supportInvalidateOptionsMenu();
	}

	/**
	 * The dialog is kept in a field so checkPurchases can dismiss it once a purchase is confirmed.
	 * The negative button continues to the startup dialogs only when showStartupAfter is set.
	 */
	public final void showPurchaseInfoDialog(CharSequence message,
											 final boolean showStartupAfter)
	{
		purchaseInfoDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dup_0x7f0a0203)
				.setMessage(message)
				.setPositiveButton(R.string.dup_0x7f0a0152, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,
										int which)
					{
						startPurchase();
					}
				})
				.setNegativeButton(R.string.dup_0x7f0a016e, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,
										int which)
					{
						if(showStartupAfter) showStartupDialogs();
					}
				})
				.show();
		DialogUtils.styleDialog(purchaseInfoDialog);
		DialogUtils.styleButtons(purchaseInfoDialog);
	}

	/**
	 * Shows the tab if needed, then selects page 1 after 250 ms. The delay gives the adapter time
	 * to add the page before the switch.
	 */
	public final void enableOriginalApksTab()
	{
		if(!isOriginalApksTabShown())
		{
			setOriginalApksTabShown(true);
			updateOriginalApksTab(false);
		}
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					viewPager.setCurrentItem(1);
				}
				catch(Exception e)
				{
					Log.w(TAG, e);
				}
			}
		}, 250);
	}

	/**
	 * When the tab is shown, the header moves to its second layer. On the initial call this
	 * happens instantly, otherwise over 250 ms. The reverse transition runs only when the tab is
	 * hidden outside the initial call, because the drawable already starts on its first layer.
	 */
	final void updateOriginalApksTab(boolean initial)
	{
		boolean shown = isOriginalApksTabShown();
		if(shown) transitionDrawable.startTransition(initial? 0: 250);
		else if(!initial) transitionDrawable.reverseTransition(250);
		try
		{
			navigationView.getMenu().findItem(R.id.dup_0x7f110171).setVisible(shown);
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
		}
	}

	/**
	 * Shows the "what's new" message when the stored version code differs from the current one.
	 * The default is 0, so this also happens on the first run. After that it shows the configured
	 * welcome message unless it has been suppressed.
	 */
	private void showStartupDialogs()
	{
		try
		{
			int versionCode = PackageUtils.getVersionCode(this);
			int lastVersionCode = prefs.getInt("last_version_code", 0);
			if(versionCode != lastVersionCode)
			{
				// The version is recorded before the message is shown, so the message appears only
				// once per version change.
				prefs.edit().putInt("last_version_code", versionCode).apply();
				MessageHelper.showMessageWithAction(this, getString(R.string.dup_0x7f0a0276, getString(R.string.dup_0x7f0a04d7) + " " + PackageUtils.getVersionName(this)), R.string.dup_0x7f0a0183, new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							showChangelog();
						}
						catch(Exception e)
						{
							Log.w(TAG, e);
						}
					}
				}, true);
			}
			if(!isWelcomeMessageSuppressed())
			{
				try
				{
					Map<String, String> messages = Config.CURRENT.welcomeMessages;
					if(messages != null && !messages.isEmpty())
					{
						String languageCode;
						try
						{
							languageCode = getResources().getConfiguration().locale.getLanguage();
						}
						catch(Exception e)
						{
							languageCode = Locale.getDefault().getLanguage();
						}
						// Falls back to the "en" message when there is none for the current
						// language. If both are empty, nothing is shown.
						String message = messages.get(languageCode);
						if(TextUtils.isEmpty(message))
						{
							message = messages.get("en");
						}
						if(!TextUtils.isEmpty(message))
						{
							// The dismiss key is derived from the message text, so changing the
							// message text makes it show again even after the user dismissed the
							// old one.
							String id = "welcome_message_" + Math.abs(message.hashCode());
							AlertDialog dialog = new DismissibleAlertDialog(this, id, R.string.dup_0x7f0a015e)
									.setTitle(R.string.dup_0x7f0a04d7)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, null)
									.show();
							DialogUtils.styleDialog(dialog);
							DialogUtils.styleButtons(dialog);
						}
					}
				}
				catch(Throwable t)
				{
					Log.w(TAG, t);
				}
			}
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
		}
	}

	/**
	 * No welcome message while the first-run onboarding is open (it is the welcome then).
	 */
	private boolean isWelcomeMessageSuppressed() {
		return onboardingRunning;
	}

	public final void startPurchase() {
		PurchaseManager purchaseManager = PurchaseManager.getInstance(this);
		purchaseManager.purchase(this, purchaseManager.getItem(UnlockFullVersionItem.class), null);
	}

	/**
	 * If the info dialog cannot be shown, the purchase flow starts directly, but only when no
	 * startup dialogs are waiting on it.
	 */
	public final void showPurchasePrompt(boolean showStartupAfter) {
		try {
			showPurchaseInfoDialog(getText(R.string.dup_0x7f0a0482), showStartupAfter);
		} catch (Exception e) {
			Log.w(TAG, e);
			if (!showStartupAfter) startPurchase();
		}
	}

	@Override
	protected final void checkPurchases() {
		Log.i(TAG, "checkPurchases; ");
		final PurchaseManager purchaseManager = PurchaseManager.getInstance(this);
		purchaseManager.queryPurchases(new Runnable() {
			@Override
			public final void run() {
				try {
					boolean fullVersionPurchased = purchaseManager.isPurchased(UnlockFullVersionItem.class, false);
					if (fullVersionPurchased) {
						// The startup dialogs were deferred behind the purchase dialog, so they
						// are shown here once that dialog is closed by a confirmed purchase.
						if (purchaseInfoDialog != null) {
							Log.i(TAG, "checkPurchases; dismissing purchase info dialog...");
							purchaseInfoDialog.dismiss();
							purchaseInfoDialog = null;
							showStartupDialogs();
						}
					} else {
						// The flag is set after the prompt, which stops the call at the end of
						// this method from showing the startup dialogs now. They follow when the
						// prompt's negative button is pressed.
						if (!startupDialogsShown) {
							showPurchasePrompt(true);
							startupDialogsShown = true;
						}
					}
					Menu menu = navigationView.getMenu();
					CharSequence donation = getText(R.string.dup_0x7f0a04b4);
					try {
						// If the HTML subtitle cannot be built, the item keeps just the base
						// title.
						donation = TextUtils.concat(donation, "\n", Html.fromHtml("<font face="
								+ "\"sans-serif-condensed,"
								+ "sans-serif\" size=\"14\"><small>"
								+ getText(R.string.dup_0x7f0a00d4) + "</small></font>"));
					} catch (Exception er) {
						Log.w(TAG, er);
					}
					menu.findItem(R.id.dup_0x7f110174).setTitle(donation);
					menu.findItem(R.id.dup_0x7f110176).setTitle(getString(R.string.dup_0x7f0a0276, PackageUtils.getVersionName(MainActivity.this)));
					// The settings item is highlighted only for this exact version name.
					if ("1.5.21".equals(PackageUtils.getVersionName(MainActivity.this))) {
						menu.findItem(R.id.dup_0x7f1100da).setTitle(MessageHelper.highlightTitle(MainActivity.this,
								getString(R.string.dup_0x7f0a0180)));
					}
					if (!startupDialogsShown) { startupDialogsShown = true; showStartupDialogs(); }
				}
				catch (Exception e) {
					Log.w(TAG, e);
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AnalyticsEvents.logMainScreenResumed();
		AppSessionTracker.getInstance(this).onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentUtils.initialize();
		// The static instance reference is weak, so it does not keep the activity alive. onDestroy
		// clears it under the same lock.
		synchronized(MainActivity.class)
		{
			instance = new WeakReference<>(this);
		}
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		OriginalApksMasterFragment.clearCache();
		ClonedApksMasterFragment.clearCache();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Onboarding runs only when it has never been shown and setup is not done. Its result
		// arrives with request code 1.
		if(!OnboardingActivity.wasShown(this) && !IntentUtils.isSetupDone(this))
		{
			try
			{
				AnalyticsEvents.logOnboardingStarted();
				startActivityForResult(new Intent(this, OnboardingActivity.class), 1);
				onboardingRunning = true;
			}
			catch(Exception e)
			{
				Log.w(TAG, e);
			}
		}
		// Intents are handled only on a fresh start, so the same intent is not replayed after
		// recreation.
		if(savedInstanceState == null)
		{
			Intent intent = getIntent();
			if(Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType()))
			{
				String dataString = intent.getDataString();
				if(!TextUtils.isEmpty(dataString))
				{
					Log.i(TAG, "onCreate; dataString: " + dataString);
					// The tab is enabled before the pager exists, so the adapter picks it up from
					// the preference. The loading work is then retried until page 1 and its master
					// fragment are available.
					if(!isOriginalApksTabShown()) setOriginalApksTabShown(true);
					final Uri uri = Uri.parse(dataString);
					new ImageLoader().runWithRetries(new Runnable()
					{
						@Override
						public void run()
						{
							viewPager.setCurrentItem(1);
							OriginalApksMasterFragment master = originalApksTab.masterFragment;
							master.addOriginalApk(MainActivity.this, uri);
						}
					}, 100, 100, 10);
				}
			}
			handleSearchIntent(intent);
		}
		setContentView(R.layout.dup_0x7f040021);
		drawerLayout = (DrawerLayout) findViewById(R.id.dup_0x7f1100c3);
		navigationView = (NavigationView) findViewById(R.id.dup_0x7f1100c9);
		try
		{
			final View header = navigationView.getHeaderView(0);
			final ImageView hideDrawer = (ImageView) header.findViewById(R.id.dup_0x7f1100fe);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				hideDrawer.getDrawable().setAutoMirrored(true);
			}
			hideDrawer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					drawerLayout.closeDrawers();
				}
			});
			// After layout, the drawer header spacer is sized to match the height of another view.
			ViewUtils.runOnLayout(drawerLayout, new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						View spacer = header.findViewById(R.id.dup_0x7f1100fd);
						ViewGroup.LayoutParams spacerLayoutParams = spacer.getLayoutParams();
						spacerLayoutParams.height = findViewById(R.id.dup_0x7f1100c4).getHeight();
						spacer.requestLayout();
					}
					catch(Exception e)
					{
						Log.w(TAG, e);
					}
				}
			});
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
		{
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem menuItem)
			{
				switch(menuItem.getItemId())
				{
					case R.id.dup_0x7f110170:
					{
						if(viewPager != null)
						{
							viewPager.setCurrentItem(pagerAdapter.getItemPosition(originalAppsTab));
						}
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f110171:
					{
						if(viewPager != null)
						{
							viewPager.setCurrentItem(pagerAdapter.getItemPosition(originalApksTab));
						}
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f110172:
					{
						if(viewPager != null)
						{
							viewPager.setCurrentItem(pagerAdapter.getItemPosition(clonedAppsTab));
						}
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f110173:
					{
						if(viewPager != null)
						{
							viewPager.setCurrentItem(pagerAdapter.getItemPosition(clonedApksTab));
						}
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f110174:
					{
						if(viewPager != null)
						{
							viewPager.setCurrentItem(pagerAdapter.getItemPosition(premiumTab));
						}
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f110176:
					{
						showChangelog();
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f1100da:
					{
						startActivity(new Intent(MainActivity.this, SettingsActivity.class));
						AnalyticsEvents.logSettingsOpened();
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f110177:
					{
						openWhatsApp();
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f110178:
					{
						openWhatsAppBusiness();
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f110179:
					{
						openWhatsAppX();
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f11017a:
					{
						IntentUtils.sendEmail(MainActivity.this, "developer@mail.example");
						AnalyticsEvents.logContactEmail();
						drawerLayout.closeDrawers();
						return true;
					}
					case R.id.dup_0x7f11017b:
					{
						IntentUtils.openLink(MainActivity.this, getString(R.string.dup_0x7f0a0351), RegionUtils.isAmazonPreferred(MainActivity.this)? "https://store.example/product/pro": "https://files.example/d/pro");
						AnalyticsEvents.logProDownloadOpened();
						drawerLayout.closeDrawers();
						return true;
					}
				}
				return false;
			}
		});
			toolbar = (Toolbar) findViewById(R.id.dup_0x7f1100b5);
			setSupportActionBar(toolbar);
			drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.dup_0x7f0a01b6, R.string.dup_0x7f0a01b5);
			drawerLayout.addDrawerListener(drawerToggle);
			drawerToggle.syncState();
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
		}
		// Every tab must be added to tabTitles here, because getPageTitle looks up each one.
		originalAppsTab = new OriginalAppsTab();
		tabTitles.put(originalAppsTab, getString(R.string.dup_0x7f0a0255));
		originalApksTab = new OriginalApksTab();
		tabTitles.put(originalApksTab, getString(R.string.dup_0x7f0a0254));
		clonedAppsTab = new ClonedAppsTab();
		tabTitles.put(clonedAppsTab, getString(R.string.dup_0x7f0a024e));
		clonedApksTab = new ClonedApksTab();
		tabTitles.put(clonedApksTab, getString(R.string.dup_0x7f0a024d));
		premiumTab = new PreferencesFragment();
		tabTitles.put(premiumTab, getString(R.string.dup_0x7f0a04b4));
		tabLayout = (TabLayout) findViewById(R.id.dup_0x7f1100c6);
		viewPager = (ViewPager) findViewById(R.id.dup_0x7f1100c7);
		// Five pages are kept offscreen, which is enough for all tabs to stay alive while
		// switching.
		viewPager.setOffscreenPageLimit(5);
		FragmentManager fragmentManager = getSupportFragmentManager();
		pagerAdapter = new TabsPagerAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position,
									   float positionOffset,
									   int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				try
				{
					refreshTabsAndMenu();
					updateActionBarTitle();
					Menu menu = navigationView.getMenu();
					Fragment fragment = getFragmentAt(position);
					if (fragment == originalAppsTab) {
						menu.findItem(R.id.dup_0x7f110170).setChecked(true);
						AnalyticsEvents.logTabSelected("original_apps");
					}
					else if(fragment == originalApksTab) {
						menu.findItem(R.id.dup_0x7f110171).setChecked(true);
						AnalyticsEvents.logTabSelected("original_apks");
					}
					else if(fragment == clonedAppsTab) {
						menu.findItem(R.id.dup_0x7f110172).setChecked(true);
						AnalyticsEvents.logTabSelected("cloned_apps");
					}
					else if(fragment == clonedApksTab) {
						menu.findItem(R.id.dup_0x7f110173).setChecked(true);
						AnalyticsEvents.logTabSelected("cloned_apks");
					}
					else if(fragment == premiumTab) {
						menu.findItem(R.id.dup_0x7f110174).setChecked(true);
						AnalyticsEvents.logTabSelected("premium_add_ons_donations");
					}
					// Focus is moved to the new tab's list. An IllegalStateException, thrown when
					// the list view is not ready yet, is ignored.
					if (fragment instanceof MasterDetailHelper) {
						try {
							((MyMasterFragment) ((MasterDetailHelper) fragment).masterFragment).getListView().requestFocus();
						} catch (IllegalStateException e) {
						}
					}
				}
				catch (Exception e)
				{
					Log.w(TAG, e);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		tabLayout.setupWithViewPager(viewPager);
		final ImageView header = (ImageView) findViewById(R.id.dup_0x7f1100c5);
		Drawable[] layers = {
				getResources().getDrawable(R.drawable.dup_0x7f0200e8),
				getResources().getDrawable(R.drawable.dup_0x7f0200ec)
		};
		transitionDrawable = new TransitionDrawable(layers);
		header.setImageDrawable(transitionDrawable);
		// Toggles the original-APKs tab. Clicks less than 360 ms apart, or made while any master
		// list is updating, are ignored so the adapter does not change mid-refresh.
		header.setOnClickListener(new View.OnClickListener() {
			private long lastClickTime;
			@Override
			public final void onClick(View view) {
				long now = System.currentTimeMillis();
				if (!isAnyMasterUpdating() && now - lastClickTime >= 360) {
					lastClickTime = now;
					final boolean addTab = !isOriginalApksTabShown();
					if (addTab) {
						enableOriginalApksTab();
						AlertDialog dialog = new DismissibleAlertDialog(MainActivity.this, "original_apks_tab_info",
								R.string.dup_0x7f0a015e)
								.setTitle(R.string.dup_0x7f0a01f0)
								.setMessage(getString(R.string.dup_0x7f0a01ef))
								.setPositiveButton(android.R.string.ok, null)
								.setCancelable(false)
								.show();
						if (dialog != null) {
							DialogUtils.styleDialog(dialog);
						}
					} else {
						setOriginalApksTabShown(false);
						// The selection is cleared along with the hidden tab, so it does not come
						// back in detail view.
						originalApksTab.selectedItem = null;
					}
					pagerAdapter.notifyDataSetChanged();
					refreshTabsAndMenu();
					updateActionBarTitle();
					updateOriginalApksTab(false);
				}
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// After layout, the header image is matched to the toolbar navigation button. Element
			// 0 gives the width and element 1 gives the start margin.
			ViewUtils.runOnLayout(header, new Runnable() {
				@RequiresApi(api = 16)
				@Override
				public final void run() {
					try {
						int[] buttonMetrics = ToolbarUtils.getNavigationButtonMetrics(toolbar);
						if (buttonMetrics != null) {
							ViewGroup.MarginLayoutParams lp =
									(ViewGroup.MarginLayoutParams) header.getLayoutParams();
							lp.width = buttonMetrics[0];
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) lp.setMarginStart(buttonMetrics[1]);
							else lp.leftMargin = buttonMetrics[1];
							header.requestLayout();
						}
					} catch (Exception e) {
						Log.w(TAG, e);
					}
				}
			});
		}
		updateOriginalApksTab(true);
		try {
			// The lock screen opens when a master password is set or fingerprint unlock is
			// enabled.
			if (!TextUtils.isEmpty(prefs.getString("master_password", null))
					|| prefs.getBoolean("unlock_using_fingerprint", false)) {
				startActivity(new Intent(this, MasterPasswordActivity.class));
			}
		} catch(Exception e) {
			Log.w(TAG, e);
		}
		// These receivers stay registered until onDestroy, which unregisters the same three.
		try {
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.registerReceiver(appInstalledReceiver, new IntentFilter("com.solrolix.appclone.action.APP_INSTALLED_INTERACTIVE"));
			localBroadcastManager.registerReceiver(appNotInstalledReceiver, new IntentFilter("com.solrolix.appclone.action.APP_NOT_INSTALLED_INTERACTIVE"));
			Config.registerOnConfigUpdatedReceiver(this, configUpdateReceiver);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		String preferredPackageName = prefs.getString("preferred_icon_pack_package_name", null);
		if (!TextUtils.isEmpty(preferredPackageName)) AppSettings.loadIconPack(this, preferredPackageName);
		new Thread() {
			@Override
			public final void run() {
				doProbe(MainActivity.this);
			}
		}.start();
		Log.i(TAG, "initAds; ");
	}

	@Keep
	public void doProbe(Context context) {}

	/**
	 * Nothing is written to outState, so no fragment or pager state is kept across recreation.
	 */
	@Override
	@SuppressLint("MissingSuperCall")
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Every input event reports user interaction to MessageHelper, using a 500 ms value.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
		MessageHelper.onUserInteraction(500);
		return super.dispatchGenericMotionEvent(motionEvent);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
		MessageHelper.onUserInteraction(500);
		return super.dispatchTrackballEvent(motionEvent);
	}

	/**
	 * If dispatch throws, the event is treated as consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		try {
			MessageHelper.onUserInteraction(500);
			return super.dispatchTouchEvent(motionEvent);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		synchronized (MainActivity.class) {
			instance = null;
		}
		try {
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.unregisterReceiver(appInstalledReceiver);
			localBroadcastManager.unregisterReceiver(appNotInstalledReceiver);
			Config.unregisterOnConfigUpdatedReceiver(this, configUpdateReceiver);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleSearchIntent(intent);
	}

	/**
	 * Request code 1 marks the end of onboarding. Request code 2 (an APK install) hands the
	 * installer's answer to ApkInstaller and refreshes the current tab, but only when its master
	 * list is visible.
	 */
	@Override
	public void onActivityResult(int requestCode,
								 int resultCode,
								 Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1)
		{
			onboardingRunning = false;
			AnalyticsEvents.logOnboardingFinished();
		}
		else if(requestCode == ApkInstaller.REQUEST_CODE_INSTALL)
		{
			ApkInstaller.onInstallResult(this, resultCode);
			try
			{
				Fragment currentFragment = getCurrentFragment();
				if(currentFragment instanceof MasterDetailHelper)
				{
					MasterDetailHelper holder = (MasterDetailHelper) currentFragment;
					if(holder.isAdded() && holder.isMasterVisible())
						holder.refresh();
				}
			}
			catch(Exception e)
			{
				Log.w(TAG, e);
			}
		}
	}

	/**
	 * Exiting takes two back presses within 2000 ms. The first press only records the time and
	 * shows a toast.
	 */
	@Override
	public void onBackPressed()
	{
		long now = System.currentTimeMillis();
		if(now - lastBackPressTime < 2000)
		{
			try
			{
				super.onBackPressed();
			}
			catch(Exception e)
			{
				Log.w(TAG, e);
			}
		}
		else
		{
			lastBackPressTime = now;
			ToastUtils.show(R.string.dup_0x7f0a0314);
		}
	}
}
