/*
 * Builds the detail screen for one selected app: a preference list under a scrolling header that
 * shows the app's glowing icon, name and version, with one preference per clone option. Every
 * option is bound to the single shared mCloneSettings object. inflateListView reads the app from
 * the master/detail holder, loads the settings and builds the header. onCreateView then adds the
 * scroll effects and calls addPreferences, which creates the OptionRegistry, the IconRenderer
 * callback handed to every option, and the links between related options. Subclasses decide where
 * settings are stored; replacing the settings always rebuilds the preferences, and onCloneApp
 * checks premium rules and options before starting AppCloner.
 */
package com.solrolix.appclone.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.solrolix.appclone.AppCloner;
import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.AppIssues;
import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.CloneSettingsRepository;
import com.solrolix.appclone.Config;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.OptionRegistry;
import com.solrolix.appclone.PackageNameReplacer;
import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.asset.CloneSettingsWithAssets;
import com.solrolix.appclone.asset.DefaultAssetProvider;
import com.solrolix.appclone.dialog.CustomSettingsDialog;
import com.solrolix.appclone.dialog.InstalledAppPickerDialog;
import com.solrolix.appclone.settings.core.Aliases;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.ComponentReceiver;
import com.solrolix.appclone.option.core.DisabledFor;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.IconRenderer;
import com.solrolix.appclone.option.items.ChangeLauncherIconItem;
import com.solrolix.appclone.option.items.ChangeLauncherNameItem;
import com.solrolix.appclone.settings.preference.CloneNumberItem;
import com.solrolix.appclone.settings.preference.CloningModeItem;
import com.solrolix.appclone.settings.preference.FlipIconItem;
import com.solrolix.appclone.settings.preference.IconRotationItem;
import com.solrolix.appclone.settings.preference.ReplaceLauncherIconItem;
import com.solrolix.appclone.setting.items.AutoPressButtonsItem;
import com.solrolix.appclone.setting.items.AutoRotateItem;
import com.solrolix.appclone.setting.items.BluetoothItem;
import com.solrolix.appclone.setting.items.BrightnessItem;
import com.solrolix.appclone.setting.items.ClipboardItem;
import com.solrolix.appclone.setting.items.InterruptionFilterItem;
import com.solrolix.appclone.setting.items.MuteOnStartItem;
import com.solrolix.appclone.setting.items.TaskerItem;
import com.solrolix.appclone.setting.items.VolumeRockerLockerItem;
import com.solrolix.appclone.setting.items.WifiItem;
import com.solrolix.appclone.settings.options.CustomPackageName;
import com.solrolix.appclone.settings.options.DisableRuntimeModding;
import com.solrolix.appclone.settings.options.FacebookLogin;
import com.solrolix.appclone.settings.options.GooglePlayWorkaround;
import com.solrolix.appclone.settings.options.HideFromClonedApps;
import com.solrolix.appclone.settings.options.HideGooglePlayServices;
import com.solrolix.appclone.settings.options.IgnoreCrashes;
import com.solrolix.appclone.settings.options.IgnoreUpdates;
import com.solrolix.appclone.settings.options.LocalActivities;
import com.solrolix.appclone.settings.options.LocalBroadcastsServices;
import com.solrolix.appclone.settings.options.MergeOriginalClassesDex;
import com.solrolix.appclone.settings.options.SafeMode;
import com.solrolix.appclone.settings.options.SkipNativeLibraries;
import com.solrolix.appclone.settings.options.TwitterLogin;
import com.solrolix.appclone.settings.items.AppInfoNotificationItem;
import com.solrolix.appclone.settings.items.CustomCertificate;
import com.solrolix.appclone.settings.items.DebuggableItem;
import com.solrolix.appclone.settings.items.InterpretedMode;
import com.solrolix.appclone.settings.items.LargeHeapSupport;
import com.solrolix.appclone.settings.items.LaunchFromBrowser;
import com.solrolix.appclone.settings.items.LogcatViewer;
import com.solrolix.appclone.settings.items.MinSdkItem;
import com.solrolix.appclone.settings.items.SharedPreferencesItem;
import com.solrolix.appclone.settings.items.ShowTouchesItem;
import com.solrolix.appclone.settings.items.SignAsSystemAppItem;
import com.solrolix.appclone.settings.items.SpoofAndroidVersion;
import com.solrolix.appclone.settings.items.SpoofBuildProps;
import com.solrolix.appclone.settings.items.StethoSupportItem;
import com.solrolix.appclone.settings.items.TargetSdkItem;
import com.solrolix.appclone.settings.items.TestOnlyItem;
import com.solrolix.appclone.settings.items.ValidFromDate;
import com.solrolix.appclone.settings.items.ValidUntilDate;
import com.solrolix.appclone.settings.items.VersionCodeItem;
import com.solrolix.appclone.settings.items.VersionNameItem;
import com.solrolix.appclone.settings.display.AllowScreenshotsOption;
import com.solrolix.appclone.settings.display.AllowSharingImagesOption;
import com.solrolix.appclone.settings.display.AllowTextSelectionOption;
import com.solrolix.appclone.settings.display.ChangeDefaultFontOption;
import com.solrolix.appclone.settings.display.DensityDpiOption;
import com.solrolix.appclone.settings.display.DisableActivityTransitionsOption;
import com.solrolix.appclone.settings.display.DisableHardwareAccelerationOption;
import com.solrolix.appclone.settings.display.FloatingAppOption;
import com.solrolix.appclone.settings.display.FontScaleOption;
import com.solrolix.appclone.settings.display.FreeFormWindowOption;
import com.solrolix.appclone.settings.display.HideNotchOption;
import com.solrolix.appclone.settings.display.ImmersiveModeOption;
import com.solrolix.appclone.settings.display.KeepScreenOnOption;
import com.solrolix.appclone.settings.display.LanguageOption;
import com.solrolix.appclone.settings.display.LargerAspectRatiosOption;
import com.solrolix.appclone.settings.display.MultiWindowNoPauseOption;
import com.solrolix.appclone.settings.display.MultiWindowOption;
import com.solrolix.appclone.settings.display.NavigationBarColorOption;
import com.solrolix.appclone.settings.display.NoRelayoutOnRotationItem;
import com.solrolix.appclone.settings.display.PictureInPictureItem;
import com.solrolix.appclone.settings.display.RotationLockItem;
import com.solrolix.appclone.settings.display.ShowOnLockScreenItem;
import com.solrolix.appclone.settings.display.StatusBarColorItem;
import com.solrolix.appclone.settings.display.ToolbarColorItem;
import com.solrolix.appclone.settings.display.WelcomeMessageItem;
import com.solrolix.appclone.settings.display.WideColorGamutItem;
import com.solrolix.appclone.action.AutoStartItem;
import com.solrolix.appclone.action.ConnectivityEventsItem;
import com.solrolix.appclone.action.DeviceLockItem;
import com.solrolix.appclone.action.DisableAppDefaultsItem;
import com.solrolix.appclone.action.DisableWakeLocksItem;
import com.solrolix.appclone.action.DisableWidgetsAction;
import com.solrolix.appclone.action.DocumentLaunchModeItem;
import com.solrolix.appclone.action.HeadphoneEventsItem;
import com.solrolix.appclone.action.MakeAssistAppItem;
import com.solrolix.appclone.action.MakeCameraAppItem;
import com.solrolix.appclone.action.MakeHomeAppItem;
import com.solrolix.appclone.action.NoBackgroundServicesItem;
import com.solrolix.appclone.action.OpenLinksWithAction;
import com.solrolix.appclone.action.PenEventsAction;
import com.solrolix.appclone.action.PersistentAppAction;
import com.solrolix.appclone.action.PowerEventsAction;
import com.solrolix.appclone.action.QuickSettingsTileAction;
import com.solrolix.appclone.action.RemoveLauncherIconAction;
import com.solrolix.appclone.action.RemoveLauncherIconShortcutsAction;
import com.solrolix.appclone.action.RequestAllPermissionsAction;
import com.solrolix.appclone.action.RequestIgnoreBatteryOptimizationsAction;
import com.solrolix.appclone.action.SecretDialerCodeAction;
import com.solrolix.appclone.action.UsbEventsItem;
import com.solrolix.appclone.keyaction.BackAlwaysFinishes;
import com.solrolix.appclone.keyaction.BringAppToFrontNotification;
import com.solrolix.appclone.keyaction.ConfirmExit;
import com.solrolix.appclone.keyaction.FingerprintLongTapAction;
import com.solrolix.appclone.keyaction.FingerprintTapAction;
import com.solrolix.appclone.keyaction.FloatingBackButton;
import com.solrolix.appclone.keyaction.LongPressBackAction;
import com.solrolix.appclone.keyaction.PressBackAgainToExit;
import com.solrolix.appclone.keyaction.VolumeDownKeyAction;
import com.solrolix.appclone.keyaction.VolumeUpDownKeyAction;
import com.solrolix.appclone.keyaction.VolumeUpKeyAction;
import com.solrolix.appclone.network.DisableAllNetworking;
import com.solrolix.appclone.network.DisableBackgroundNetworking;
import com.solrolix.appclone.network.DisableClearTextNetworking;
import com.solrolix.appclone.network.DisableMobileData;
import com.solrolix.appclone.network.HostsBlocker;
import com.solrolix.appclone.network.SocksProxy;
import com.solrolix.appclone.network.TrustAllCertificates;
import com.solrolix.appclone.notifications.BlockToasts;
import com.solrolix.appclone.notifications.HeadsUpNotificationsItem;
import com.solrolix.appclone.notifications.LocalOnlyNotificationsItem;
import com.solrolix.appclone.notifications.NoOngoingNotificationsItem;
import com.solrolix.appclone.notifications.NotificationBlockItem;
import com.solrolix.appclone.notifications.NotificationCategoriesItem;
import com.solrolix.appclone.notifications.NotificationColorItem;
import com.solrolix.appclone.notifications.NotificationLightsItem;
import com.solrolix.appclone.notifications.NotificationPriorityItem;
import com.solrolix.appclone.notifications.NotificationSnoozeTimeout;
import com.solrolix.appclone.notifications.NotificationSoundItem;
import com.solrolix.appclone.notifications.NotificationTextReplacements;
import com.solrolix.appclone.notifications.NotificationTimeoutItem;
import com.solrolix.appclone.notifications.NotificationVibrationItem;
import com.solrolix.appclone.notifications.NotificationVisibilityItem;
import com.solrolix.appclone.notifications.QuietTimeItem;
import com.solrolix.appclone.notifications.RemoveNotificationActions;
import com.solrolix.appclone.notifications.RemoveNotificationIcon;
import com.solrolix.appclone.notifications.RemoveNotificationPeople;
import com.solrolix.appclone.notifications.ReplaceNotificationIcon;
import com.solrolix.appclone.notifications.ShowNotificationTime;
import com.solrolix.appclone.notifications.SimpleNotifications;
import com.solrolix.appclone.features.AutoRemoveFromRecents;
import com.solrolix.appclone.features.BluetoothMacSetting;
import com.solrolix.appclone.features.ChangeAndroidId;
import com.solrolix.appclone.features.ChangeImei;
import com.solrolix.appclone.features.ClipboardAccessSetting;
import com.solrolix.appclone.features.ClipboardTimeout;
import com.solrolix.appclone.features.ContactsAccessSetting;
import com.solrolix.appclone.features.DeviceAdminSetting;
import com.solrolix.appclone.features.DisableAccessibilityServices;
import com.solrolix.appclone.features.DisableAutoFill;
import com.solrolix.appclone.features.DisableCalendarAccess;
import com.solrolix.appclone.features.DisableCallLogSmsAccess;
import com.solrolix.appclone.features.DisableCameras;
import com.solrolix.appclone.features.ExcludeFromRecentsSetting;
import com.solrolix.appclone.features.ExitOnScreenOffSetting;
import com.solrolix.appclone.features.FakeCalculatorSetting;
import com.solrolix.appclone.features.FlushLogcatSetting;
import com.solrolix.appclone.features.InAppSearchSetting;
import com.solrolix.appclone.features.IncognitoKeyboardSetting;
import com.solrolix.appclone.features.IncognitoModeSetting;
import com.solrolix.appclone.features.LogcatLoggingSetting;
import com.solrolix.appclone.features.MuteMic;
import com.solrolix.appclone.features.PasswordCharactersSetting;
import com.solrolix.appclone.features.PasswordProtectApp;
import com.solrolix.appclone.features.PermissionPromptsSetting;
import com.solrolix.appclone.features.PreventScreenshots;
import com.solrolix.appclone.features.RandomizeBuildProps;
import com.solrolix.appclone.features.RemovePermissions;
import com.solrolix.appclone.features.ShareActionsSetting;
import com.solrolix.appclone.features.SimOperatorSetting;
import com.solrolix.appclone.features.SpoofLocation;
import com.solrolix.appclone.features.StealthMode;
import com.solrolix.appclone.features.StealthModeUseFingerprint;
import com.solrolix.appclone.features.WebViewSafeBrowsing;
import com.solrolix.appclone.features.WifiMacSetting;
import com.solrolix.appclone.settings.clone.AccessibleDataDirectorySetting;
import com.solrolix.appclone.settings.clone.AllowBackupSetting;
import com.solrolix.appclone.settings.clone.AppDataExportImportSetting;
import com.solrolix.appclone.settings.clone.BundleAppDataSetting;
import com.solrolix.appclone.settings.clone.BundleFilesDirectoriesSetting;
import com.solrolix.appclone.settings.clone.BundleObbSetting;
import com.solrolix.appclone.settings.clone.ClearCacheSetting;
import com.solrolix.appclone.settings.clone.DisableSpaceManagementSetting;
import com.solrolix.appclone.settings.clone.InstallToSdCardSetting;
import com.solrolix.appclone.settings.clone.PreserveExpansionFilesSetting;
import com.solrolix.appclone.settings.clone.RedirectExternalStorageSetting;
import com.solrolix.appclone.settings.clone.SandboxExternalStorageSetting;
import com.solrolix.appclone.settings.toggle.EnableTvVersion;
import com.solrolix.appclone.settings.toggle.JoystickPointer;
import com.solrolix.appclone.settings.toggle.LeanbackBannerImage;
import com.solrolix.appclone.settings.toggle.LeanbackLauncherSupport;
import com.solrolix.appclone.settings.toggle.MarkAsGame;
import com.solrolix.appclone.settings.toggle.PictureInPictureSupport;
import com.solrolix.appclone.settings.watch.DisableWatchApp;
import com.solrolix.appclone.settings.watch.MakeWatchApp;
import com.solrolix.appclone.purchase.PurchaseManager;
import com.solrolix.appclone.purchase.products.DonateHugeItem;
import com.solrolix.appclone.purchase.products.DonateLargeItem;
import com.solrolix.appclone.purchase.products.DonateMediumItem;
import com.solrolix.appclone.purchase.products.DonateSmallItem;
import com.solrolix.appclone.purchase.products.RuntimeModdingItem;
import com.solrolix.appclone.purchase.products.UnlockFullVersionItem;
import com.solrolix.appclone.update.ApkUpdater;
import com.solrolix.appclone.util.AnalyticsEvents;
import com.solrolix.appclone.util.CloneNotifier;
import com.solrolix.appclone.util.CloneSettingsWriter;
import com.solrolix.appclone.util.FilePicker;
import com.solrolix.appclone.util.MessageHelper;
import com.solrolix.appclone.util.TooltipBuilder;
import com.solrolix.appclone.util.preference.StarredOptionsPreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import util.BasePreferenceFragment;
import util.BitmapLoader;
import util.BitmapUtils;
import util.IconScaler;
import util.InputStreamProvider;
import util.IntentUtils;
import util.LoadingDialog;
import util.MasterDetailHolder;
import util.NonClickablePreference;
import util.PackageUtils;
import util.PreferenceBuilder;
import util.PreferenceHelper;
import util.SharedPreferencesWrapper;
import util.SpanUtils;
import util.ToastUtils;
import util.ViewUtils;
import util.appcompat.DismissibleAlertDialog;
import util.appcompat.NameEditPreference;
import util.appcompat.TitledEditTextPreferenceBuilder;
import util.appcompat.ToolbarNavigationHelper;

/**
 * Abstract base for the detail screens. Subclasses supply storage through loadCloneSettings and
 * saveCloneSettings. They may also enable per-clone-number settings by returning a key from
 * getIndividualCloneSettingsKey, show a floating action button through getFabButtonIcon and
 * onFabButtonClicked, and veto the name dialog through showNameDialog. Everything else, including
 * the option list, the settings menu and the cloning checks, is shared here.
 */
public abstract class MyDetailFragment extends BasePreferenceFragment {
    private static final String TAG = "MyDetailFragment";
    /**
     * Used in three ways: as the suffix of the suggested file name when saving, as the type passed
     * to the document creator, and as the only extension the load picker accepts.
     */
    private static final String FILE_EXTENSION_SETTINGS = "settings";
    private static final String FILE_EXTENSION_APK = "apk";
    /**
     * Request codes for the three file pickers started by this fragment. onActivityResult tests
     * them before the REQUEST_CODE constants of individual options, so an option whose code equals
     * one of these values would have its result taken by the settings-file branch instead.
     */
    private static final int REQUEST_CODE_LOAD_SETTINGS_FILE = 1;
    private static final int REQUEST_CODE_LOAD_SETTINGS_CLONED_APK_FILE = 2;
    private static final int REQUEST_CODE_SAVE_SETTINGS = 3;
    /**
     * Maps packages that a non-premium user may not clone to a cutoff in epoch milliseconds.
     * checkCloningAllowed blocks cloning when the cutoff is less than or equal to this app's own
     * first-install time. A cutoff of 0 therefore matches every install, for example cutoff 0 with
     * any install time t ≥ 0 gives 0 ≤ t and a block. A larger cutoff only affects installs made
     * at or after that instant. The double-brace initializer fills the map in an anonymous
     * subclass when the class loads.
     */
    private static final Map<String, Long> PREMIUM_VERSION_PACKAGE_NAMES = new HashMap<String, Long>() {
        {
            put("com.facebook.orca", 0L);
            put("com.google.android.gm", 0L);
            put("com.vkontakte.android", 0L);
            put("com.fiverr.fiverr", 0L);
            put("com.insightly.droid", 0L);
            put("com.lbe.parallel.intl", 0L);
            put("com.lbe.parallel.intl.arm64", 0L);

            put("com.parallel.space.lite", 0L);
            put("com.parallel.space.lite.arm64", 0L);

            // Non-zero cutoffs: an install made before this instant gives installTimestamp <
            // cutoff, so the check at the ban test fails and cloning these packages stays allowed
            // without premium.
            put("com.ltp.pro.fakelocation", 1534723200000L); // 20.8.2018
            put("com.gsmartstudio.fakegps", 1534723200000L); // 20.8.2018
            put("com.studio.armens.fakelocation", 1534723200000L); // 20.8.2018
        }
    };
    /**
     * Remembers, per installed package name, the last clone number chosen while individual
     * settings were on. It is static, so it lives for the whole process and outlasts fragment
     * instances. getSettingsKey reads it only while mCloneSettings is still null, and a missing
     * entry is read as clone number 1.
     */
    private static final Map<String, Integer> sIndividualSettingsLastCloneNumber = new HashMap<>();

    /**
     * One LoadingDialog shared by every instance. onResume creates it only in single-pane layouts
     * and only when none exists, and onStop closes it and clears the field, so at most one is open
     * at a time.
     */
    @SuppressLint("StaticFieldLeak")
    private static LoadingDialog sOrientationLock;

    /**
     * Created on the thread that constructs the fragment; onAttach uses it to schedule a second
     * measurement of the preference-screen area.
     */
    private Handler mHandler = new Handler();
    /**
     * Package name resolved by AppSettings.getOriginalPackageName from the app info. It drives the
     * DisabledFor filtering, the package defaults and the analytics events, while mPackageName is
     * the selected package itself and is the one used to key stored settings, stars and premium
     * lists.
     */
    protected String mOriginalPackageName;
    protected String mPackageName;
    protected String mName;
    /**
     * Screen rectangle in which sub-screen dialogs are placed. updatePreferenceScreenRect only
     * ever replaces it with a larger one, and onConfigurationChanged clears it so that a smaller
     * size can be taken after rotation.
     */
    protected Rect mPreferenceScreenRect;
    /**
     * Row view most recently tapped in the main list or in a sub-screen dialog. The wrapped
     * item-click listeners set it just before the original listener runs, so an option reading it
     * through the IconRenderer during its click handling sees its own row.
     */
    protected View mClickedPreferenceView;
    protected int mVersionCode;
    protected String mVersionName;
    /**
     * Public source directory of the selected app's APK; passed to AppSettings.supportsArt
     * whenever the ART check is repeated.
     */
    protected String mApkFilePath;
    /**
     * Root of the inflated detail layout. The header, the FAB, the settings button and the list
     * are all looked up inside it, so it must be set by inflateListView before onCreateView,
     * addStarButton or startEntryAnimation run.
     */
    protected View mView;

    /**
     * Wrapper over the default shared preferences. It holds starred apps and options, the
     * individual-settings sets and, through saveCloneSettingsPreferences, the stored clone
     * settings.
     */
    protected SharedPreferencesWrapper mPreferences;
    /**
     * Unmodified app icon used as the base of every preview. It stays null when loading the icon
     * fails, and getPreviewIcon then shows a toast and returns null.
     */
    private Bitmap mApplicationIcon;

    /**
     * The one settings object that every option preference is bound to. Loading, pasting,
     * resetting or switching the clone number replaces it as a whole, which is why each of those
     * paths ends in onCloneSettingsLoaded: preferences built against the old object would
     * otherwise keep editing it.
     */
    protected CloneSettings mCloneSettings;

    /**
     * Options kept in fields because other methods must reach them after creation, mostly
     * onActivityResult delivering picker results. Each addPreferences call assigns them again with
     * fresh instances.
     */
    private CloneNumberItem mCloneNumberOption;
    /**
     * Callback passed to every option's createPreference. It gives each option the context, names,
     * live settings, preview icons and purchase state.
     */
    private IconRenderer mOptionCallback;
    private ChangeDefaultFontOption mChangeDefaultFontOption;
    private NotificationSoundItem mNotificationSoundOption;
    /**
     * Assigned only on API 23 and later; on older devices it is left as it was, and the linking
     * code checks it for null before use.
     */
    private ReplaceNotificationIcon mReplaceNotificationIconOption;
    private ReplaceLauncherIconItem mReplaceIconOption;
    private SpoofLocation mSpoofLocationOption;
    private CustomCertificate mCustomCertificateOption;
    private BundleAppDataSetting mBundleAppDataOption;
    private CustomPackageName mCustomPackageNameOption;
    private LeanbackBannerImage mLeanbackBannerImageOption;
    private WelcomeMessageItem mWelcomeMessageOption;

    /**
     * Registry of all options added by the latest addPreferences call, grouped by the key of their
     * preference group. checkOptions, updatePermissionsReceiversActivities, onSendSettingsToClone
     * and the starred category all iterate over it.
     */
    private OptionRegistry mOptions;
    /**
     * True when the full version is bought or the package is the one test package. It is
     * recomputed at the start of every addPreferences call, so a purchase takes effect once the
     * receiver triggers a rebuild.
     */
    private boolean mPremium;

    /**
     * Passes the preference XML resource to the base class; onCloneSettingsLoaded inflates the
     * same resource again whenever it rebuilds the list.
     */
    public MyDetailFragment() {
        super(R.xml.dup_0x7f080003);
    }

    /**
     * Expects inflateListView to have set mView already, since the header lookup dereferences it.
     * The header is wired up first, then the preferences are filled in and the cloning check runs.
     */
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When inflateListView took its fallback branch because no app info was available,
        // mPreferences was never created, so it is created here before addPreferences reads from
        // it.
        if (mPreferences == null) {
            mPreferences = new SharedPreferencesWrapper(PreferenceManager.getDefaultSharedPreferences(getContext()));
        }

        // Layouts without this header view skip both the scroll effects and the entry animation.
        View header = mView.findViewById(R.id.dup_0x7f1100fd);

        if (header != null) {
            final ListView listView = getListView();
            // The spacer added to the list takes the header's fixed layout height, so the first
            // real row starts exactly below the header.
            final int headerHeight = header.getLayoutParams().height;
            addDynamicScrolling(listView, header, headerHeight);
            startEntryAnimation();
        }

        addPreferences();
        // The boolean result is not used here; calling the check now shows the purchase or blocked
        // dialog as soon as the screen opens, before the user tries to clone.
        checkCloningAllowed();
        return mView;
    }

    /**
     * Puts an empty spacer of the header's height at the top of the list and moves the overlaid
     * header with the scroll position, so the header appears to scroll as part of the list. Two
     * background views fade out over the first 30 dp of scrolling while they and the logo view
     * shift for a parallax effect. Any exception during setup is only logged, and the list then
     * works without the effects.
     */
    private void addDynamicScrolling(final ListView listView, final View header, final int headerHeight) {
        try {
            Context context = getContext();
            final Space spacer = new Space(context);
            // The spacer spans the full width and is exactly headerHeight tall.
            spacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            listView.addHeaderView(spacer);

            // Scroll distance in pixels over which the background views go from fully opaque to
            // fully transparent.
            final int ALPHA_FOR_HEADER_HEIGHT = ViewUtils.dpToPx(getActivity(), 30.0F);

            final List<View> backgroundViewList = new ArrayList<>();
            backgroundViewList.add(mView.findViewById(R.id.dup_0x7f1100b5));
            backgroundViewList.add(mView.findViewById(R.id.dup_0x7f1100da));
            final View oslogo = mView.findViewById(R.id.dup_0x7f110100);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    View child = listView.getChildAt(0);
                    if (child != null) {
                        // Approximate scroll offset that assumes every row is as tall as the first
                        // visible one. For example, with the spacer still first (position 0) and
                        // its top at -50, scroll is 0 × height + 50 = 50.
                        int scroll = listView.getFirstVisiblePosition() * child.getHeight() - child.getTop();
                        int y = 0;
                        // The header follows the spacer only while the spacer is the first visible
                        // child and scroll ≤ headerHeight; in every other case y stays 0 and the
                        // header is placed fully above the list at -headerHeight. Example:
                        // headerHeight 200 and scroll 50 give y = 150 and setY(-50), with 50 px
                        // hidden.
                        if (headerHeight - scroll >= 0) {
                            if (child == spacer) {
                                y = headerHeight - scroll;
                            }
                        }
                        header.setY(y - headerHeight);
                        for (View v : backgroundViewList) {
                            if (v != null) {
                                // Fade factor, for example ALPHA_FOR_HEADER_HEIGHT 90 px and
                                // scroll 45 give 1 - 0.5 = 0.5, and any scroll of 90 or more
                                // clamps to 0.
                                float alpha = 1f - Math.min(1f, (float) scroll / ALPHA_FOR_HEADER_HEIGHT);
                                // Views are only touched when the alpha changes, except that a
                                // fully opaque value is always reapplied so the top offset is
                                // reset when the list returns to the top. Moving the top by half
                                // the scroll makes the backgrounds move more slowly than the
                                // content.
                                if (alpha == 1f || alpha != v.getAlpha()) {
                                    v.setAlpha(alpha);
                                    v.setTop(scroll / 2);
                                }
                                // The logo moves by two thirds of the scroll. This runs once for
                                // each non-null background view, but with the same value each
                                // time.
                                oslogo.setTop(Math.round(scroll / 1.5f));
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
            });
            // Turns off the overscroll effect, so the list cannot be pulled past its ends and the
            // offset above never goes negative from an overscroll.
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Rebuilds the whole preference tree so that every option binds to the current mCloneSettings
     * and the premium state is recomputed. It then sends a local broadcast so that other parts of
     * the app can refresh their option indicators. It is called after settings are replaced, after
     * the clone number changes and after a purchase.
     */
    protected void onCloneSettingsLoaded() {
        // Everything is removed and the XML is inflated again, so the categories that
        // addPreferences looks up by key exist once more and hold no options from the previous
        // build.
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.dup_0x7f080003);
        addPreferences();

        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent("com.solrolix.appclone.intent.action.UPDATE_OPTIONS_INDICATORS"));
    }

    /**
     * Builds every option preference in a fixed order: the premium flag, then the settings, the
     * ART check, a new registry and the callback, then the clone number and name, the icon,
     * modding and cloning categories, the dialog handling for sub-screens, and the starred
     * category last. The starred category comes last because it copies options out of the registry
     * filled by the earlier steps. It does nothing when the fragment has no activity.
     */
    protected void addPreferences() {
        final MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity == null) {
            Log.e(TAG, "addPreferences; no activity available");
            return;
        }

        // One fixed package is treated as premium unless Config.CURRENT.disableTestApp is set.
        final String testPackage = Config.CURRENT.disableTestApp ? "" : "com.alphabetlabs.deviceinfo";

        final PurchaseManager purchaseManager = PurchaseManager.getInstance(mainActivity);
        mPremium = purchaseManager.isPurchased(UnlockFullVersionItem.class, false)
                || testPackage.equals(mPackageName);
        Log.i(TAG, "addPreferences; mPremium: " + mPremium);

        // Ensures mCloneSettings exists and has the package defaults applied before any preference
        // binds to it.
        initCloneSettings();

        // Runtime-related options below are offered only when the device runs Dalvik or
        // AppSettings reports that this APK supports ART. checkOptions repeats the same check
        // before cloning.
        final boolean artSupported = IntentUtils.isDalvik() || AppSettings.supportsArt(mApkFilePath, mPackageName);
        Log.i(TAG, "addPreferences; artSupported: " + artSupported);

        // A new registry on every build, so repeated rebuilds do not accumulate option instances
        // from earlier builds.
        mOptions = new OptionRegistry();

        // Each method reads the fragment's fields at the moment it is called, so an option always
        // sees the current name, packages and settings object rather than copies taken at
        // creation.
        mOptionCallback = new IconRenderer() {
            @Override
            @NonNull
            public Context getContext() {
                return mainActivity;
            }

            @Override
            @Nullable
            public Bitmap getPreviewIcon(CloneSettings cloneSettings) {
                return MyDetailFragment.this.getPreviewIcon(cloneSettings);
            }

            @Override
            @NonNull
            public CharSequence addNewOptionIndicator(CharSequence title) {
                return MyDetailFragment.this.addNewOptionIndicator(title);
            }

            @Override
            @NonNull
            public MyDetailFragment getFragment() {
                return MyDetailFragment.this;
            }

            @Override
            @NonNull
            public String getName() {
                return mName;
            }

            @Override
            @NonNull
            public String getPackageName() {
                return mPackageName;
            }

            @Override
            @NonNull
            public String getApkFilePath() {
                return mApkFilePath;
            }

            @Override
            @Nullable
            public Bitmap getCurrentPreviewIcon() {
                // Unlike getPreviewIcon(CloneSettings), which previews whatever settings the
                // caller passes, this always uses the live mCloneSettings.
                return MyDetailFragment.this.getPreviewIcon(mCloneSettings);
            }

            @Nullable
            @Override
            public Bitmap getModifiedPreviewIcon() {
                // Starts from the current preview and applies the color, then the rotation, then
                // the badge. Because the badge is added after the rotation step, this pipeline
                // does not rotate it.
                Bitmap bitmap = getCurrentPreviewIcon();
                bitmap = PackageNameReplacer.applyIconColor(mCloneSettings, bitmap);
                bitmap = PackageNameReplacer.applyIconRotation(mCloneSettings, bitmap);
                bitmap = PackageNameReplacer.applyIconBadge(mCloneSettings, bitmap);
                return bitmap;
            }

            @Override
            @NonNull
            public CloneSettings getCloneSettings() {
                return mCloneSettings;
            }

            @Override
            @NonNull
            public String getNewPackageName() {
                return MyDetailFragment.this.getNewPackageName();
            }

            @Override
            @Nullable
            public View getClickedPreferenceView() {
                return mClickedPreferenceView;
            }

            @Override
            public boolean isPremium() {
                return mPremium;
            }

            @Override
            public boolean isDonateSmallPurchased() {
                // The donation flags ask PurchaseManager on every call, while isPremium returns
                // the mPremium value computed at the last rebuild.
                return purchaseManager.isPurchased(DonateSmallItem.class, false);
            }

            @Override
            public boolean isDonateMediumPurchased() {
                return purchaseManager.isPurchased(DonateMediumItem.class, false);
            }

            @Override
            public boolean isDonateLargePurchased() {
                return purchaseManager.isPurchased(DonateLargeItem.class, false);
            }

            @Override
            public boolean isDonateHugePurchased() {
                return purchaseManager.isPurchased(DonateHugeItem.class, false);
            }
        };

        // Read once per build and passed to both the clone-number and the name option, so both see
        // the same state for this build.
        final boolean individualCloneSettings = getIndividualCloneSettings();

        addCloneNumberOption(individualCloneSettings);
        addNameOption(individualCloneSettings);

        // Categories are found by the keys used in the preference XML.
        PreferenceCategory iconCategory = (PreferenceCategory) findPreference("category_launcher_icon");

        addOption(new ChangeLauncherNameItem(), iconCategory);
        addOption(new FlipIconItem(), iconCategory);
        addOption(new IconRotationItem(), iconCategory);
        addOption(new ChangeLauncherIconItem(), iconCategory);
        // Kept in a field so that onActivityResult can pass the picked image to this option's icon
        // chooser.
        addOption(mReplaceIconOption = new ReplaceLauncherIconItem(), iconCategory);

        PreferenceCategory moddingCategory = (PreferenceCategory) findPreference("category_modding");
        // The replacer is initialised before the modding options are created; updateStarredOptions
        // calls it again before it builds its own copies.
        PackageNameReplacer.init();

        addModdingOptions();

        PreferenceCategory appClonerMain = (PreferenceCategory) findPreference("category_cloning_options");
        final CloningModeItem cloningModeOption;

        final MergeOriginalClassesDex mergeOriginalClassesDexOption = new MergeOriginalClassesDex();
        addOption(mergeOriginalClassesDexOption, appClonerMain);

        // These options appear only when runtime support was detected above. Each of the two login
        // options is further left out for one specific original package name.
        if (artSupported) {
            addOption(new DisableRuntimeModding(), appClonerMain);
            addOption(new GooglePlayWorkaround(), appClonerMain);
            if (!"com.facebook.katana-solrolix99".equals(mOriginalPackageName)) {
                addOption(new FacebookLogin(), appClonerMain);
            }

            if (!"com.twitter.android2".equals(mOriginalPackageName)) {
                addOption(new TwitterLogin(), appClonerMain);
            }
        }
        final HideFromClonedApps hideFromClonedAppsOption = new HideFromClonedApps();
        addOption(hideFromClonedAppsOption, appClonerMain);
        final IgnoreUpdates ignoreUpdatesOption = new IgnoreUpdates();
        addOption(ignoreUpdatesOption, appClonerMain);
        // Links are registered on the option that receives the call. Where both directions are
        // wanted, as for the cloning mode and merged-dex options below, the code makes two calls.
        hideFromClonedAppsOption.addLinkedOptions(ignoreUpdatesOption);
        // This option is added only when the runtime modding product has been bought.
        if (purchaseManager.isPurchased(RuntimeModdingItem.class, false)) {
            addOption(new HideGooglePlayServices(), appClonerMain);
        }
        addOption(new IgnoreCrashes(), appClonerMain);
        addOption(new LocalBroadcastsServices(), appClonerMain);
        addOption(new LocalActivities(), appClonerMain);
        addOption(new SkipNativeLibraries(), appClonerMain);
        addOption(new SafeMode(), appClonerMain);

        // Kept in a field because checkOptions refuses to clone when this option is enabled and
        // the largest donation has not been bought.
        addOption(mCustomPackageNameOption = new CustomPackageName(), appClonerMain);
        mCustomPackageNameOption.addLinkedOptions(mCloneNumberOption);

        addOption(cloningModeOption = new CloningModeItem(), appClonerMain);
        cloningModeOption.addLinkedOptions(mergeOriginalClassesDexOption);
        mergeOriginalClassesDexOption.addLinkedOptions(cloningModeOption);

        // Gives every sub-screen in the modding category and in the root screen a click listener
        // that restyles and resizes its dialog. The modding category may be missing, in which case
        // only the root screen's sub-screens get it.
        if (moddingCategory != null) {
            resizePreferenceScreensWhenOpened(moddingCategory);
        }
        resizePreferenceScreensWhenOpened(getPreferenceScreen());

        // Runs last, because the starred category copies options out of the registry that was
        // filled above.
        updateStarredOptions();
    }

    /**
     * Switches this package into or out of per-clone-number settings. The package name is added to
     * or removed from the string set stored under the subclass key, the settings are saved, and
     * the screen is rebuilt. Nothing happens when the subclass returns no key.
     */
    @SuppressLint("CommitPrefEdits")
    protected void setIndividualCloneSettings(int number, boolean individual) {
        String key = getIndividualCloneSettingsKey();

        if (key != null) {
            // getSettingsKey reads this number once individual settings are on, so it is set
            // before saveCloneSettings runs.
            mCloneSettings.cloneNumber = number;

            final Set<String> packages = mPreferences.getStringSet(key, new HashSet<String>());
            // A copy is edited instead of the set read from preferences, because a set returned
            // from SharedPreferences must not be modified in place.
            final Set<String> updated = new HashSet<>(packages);

            if (individual) {
                updated.add(mPackageName);
            } else {
                updated.remove(mPackageName);
            }

            // Written with commit, so the write finishes before the save and rebuild below, and
            // those read the new membership through getIndividualCloneSettings.
            mPreferences.editor().putStringSet(key, updated).commit();

            saveCloneSettings();
            onCloneSettingsLoaded();
        }
    }

    /**
     * True only when a subclass supplies a key and this package name is in the set stored under
     * it; false otherwise.
     */
    protected boolean getIndividualCloneSettings() {
        String key = getIndividualCloneSettingsKey();

        if (key != null) {
            final Set<String> packages = mPreferences.getStringSet(key, new HashSet<String>());
            return packages.contains(mPackageName);
        }

        return false;
    }

    /**
     * The default null turns per-clone-number settings off for this screen; subclasses that
     * support them return a preference key.
     */
    protected String getIndividualCloneSettingsKey() {
        return null;
    }

    /**
     * The callback handles both switching individual settings on or off and changing the number.
     * When the individual state changes, setIndividualCloneSettings already stores the new number,
     * so the later comparison finds no difference. For example, turning individual on while
     * picking 3 sets cloneNumber to 3, saves and rebuilds, and the number branch is skipped.
     */
    protected void addCloneNumberOption(final boolean individualCloneSettings) {
        mCloneNumberOption = new CloneNumberItem(individualCloneSettings) {
            @Override
            public void onCloneNumberChanged(int updatedCloneNumber, boolean individual) {
                // The callback can fire after the fragment has been detached; in that case the
                // change is ignored.
                if (!isAdded()) {
                    return;
                }

                if (individual != getIndividualCloneSettings()) {
                    setIndividualCloneSettings(updatedCloneNumber, individual);
                }

                if (updatedCloneNumber != mCloneSettings.cloneNumber) {
                    if (individual) {
                        // The save happens before the number changes, so the current settings are
                        // stored under the old number's key. With a subclass that uses
                        // saveCloneSettingsPreferences, moving from 1 to 2 saves under the key
                        // ending in ":1" and then loads the one ending in ":2".
                        saveCloneSettings();
                        mCloneSettings.cloneNumber = updatedCloneNumber;
                        // Remembered in the static map so that getSettingsKey can pick this number
                        // even while mCloneSettings is null.
                        setIndividualCloneSettingsLastCloneNumber(updatedCloneNumber);

                        loadCloneSettings();

                        // Set again because the object that was just loaded, or the defaults used
                        // when nothing was stored, carries its own clone number.
                        mCloneSettings.cloneNumber = updatedCloneNumber;

                        onCloneSettingsLoaded();
                    } else {
                        // In shared mode only the number changes; the settings stay the same and
                        // the remembered number is cleared.
                        mCloneSettings.cloneNumber = updatedCloneNumber;
                        setIndividualCloneSettingsLastCloneNumber(null);
                    }

                }

                // Refreshed last so that the preference shows the final number and mode after any
                // rebuild above.
                mCloneNumberOption.refresh();
            }

            @Override
            public boolean isIndividualSettingsSupported() {
                return true;
            }
        };

        // Added directly to the root screen instead of to a category.
        PreferenceHelper.addPreference(mCloneNumberOption.createPreference(mOptionCallback), getPreferenceScreen());
    }

    /**
     * Returns 1 when no number has been remembered for this package.
     */
    private int getIndividualCloneSettingsLastCloneNumber() {
        final Integer lastCloneNumber = sIndividualSettingsLastCloneNumber.get(mPackageName);
        return lastCloneNumber == null ? 1 : lastCloneNumber;
    }

    /**
     * A null argument removes the entry, so the next lookup falls back to 1.
     */
    private void setIndividualCloneSettingsLastCloneNumber(Integer number) {
        if (number != null) {
            sIndividualSettingsLastCloneNumber.put(mPackageName, number);
        } else {
            sIndividualSettingsLastCloneNumber.remove(mPackageName);
        }
    }

    /**
     * Builds the text preference for the clone's display name, bound to mCloneSettings.name with
     * the app label as default and shown as its summary. In individual mode it is placed inside
     * its own category with a custom layout; otherwise it goes straight onto the root screen.
     */
    protected void addNameOption(boolean individualCloneSettings) {
        final FragmentActivity activity = getActivity();

        PreferenceBuilder nameOptionBuilder = new TitledEditTextPreferenceBuilder(activity, R.string.dup_0x7f0a0170) {
            @NonNull
            @Override
            public EditTextPreference createPreference() {
                EditTextPreference preference = new NameEditPreference(context) {
                    @Override
                    public void setText(String text) {
                        // Empty input, null included, falls back to the original label and writes
                        // it into the settings and the summary, so the name can never be saved
                        // blank through this preference.
                        if (TextUtils.isEmpty(text)) {
                            String name = mName;
                            mCloneSettings.name = name;
                            setSummary(name);
                            text = name;
                        }

                        super.setText(text);
                    }

                    @Override
                    public void showDialog(Bundle oldState) {
                        // Subclasses can stop the dialog from opening by returning false from
                        // showNameDialog. An exception thrown while opening it is logged instead
                        // of propagated.
                        if (showNameDialog()) {
                            try {
                                super.showDialog(oldState);
                            } catch (Exception e) {
                                Log.w(PreferenceBuilder.TAG, e);
                            }
                        }
                    }
                };

                // Packages listed in PackageNameReplacer.NAME_NOTICE_PACKAGES get an extra message
                // in the name dialog.
                if (PackageNameReplacer.NAME_NOTICE_PACKAGES.contains(mPackageName)) {
                    preference.setDialogMessage(R.string.dup_0x7f0a044e);
                }
                return preference;
            }
        }
                .bind(mCloneSettings, "name")
                .defaultValue(mName)
                .icon(R.drawable.dup_0x7f020122);
        nameOptionBuilder.showValueAsSummary = true;
        Preference nameOption = nameOptionBuilder
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .order(-2)
                .build();

        // The wrapping category also uses order -2, so in individual mode it holds the same
        // position the bare preference would take.
        if (individualCloneSettings) {
            PreferenceCategory category = new PreferenceCategory(activity);
            category.setLayoutResource(R.layout.dup_0x7f04004c);
            category.setOrder(-2);
            getPreferenceScreen().addPreference(category);

            PreferenceHelper.addPreference(nameOption, category);
        } else {
            PreferenceHelper.addPreference(nameOption, getPreferenceScreen());
        }
    }

    /**
     * Fills every option sub-screen in its display order. For each one the premium notice goes
     * into the screen group, and the options go into the category inside it, looked up by its
     * "category_" key. Between the additions, options that depend on each other are linked. A few
     * options are stored in fields for later picker results, and some are added only on certain
     * API levels or devices.
     */
    private void addModdingOptions() {
        Context context = getContext();
        PreferenceGroup screenPrivacy = (PreferenceGroup) findPreference("screen_privacy_options");
        addPremiumNoticePreference(screenPrivacy);
        PreferenceCategory privacyCategory = (PreferenceCategory) findPreference("category_privacy_options");

        final PasswordProtectApp passwordProtectAppOption = new PasswordProtectApp();
        addOption(passwordProtectAppOption, privacyCategory);
        final StealthMode stealthModeOption = new StealthMode();
        addOption(stealthModeOption, privacyCategory);
        // The password, stealth and fingerprint options are linked in both directions where both
        // calls are made. Fingerprint is linked from both password and stealth, while neither is
        // linked from fingerprint.
        passwordProtectAppOption.addLinkedOptions(stealthModeOption);
        final StealthModeUseFingerprint stealthModeUseFingerprintOption = new StealthModeUseFingerprint();
        addOption(stealthModeUseFingerprintOption, privacyCategory);
        passwordProtectAppOption.addLinkedOptions(stealthModeUseFingerprintOption);
        stealthModeOption.addLinkedOptions(stealthModeUseFingerprintOption);

        final FakeCalculatorSetting fakeCalculatorOption = new FakeCalculatorSetting();
        addOption(fakeCalculatorOption, privacyCategory);
        // The fake calculator is linked to password and stealth, and both of them link back to it.
        fakeCalculatorOption.addLinkedOptions(passwordProtectAppOption);
        fakeCalculatorOption.addLinkedOptions(stealthModeOption);
        passwordProtectAppOption.addLinkedOptions(fakeCalculatorOption);
        stealthModeOption.addLinkedOptions(fakeCalculatorOption);

        addOption(new ContactsAccessSetting(), privacyCategory);
        addOption(new DisableCalendarAccess(), privacyCategory);
        addOption(new DisableCallLogSmsAccess(), privacyCategory);
        addOption(new RemovePermissions(), privacyCategory);

        final ExcludeFromRecentsSetting excludeFromRecentsOption = new ExcludeFromRecentsSetting();
        addOption(excludeFromRecentsOption, privacyCategory);
        final AutoRemoveFromRecents autoRemoveFromRecentsOption = new AutoRemoveFromRecents();
        addOption(autoRemoveFromRecentsOption, privacyCategory);
        // Exclude-from-recents links to auto-remove-from-recents in one direction only; the
        // floating and free-form options below link to both.
        excludeFromRecentsOption.addLinkedOptions(autoRemoveFromRecentsOption);
        addOption(new ExitOnScreenOffSetting(), privacyCategory);

        addOption(new IncognitoKeyboardSetting(), privacyCategory);
        addOption(new ChangeAndroidId(), privacyCategory);
        addOption(new ChangeImei(), privacyCategory);
        addOption(new WifiMacSetting(), privacyCategory);
        addOption(new SimOperatorSetting(), privacyCategory);
        addOption(new BluetoothMacSetting(), privacyCategory);
        addOption(new RandomizeBuildProps(), privacyCategory);
        // Kept in a field for the location picker result and for the update call in onResume.
        addOption(mSpoofLocationOption = new SpoofLocation(), privacyCategory);
        addOption(new PermissionPromptsSetting(), privacyCategory);
        final DisableCameras disableCamerasOption = new DisableCameras();
        addOption(disableCamerasOption, privacyCategory);
        addOption(new MuteMic(), privacyCategory);

        final PreventScreenshots preventScreenshotsOption = new PreventScreenshots();
        addOption(preventScreenshotsOption, privacyCategory);
        addOption(new IncognitoModeSetting(), privacyCategory);
        addOption(new DisableAutoFill(), privacyCategory);

        final ClipboardAccessSetting clipboardAccessOption = new ClipboardAccessSetting();
        addOption(clipboardAccessOption, privacyCategory);
        final ClipboardTimeout clipboardTimeoutOption = new ClipboardTimeout();
        addOption(clipboardTimeoutOption, privacyCategory);
        clipboardAccessOption.addLinkedOptions(clipboardTimeoutOption);

        addOption(new FlushLogcatSetting(), privacyCategory);
        addOption(new LogcatLoggingSetting(), privacyCategory);

        final DeviceAdminSetting deviceAdminOption = new DeviceAdminSetting();
        addOption(deviceAdminOption, privacyCategory);
        // Disabling cameras is linked to the device-admin option.
        disableCamerasOption.addLinkedOptions(deviceAdminOption);
        addOption(new DisableAccessibilityServices(), privacyCategory);
        addOption(new WebViewSafeBrowsing(), privacyCategory);
        addOption(new ShareActionsSetting(), privacyCategory);
        addOption(new InAppSearchSetting(), privacyCategory);
        addOption(new PasswordCharactersSetting(), privacyCategory);

        PreferenceGroup screenDisplay = (PreferenceGroup) findPreference("screen_display_options");
        addPremiumNoticePreference(screenDisplay);
        PreferenceCategory displayCategory = (PreferenceCategory) findPreference("category_display_options");

        final StatusBarColorItem statusBarColorOption = new StatusBarColorItem();
        addOption(statusBarColorOption, displayCategory);
        final NavigationBarColorOption navigationBarColorOption = new NavigationBarColorOption();
        addOption(navigationBarColorOption, displayCategory);
        // The status bar color option is linked to the navigation bar and toolbar colors here, and
        // to the notification color further down.
        statusBarColorOption.addLinkedOptions(navigationBarColorOption);
        final ToolbarColorItem toolbarColorOption = new ToolbarColorItem();
        addOption(toolbarColorOption, displayCategory);
        statusBarColorOption.addLinkedOptions(toolbarColorOption);
        addOption(new RotationLockItem(), displayCategory);
        addOption(new LanguageOption(), displayCategory);
        addOption(new KeepScreenOnOption(), displayCategory);

        // Floating app and free-form window are linked to each other and each to multi-window, the
        // recents options, the bar colors and larger aspect ratios. Floating app is additionally
        // linked to density, font scale and persistent app.
        final FloatingAppOption floatingAppOption = new FloatingAppOption();
        addOption(floatingAppOption, displayCategory);
        floatingAppOption.addLinkedOptions(excludeFromRecentsOption);
        floatingAppOption.addLinkedOptions(autoRemoveFromRecentsOption);

        final FreeFormWindowOption freeFormWindowOption = new FreeFormWindowOption();
        addOption(freeFormWindowOption, displayCategory);

        floatingAppOption.addLinkedOptions(statusBarColorOption);
        floatingAppOption.addLinkedOptions(navigationBarColorOption);
        floatingAppOption.addLinkedOptions(freeFormWindowOption);
        freeFormWindowOption.addLinkedOptions(statusBarColorOption);
        freeFormWindowOption.addLinkedOptions(navigationBarColorOption);
        freeFormWindowOption.addLinkedOptions(floatingAppOption);
        freeFormWindowOption.addLinkedOptions(excludeFromRecentsOption);
        freeFormWindowOption.addLinkedOptions(autoRemoveFromRecentsOption);

        MultiWindowOption multiWindowOption = new MultiWindowOption();
        addOption(multiWindowOption, displayCategory);
        floatingAppOption.addLinkedOptions(multiWindowOption);
        freeFormWindowOption.addLinkedOptions(multiWindowOption);

        final MultiWindowNoPauseOption multiWindowNoPauseOption = new MultiWindowNoPauseOption();
        addOption(multiWindowNoPauseOption, displayCategory);
        floatingAppOption.addLinkedOptions(multiWindowNoPauseOption);
        freeFormWindowOption.addLinkedOptions(multiWindowNoPauseOption);

        addOption(new PictureInPictureItem(), displayCategory);

        final LargerAspectRatiosOption largerAspectRatiosOption = new LargerAspectRatiosOption();
        addOption(largerAspectRatiosOption, displayCategory);
        floatingAppOption.addLinkedOptions(largerAspectRatiosOption);
        freeFormWindowOption.addLinkedOptions(largerAspectRatiosOption);

        final DensityDpiOption densityDpiOption = new DensityDpiOption();
        addOption(densityDpiOption, displayCategory);
        floatingAppOption.addLinkedOptions(densityDpiOption);

        final FontScaleOption fontScaleOption = new FontScaleOption();
        addOption(fontScaleOption, displayCategory);
        floatingAppOption.addLinkedOptions(fontScaleOption);

        // Kept in a field for the font picker result.
        addOption(mChangeDefaultFontOption = new ChangeDefaultFontOption(), displayCategory);
        addOption(new ImmersiveModeOption(), displayCategory);
        addOption(new HideNotchOption(), displayCategory);

        final AllowScreenshotsOption allowScreenshotsOption = new AllowScreenshotsOption();
        addOption(allowScreenshotsOption, displayCategory);
        // Prevent-screenshots, in the privacy group, and allow-screenshots, in the display group,
        // are linked both ways across groups.
        preventScreenshotsOption.addLinkedOptions(allowScreenshotsOption);
        allowScreenshotsOption.addLinkedOptions(preventScreenshotsOption);

        addOption(new AllowTextSelectionOption(), displayCategory);
        addOption(new AllowSharingImagesOption(), displayCategory);
        // Kept in a field because onActivityResult writes the edited HTML straight into this
        // option's dialog value.
        addOption(mWelcomeMessageOption = new WelcomeMessageItem(), displayCategory);
        addOption(new ShowOnLockScreenItem(), displayCategory);
        addOption(new NoRelayoutOnRotationItem(), displayCategory);

        addOption(new WideColorGamutItem(), displayCategory);

        addOption(new DisableActivityTransitionsOption(), displayCategory);
        addOption(new DisableHardwareAccelerationOption(), displayCategory);

        PreferenceGroup navigationGroup = (PreferenceGroup) findPreference("screen_navigation_options");
        addPremiumNoticePreference(navigationGroup);
        PreferenceCategory navigationCategory = (PreferenceCategory) findPreference("category_navigation_options");

        addOption(new FloatingBackButton(), navigationCategory);
        final PressBackAgainToExit pressBackAgainToExitOption = new PressBackAgainToExit();
        addOption(pressBackAgainToExitOption, navigationCategory);
        final ConfirmExit confirmExitOption = new ConfirmExit();
        addOption(confirmExitOption, navigationCategory);
        // Press-back-again and confirm-exit are linked both ways.
        pressBackAgainToExitOption.addLinkedOptions(confirmExitOption);
        confirmExitOption.addLinkedOptions(pressBackAgainToExitOption);
        addOption(new LongPressBackAction(), navigationCategory);
        addOption(new BackAlwaysFinishes(), navigationCategory);
        addOption(new FingerprintTapAction(), navigationCategory);
        addOption(new FingerprintLongTapAction(), navigationCategory);

        final VolumeUpKeyAction upKeyActionOption = new VolumeUpKeyAction();
        addOption(upKeyActionOption, navigationCategory);
        final VolumeDownKeyAction downKeyActionOption = new VolumeDownKeyAction();
        addOption(downKeyActionOption, navigationCategory);
        final VolumeUpDownKeyAction upDownKeyActionOption = new VolumeUpDownKeyAction();
        addOption(upDownKeyActionOption, navigationCategory);
        // Each single-key volume action links to the combined up/down action, and the combined
        // action links back to both.
        upKeyActionOption.addLinkedOptions(upDownKeyActionOption);
        downKeyActionOption.addLinkedOptions(upDownKeyActionOption);
        upDownKeyActionOption.addLinkedOptions(upKeyActionOption);
        upDownKeyActionOption.addLinkedOptions(downKeyActionOption);

        addOption(new BringAppToFrontNotification(), navigationCategory);

        PreferenceGroup storageGroup = (PreferenceGroup) findPreference("screen_storage_options");
        addPremiumNoticePreference(storageGroup);
        PreferenceCategory storageCategory = (PreferenceCategory) findPreference("category_storage_options");

        addOption(new InstallToSdCardSetting(), storageCategory);
        addOption(new RedirectExternalStorageSetting(), storageCategory);
        addOption(new AllowBackupSetting(), storageCategory);
        // Kept in a field so onActivityResult can pass the picked data file to its import.
        addOption(mBundleAppDataOption = new BundleAppDataSetting(), storageCategory);
        addOption(new BundleObbSetting(), storageCategory);
        addOption(new PreserveExpansionFilesSetting(), storageCategory);
        addOption(new BundleFilesDirectoriesSetting(), storageCategory);
        addOption(new ClearCacheSetting(), storageCategory);
        addOption(new DisableSpaceManagementSetting(), storageCategory);
        // The export/import option is only offered up to KitKat, and the external storage sandbox
        // only below Nougat.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            addOption(new AppDataExportImportSetting(), storageCategory);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            addOption(new SandboxExternalStorageSetting(), storageCategory);
        }
        addOption(new AccessibleDataDirectorySetting(), storageCategory);

        PreferenceGroup launchingGroup = (PreferenceGroup) findPreference("screen_launching_options");
        addPremiumNoticePreference(launchingGroup);
        PreferenceCategory launchingCategory = (PreferenceCategory) findPreference("category_launching_options");

        addOption(new DisableWidgetsAction(), launchingCategory);
        final RemoveLauncherIconAction removeLauncherIconActionOption = new RemoveLauncherIconAction();
        addOption(removeLauncherIconActionOption, launchingCategory);
        final RemoveLauncherIconShortcutsAction removeLauncherIconShortcutsActionOption = new RemoveLauncherIconShortcutsAction();
        addOption(removeLauncherIconShortcutsActionOption, launchingCategory);
        removeLauncherIconActionOption.addLinkedOptions(removeLauncherIconShortcutsActionOption);
        addOption(new AutoStartItem(), launchingCategory);

        // Persistent app is linked both ways with no-background-services, and floating app links
        // to it.
        final PersistentAppAction persistentAppOption = new PersistentAppAction();
        addOption(persistentAppOption, launchingCategory);
        floatingAppOption.addLinkedOptions(persistentAppOption);
        floatingAppOption.addLinkedOptions(statusBarColorOption);

        final NoBackgroundServicesItem noBackgroundServicesOption = new NoBackgroundServicesItem();
        addOption(noBackgroundServicesOption, launchingCategory);
        noBackgroundServicesOption.addLinkedOptions(persistentAppOption);
        persistentAppOption.addLinkedOptions(noBackgroundServicesOption);

        addOption(new DisableAppDefaultsItem(), launchingCategory);
        addOption(new OpenLinksWithAction(), launchingCategory);
        addOption(new SecretDialerCodeAction(), launchingCategory);
        addOption(new DocumentLaunchModeItem(), launchingCategory);
        addOption(new QuickSettingsTileAction(), launchingCategory);

        addOption(new ConnectivityEventsItem(), launchingCategory);
        addOption(new DisableWakeLocksItem(), launchingCategory);
        addOption(new RequestIgnoreBatteryOptimizationsAction(), launchingCategory);
        addOption(new MakeHomeAppItem(), launchingCategory);
        addOption(new MakeCameraAppItem(), launchingCategory);
        addOption(new MakeAssistAppItem(), launchingCategory);
        addOption(new DeviceLockItem(), launchingCategory);
        addOption(new PenEventsAction(), launchingCategory);

        // Headphone events and no-background-services are linked both ways.
        final HeadphoneEventsItem headphoneEventsOption = new HeadphoneEventsItem();
        addOption(headphoneEventsOption, launchingCategory);
        noBackgroundServicesOption.addLinkedOptions(headphoneEventsOption);
        headphoneEventsOption.addLinkedOptions(noBackgroundServicesOption);

        addOption(new PowerEventsAction(), launchingCategory);
        addOption(new UsbEventsItem(), launchingCategory);
        addOption(new RequestAllPermissionsAction(), launchingCategory);

        PreferenceGroup networkingGroup = (PreferenceGroup) findPreference("screen_networking_options");
        addPremiumNoticePreference(networkingGroup);
        PreferenceCategory networkingCategory = (PreferenceCategory) findPreference("category_networking_options");

        final DisableMobileData disableMobileDataOption = new DisableMobileData();
        addOption(disableMobileDataOption, networkingCategory);
        final DisableBackgroundNetworking disableBackgroundNetworkingOption = new DisableBackgroundNetworking();
        addOption(disableBackgroundNetworkingOption, networkingCategory);
        final DisableAllNetworking disableAllNetworkingOption = new DisableAllNetworking();
        addOption(disableAllNetworkingOption, networkingCategory);
        final HostsBlocker hostsBlockerOption = new HostsBlocker();
        addOption(hostsBlockerOption, networkingCategory);
        final SocksProxy socksProxyOption = new SocksProxy();
        addOption(socksProxyOption, networkingCategory);
        final DisableClearTextNetworking disableClearTextNetworkingOption = new DisableClearTextNetworking();
        addOption(disableClearTextNetworkingOption, networkingCategory);
        final TrustAllCertificates trustAllCertificatesOption = new TrustAllCertificates();
        addOption(trustAllCertificatesOption, networkingCategory);
        // A single varargs call links disable-all-networking to the six other networking options;
        // none of them links back.
        disableAllNetworkingOption.addLinkedOptions(
                disableBackgroundNetworkingOption,
                disableMobileDataOption,
                socksProxyOption,
                disableClearTextNetworkingOption,
                hostsBlockerOption,
                trustAllCertificatesOption
        );

        PreferenceGroup tvWearGroup = (PreferenceGroup) findPreference("screen_android_tv_wear_os_options");
        // One premium notice covers the combined TV and Wear screen, so the Wear category below
        // gets no notice of its own.
        addPremiumNoticePreference(tvWearGroup);
        // android tv options
        PreferenceCategory tvCategory = (PreferenceCategory) findPreference("category_android_tv_options");
        final LeanbackLauncherSupport leanbackLauncherSupportOption = new LeanbackLauncherSupport();
        addOption(leanbackLauncherSupportOption, tvCategory);
        // Kept in a field for the banner image picker result, and linked both ways with leanback
        // launcher support.
        addOption(mLeanbackBannerImageOption = new LeanbackBannerImage(), tvCategory);
        leanbackLauncherSupportOption.addLinkedOptions(mLeanbackBannerImageOption);
        mLeanbackBannerImageOption.addLinkedOptions(leanbackLauncherSupportOption);
        addOption(new JoystickPointer(), tvCategory);
        addOption(new MarkAsGame(), tvCategory);
        addOption(new PictureInPictureSupport(), tvCategory);
        // The option to enable a TV version is offered only when IntentUtils.isTv reports that
        // this device is not a TV.
        if (!IntentUtils.isTv(context)) {
            addOption(new EnableTvVersion(), tvCategory);
        }

        // wear os options
        PreferenceCategory wearCategory = (PreferenceCategory) findPreference("category_wear_os_options");
        addOption(new DisableWatchApp(), wearCategory);
        addOption(new MakeWatchApp(), wearCategory);

        // Notifications
        PreferenceGroup notificationGroup = (PreferenceGroup) findPreference("screen_notification_options");
        addPremiumNoticePreference(notificationGroup);
        PreferenceCategory notificationsCategory = (PreferenceCategory) findPreference("category_notification_options");

        addOption(new NotificationBlockItem(), notificationsCategory);
        addOption(new QuietTimeItem(), notificationsCategory);

        final NotificationColorItem notificationColorOption = new NotificationColorItem();
        addOption(notificationColorOption, notificationsCategory);
        statusBarColorOption.addLinkedOptions(notificationColorOption);

        addOption(mNotificationSoundOption = new NotificationSoundItem(), notificationsCategory);
        addOption(new NotificationVibrationItem(), notificationsCategory);
        addOption(new NotificationTimeoutItem(), notificationsCategory);
        addOption(new NotificationSnoozeTimeout(), notificationsCategory);
        addOption(new HeadsUpNotificationsItem(), notificationsCategory);
        addOption(new LocalOnlyNotificationsItem(), notificationsCategory);
        addOption(new NoOngoingNotificationsItem(), notificationsCategory);
        addOption(new ShowNotificationTime(), notificationsCategory);
        addOption(new NotificationLightsItem(), notificationsCategory);
        addOption(new NotificationVisibilityItem(), notificationsCategory);
        addOption(new NotificationPriorityItem(), notificationsCategory);
        // Created only on API 23 and later. The field stays null otherwise, which is why its links
        // with remove-notification-icon are made only when it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addOption(mReplaceNotificationIconOption = new ReplaceNotificationIcon(), notificationsCategory);
        }
        final RemoveNotificationIcon removeNotificationIconOption = new RemoveNotificationIcon();
        addOption(removeNotificationIconOption, notificationsCategory);
        if (mReplaceNotificationIconOption != null) {
            mReplaceNotificationIconOption.addLinkedOptions(removeNotificationIconOption);
            removeNotificationIconOption.addLinkedOptions(mReplaceNotificationIconOption);
        }
        addOption(new RemoveNotificationActions(), notificationsCategory);
        addOption(new RemoveNotificationPeople(), notificationsCategory);
        addOption(new SimpleNotifications(), notificationsCategory);
        addOption(new NotificationCategoriesItem(), notificationsCategory);
        addOption(new NotificationTextReplacements(), notificationsCategory);
        addOption(new BlockToasts(), notificationsCategory);

        PreferenceGroup automationGroup = (PreferenceGroup) findPreference("screen_automation_options");
        addPremiumNoticePreference(automationGroup);
        PreferenceCategory automationCategory = (PreferenceCategory) findPreference("category_automation_options");

        addOption(new BrightnessItem(), automationCategory);
        addOption(new MuteOnStartItem(), automationCategory);
        addOption(new VolumeRockerLockerItem(), automationCategory);
        // The interruption filter option is added only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addOption(new InterruptionFilterItem(), automationCategory);
        }
        addOption(new WifiItem(), automationCategory);
        addOption(new BluetoothItem(), automationCategory);
        addOption(new AutoRotateItem(), automationCategory);
        addOption(new ClipboardItem(), automationCategory);
        addOption(new TaskerItem(), automationCategory);
        addOption(new AutoPressButtonsItem(), automationCategory);

        PreferenceGroup developerGroup = (PreferenceGroup) findPreference("screen_developer_options");
        addPremiumNoticePreference(developerGroup);
        PreferenceCategory developerCategory = (PreferenceCategory) findPreference("category_developer_options");

        addOption(new DebuggableItem(), developerCategory);
        addOption(new TestOnlyItem(), developerCategory);
        addOption(new LogcatViewer(), developerCategory);
        addOption(new StethoSupportItem(), developerCategory);
        addOption(new SharedPreferencesItem(), developerCategory);

        addOption(new VersionCodeItem(), developerCategory);
        addOption(new VersionNameItem(), developerCategory);
        addOption(new MinSdkItem(), developerCategory);
        addOption(new TargetSdkItem(), developerCategory);

        addOption(new SpoofAndroidVersion(), developerCategory);
        addOption(new SpoofBuildProps(), developerCategory);
        addOption(new LaunchFromBrowser(), developerCategory);
        addOption(new ValidFromDate(), developerCategory);
        addOption(new ValidUntilDate(), developerCategory);

        addOption(new ShowTouchesItem(), developerCategory);

        addOption(new AppInfoNotificationItem(), developerCategory);

        addOption(new LargeHeapSupport(), developerCategory);
        addOption(new InterpretedMode(), developerCategory);
        addOption(new SignAsSystemAppItem(), developerCategory);
        // Kept in a field for the certificate picker result.
        addOption(mCustomCertificateOption = new CustomCertificate(), developerCategory);
    }

    /**
     * Adds one option unless its DisabledFor annotation lists the original package. It then
     * records the option in the registry under its group key, builds its preference with the
     * shared callback and appends it. A new option also marks the sub-screen that holds its group.
     */
    private void addOption(BaseAction actionItem, PreferenceGroup preferenceGroup) {
        DisabledFor disabledFor = actionItem.getClass().getAnnotation(DisabledFor.class);
        // ArrayUtils.indexOf returns -1 when the name is absent, so only an exact match in the
        // annotation's packages skips the option.
        if (disabledFor != null && ArrayUtils.indexOf(disabledFor.packages(), mOriginalPackageName) != -1) {
            return;
        }

        final String preferenceGroupKey = preferenceGroup.getKey();
        OptionRegistry optionRegistry = mOptions;

        // Each group's list is created the first time an option is added to it and keeps the order
        // in which options were added.
        List<BaseAction> actions = optionRegistry.optionsByGroup.get(preferenceGroupKey);
        if (actions == null) {
            actions = new ArrayList<>();
            optionRegistry.optionsByGroup.put(preferenceGroupKey, actions);
        }

        actions.add(actionItem);

        PreferenceHelper.addPreference(actionItem.createPreference(mOptionCallback), preferenceGroup);

        if (actionItem.isNew()) {
            try {
                // find screen for category
                final String screenKey = preferenceGroup.getKey().replace("category_", "screen_");
                // A screen is found by the naming convention that maps "category_x" to "screen_x",
                // for example category_privacy_options to screen_privacy_options. When no screen
                // has that key, the group's parent screen is searched for instead.
                PreferenceScreen screen = (PreferenceScreen) findPreference(screenKey);
                if (screen == null) {
                    screen = (PreferenceScreen) PreferenceHelper.findParent(getPreferenceScreen(), preferenceGroup);
                }
                // Only screens titled from a resource get the indicator. Setting a CharSequence
                // title clears the title resource id, so a screen holding several new options is
                // highlighted once.
                if (screen != null && screen.getTitleRes() != 0) {
                    screen.setTitle(addNewOptionIndicator(screen.getTitle()));
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Also reached by options through the IconRenderer, so every new-option marker uses the same
     * MessageHelper.highlightTitle styling.
     */
    public CharSequence addNewOptionIndicator(CharSequence title) {
        return MessageHelper.highlightTitle(getContext(), title);
    }

    /**
     * if it's not premium add notice preference with a notice about the subscription
     *
     * @param preferenceGroup
     */
    protected void addPremiumNoticePreference(PreferenceGroup preferenceGroup) {
        // Notices use order -1, so within a group they sit above options that use the default
        // order. They are added only for non-premium users and only when the group was found.
        if (!mPremium && preferenceGroup != null) {
            Context context = getActivity();
            Preference notice = new NonClickablePreference(context);
            notice.setOrder(-1);
            notice.setSummary(R.string.dup_0x7f0a00b9);
            PreferenceHelper.addPreference(notice, preferenceGroup);
        }
    }

    /**
     * Builds the detail layout instead of the plain list. Without app info it falls back to the
     * base list and leaves all app fields unset. Otherwise it fills the app fields, inflates the
     * layout, loads the settings, draws the glowing icon, sets the title and version, sets up the
     * FAB, settings and star buttons, and logs analytics. It returns the list view inside the
     * inflated layout.
     */
    @Override
    @SuppressLint("InflateParams")
    public ListView inflateListView() {
        ApplicationInfo appInfo = getApplicationInfo();

        if (appInfo == null) {
            mView = super.inflateListView();
            return (ListView) mView;
        }

        MainActivity context = (MainActivity) getActivity();
        mName = appInfo.name;
        mVersionCode = getApplicationInfoHolder().versionCode;
        mVersionName = getApplicationInfoHolder().getVersionName(context);
        mPackageName = appInfo.packageName;
        mOriginalPackageName = AppSettings.getOriginalPackageName(appInfo);
        mApkFilePath = appInfo.publicSourceDir;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mPreferences = new SharedPreferencesWrapper(preferences);

        mView = LayoutInflater.from(context).inflate(R.layout.dup_0x7f040059, null, false);
        mView.setTag(R.id.dup_0x7f11001a, this);

        // The settings are loaded here already, so the initCloneSettings call in addPreferences
        // only reapplies the package defaults.
        initCloneSettings();

        try {
            ImageView icon = (ImageView) mView.findViewById(R.id.dup_0x7f110087);
            PackageUtils.init();
            mApplicationIcon = BitmapUtils.toBitmap(getApplicationIcon());

            Bitmap bitmap = mApplicationIcon;
            // The glow takes 8 dp on each side, so the new bitmap grows by twice that. For
            // example, at 3 pixels per dp shadowWidth is 24 px and a 216 × 216 icon becomes 264 ×
            // 264.
            int shadowWidth = ViewUtils.dpToPx(context, 8.0F);
            Bitmap shadowBitmap = Bitmap.createBitmap(
                    bitmap.getWidth() + shadowWidth * 2,
                    bitmap.getHeight() + shadowWidth * 2,
                    Bitmap.Config.ARGB_8888);
            Canvas shadowCanvas = new Canvas(shadowBitmap);
            Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Semi-transparent white. The OUTER blur draws only outside the icon's alpha shape;
            // the alpha mask is drawn first and the real icon on top, both offset by shadowWidth
            // so they sit centred.
            shadowPaint.setColor(0x80FFFFFF);
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowWidth, BlurMaskFilter.Blur.OUTER));
            shadowCanvas.drawBitmap(bitmap.extractAlpha(), shadowWidth, shadowWidth, shadowPaint);
            shadowCanvas.drawBitmap(bitmap, shadowWidth, shadowWidth, null);

            icon.setImageBitmap(shadowBitmap);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        TextView title = (TextView) mView.findViewById(R.id.dup_0x7f110101);
        title.setText(mName);

        // Starts with the version name; tapping the text switches to the package name and back.
        showVersionName((TextView) mView.findViewById(R.id.dup_0x7f110102), false);

        ImageButton fabButton = (ImageButton) mView.findViewById(R.id.dup_0x7f1100ff);
        int fabButtonIcon = getFabButtonIcon();
        // A zero icon from getFabButtonIcon means no FAB. INVISIBLE keeps the button's space in
        // the layout, unlike GONE.
        if (fabButtonIcon != 0) {
            fabButton.setImageResource(fabButtonIcon);
            fabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFabButtonClicked();
                }
            });
        } else {
            fabButton.setVisibility(View.INVISIBLE);
        }

        // Enables the options menu so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);

        addSettingsButton();
        addStarButton();

        Bundle arguments = getArguments();
        // The app-selected event is logged only when the selection did not come from the
        // auto_select argument.
        if (arguments == null || !arguments.getBoolean("auto_select", false)) {
            AnalyticsEvents.logAppSelected(mOriginalPackageName);
        }

        return (ListView) mView.findViewById(android.R.id.list);
    }

    protected void onFabButtonClicked() {
    }

    protected int getFabButtonIcon() {
        return 0;
    }

    protected void addSettingsButton() {
        View button = mView.findViewById(R.id.dup_0x7f1100da);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsPopupMenu(view);
            }
        });
    }

    /**
     * Adds a star button to the header. The starred set is read once when the button is created;
     * each click changes that same set, writes it through AppSettings, swaps the icon, shows a
     * message, refreshes the master list and plays an animation. Exceptions in the click are
     * logged.
     */
    protected void addStarButton() {
        final Set<String> starredPackages = AppSettings.getStarredPackages(PreferenceManager.getDefaultSharedPreferences(getContext()));
        ViewGroup layout = (ViewGroup) mView.findViewById(R.id.dup_0x7f1100b5);
        FragmentActivity context = getActivity();
        final ImageView starButton = new ImageView(context);
        starButton.setImageResource(R.drawable.dup_0x7f02016a);
        starButton.setId(R.id.dup_0x7f110019);
        // Focus moves down to the FAB and right to the settings button when navigating with a
        // D-pad or keyboard.
        starButton.setNextFocusDownId(R.id.dup_0x7f1100ff);
        starButton.setNextFocusRightId(R.id.dup_0x7f1100da);
        ViewUtils.setPaddingDp(starButton, 16.0F);
        layout.addView(starButton);
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Animation animation;
                    if (starredPackages.contains(mPackageName)) {
                        starredPackages.remove(mPackageName);
                        AppSettings.setStarredPackages(mPreferences, starredPackages);
                        starButton.setImageResource(R.drawable.dup_0x7f02016a);
                        MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a0246);
                        onStarredAppsChanged();
                        animation = AnimationUtils.loadAnimation(getContext(), R.anim.dup_0x7f050019);
                    } else {
                        starredPackages.add(mPackageName);
                        AppSettings.setStarredPackages(mPreferences, starredPackages);
                        starButton.setImageResource(R.drawable.dup_0x7f02016b);
                        MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a0245);
                        onStarredAppsChanged();
                        animation = AnimationUtils.loadAnimation(getContext(), R.anim.dup_0x7f05001a);
                    }

                    starButton.startAnimation(animation);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        });

        // The initial icon reflects whether the package is already starred.
        if (starredPackages.contains(mPackageName)) {
            starButton.setImageResource(R.drawable.dup_0x7f02016b);
        }
    }

    /**
     * Asks the master fragment to reload its data after the starred set changes. Without a holder
     * it does nothing, and a failed cast is logged.
     */
    protected void onStarredAppsChanged() {
        try {
            MasterDetailHolder masterDetailHelper = getMasterDetailFragment();
            if (masterDetailHelper != null) {
                MyMasterFragment master = (MyMasterFragment) masterDetailHelper.masterFragment;
                master.updateData();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * The rectangle is cleared before measuring again, because updatePreferenceScreenRect only
     * keeps a larger size and would otherwise ignore a smaller one after rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mPreferenceScreenRect = null;
        updatePreferenceScreenRect();
    }

    /**
     * Takes settings from outside. In individual mode it keeps the current clone number, so
     * loading a file does not move the settings to another number's key. A custom package name
     * whose length differs from mPackageName is cleared, for example an 18-character custom name
     * with a 20-character package. It then rebuilds the screen.
     */
    private void setCloneSettingsMaybeKeepCloneNumber(CloneSettings cloneSettings) {
        int cloneNumber = mCloneSettings.cloneNumber;
        mCloneSettings = cloneSettings;

        if (getIndividualCloneSettings()) {
            mCloneSettings.cloneNumber = cloneNumber;
        }

        if (!TextUtils.isEmpty(mCloneSettings.customPackageName) &&
                mCloneSettings.customPackageName.length() != mPackageName.length()) {
            Log.i(TAG, "setCloneSettingsMaybeKeepCloneNumber; resetting custom package...");
            mCloneSettings.customPackageName = null;
        }

        onCloneSettingsLoaded();
    }

    /**
     * Must leave mCloneSettings non-null, because initCloneSettings applies defaults to it right
     * after the call.
     */
    protected abstract void loadCloneSettings();

    protected abstract void saveCloneSettings();

    /**
     * Loads only once per instance, while the package defaults are applied again on every call.
     */
    private void initCloneSettings() {
        if (mCloneSettings == null) {
            loadCloneSettings();
        }
        setDefaults(mCloneSettings);
    }

    /**
     * Any exception from AppSettings.getNewPackageName is logged and turned into an empty result.
     */
    @NonNull
    private String getNewPackageName() {
        try {
            return AppSettings.getNewPackageName(getContext(), mPackageName, mCloneSettings);
        } catch (Exception e) {
            Log.w(TAG, e);
            return "";
        }
    }

    /**
     * Builds the storage key as baseKey followed by the package name, plus ":" and the clone
     * number in individual mode. For example, base "s_", package "a.b", individual with number 3
     * gives "s_a.b:3". Before mCloneSettings exists, the remembered number, or 1, is used.
     */
    @NonNull
    private String getSettingsKey(String baseKey) {
        String settingsKey = baseKey + mPackageName;

        if (getIndividualCloneSettings()) {
            int cloneNumber = mCloneSettings != null ?
                    mCloneSettings.cloneNumber : getIndividualCloneSettingsLastCloneNumber();
            settingsKey += ":" + cloneNumber;
        }
        return settingsKey;
    }

    /**
     * Loads the stored object when the key exists. Otherwise, or when reading throws, it uses the
     * defaults and copies their assets into this fragment's asset provider. A failed asset copy is
     * only logged, so the settings can still load without their assets.
     */
    protected void loadCloneSettingsPreferences(String baseKey) {
        try {
            String settingsKey = getSettingsKey(baseKey);

            if (mPreferences.contains(settingsKey)) {
                mCloneSettings = mPreferences.getObject(settingsKey, new CloneSettings());
                return;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        CloneSettingsWithAssets defaultCloneSettingsWithAssets = getDefaultCloneSettingsWithAssets();
        mCloneSettings = defaultCloneSettingsWithAssets.cloneSettings;
        try {
            getAssetProvider().copyFrom(defaultCloneSettingsWithAssets.assetProvider);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Written with apply, so the write to disk happens in the background after this returns.
     */
    protected void saveCloneSettingsPreferences(String baseKey) {
        String settingsKey = getSettingsKey(baseKey);
        mPreferences.editor().putObject(settingsKey, mCloneSettings).apply();
    }

    /**
     * Null until addPreferences has run.
     */
    public OptionRegistry getOptions() {
        return mOptions;
    }

    /**
     * Package-specific defaults are chosen by the original package name, not the installed one.
     */
    protected void setDefaults(CloneSettings cloneSettings) {
        cloneSettings.setPackageDefaults(mOriginalPackageName);
    }

    /**
     * Returns a new DefaultAssetProvider on every call; subclasses may return a provider tied to
     * their own storage.
     */
    @NonNull
    public AssetProvider getAssetProvider() {
        return new DefaultAssetProvider();
    }

    private CloneSettingsWithAssets getDefaultCloneSettingsWithAssets() {
        return getDefaultCloneSettingsWithAssets(true, null);
    }

    /**
     * Looks up defaults in order: first the user's defaults for this package (key "DEFAULT_" plus
     * the package name), then the user's general "DEFAULT" entry, then a fresh CloneSettings with
     * a new DefaultAssetProvider. When loadCustomDefaultSettings is false it goes straight to the
     * fresh settings. The flag is set before loading, so it stays true even when the load throws
     * and the next source is tried.
     */
    private CloneSettingsWithAssets getDefaultCloneSettingsWithAssets(
            boolean loadCustomDefaultSettings,
            AtomicBoolean loadedCustomCloneSettings) {
        if (loadCustomDefaultSettings) {
            CloneSettingsRepository cloneSettingsRepository =
                    CloneSettingsRepository.getInstance(getContext());
            final String packageDefaultsKey = "DEFAULT_" + mPackageName;

            if (cloneSettingsRepository.hasCloneSettings(packageDefaultsKey)) {
                // if user has defined default settings for this package, then load it
                try {
                    if (loadedCustomCloneSettings != null) {
                        loadedCustomCloneSettings.set(true);
                    }
                    return cloneSettingsRepository.loadCloneSettings(packageDefaultsKey);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }

            if (cloneSettingsRepository.hasCloneSettings("DEFAULT")) {
                // use the user's general default settings
                try {
                    if (loadedCustomCloneSettings != null) {
                        loadedCustomCloneSettings.set(true);
                    }
                    return cloneSettingsRepository.loadCloneSettings("DEFAULT");
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        }

        CloneSettings cloneSettings = new CloneSettings();
        AssetProvider assetProvider = new DefaultAssetProvider();
        return new CloneSettingsWithAssets(cloneSettings, assetProvider);
    }

    /**
     * Tells whether the current settings equal what a reset would produce: the same default
     * source, with custom defaults used only for premium users, plus the package defaults and, in
     * individual mode, the current clone number. Any exception gives false. The settings menu uses
     * the result to enable the reset item.
     */
    private boolean isCloneSettingsEmpty() {
        try {
            CloneSettingsWithAssets defaultCloneSettingsWithAssets =
                    getDefaultCloneSettingsWithAssets(mPremium, null);

            setDefaults(defaultCloneSettingsWithAssets.cloneSettings);
            if (getIndividualCloneSettings()) {
                defaultCloneSettingsWithAssets.cloneSettings.cloneNumber = mCloneSettings.cloneNumber;
            }
            return mCloneSettings.equals(defaultCloneSettingsWithAssets.cloneSettings);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        return false;
    }

    /**
     * Registration here pairs with the unregistration in onStop; failures in either are ignored.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(mPurchaseSuccessfulReceiver, new IntentFilter("action.PURCHASE_SUCCESSFUL"));
        } catch (Exception ignore) {
        }
    }

    /**
     * A successful purchase rebuilds the screen, and addPreferences then recomputes mPremium and
     * the premium notices.
     */
    private BroadcastReceiver mPurchaseSuccessfulReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                onCloneSettingsLoaded();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    };

    /**
     * Refreshes the spoofed-location option; before addPreferences has run the field is null and
     * the resulting exception is ignored. In a single-pane layout it also opens the shared
     * LoadingDialog when none is open.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            mSpoofLocationOption.update(true);
        } catch (Exception ignore) {
        }

        if (sOrientationLock == null) {
            try {
                MasterDetailHolder masterDetailHelper = getMasterDetailFragment();

                if (masterDetailHelper != null && !masterDetailHelper.isDualPane()) {
                    FragmentActivity activity = getActivity();

                    sOrientationLock = new LoadingDialog(activity);
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Saves the settings each time the fragment stops, closes the shared LoadingDialog and stops
     * listening for purchases.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            saveCloneSettings();
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        if (sOrientationLock != null) {
            sOrientationLock.close();
            sOrientationLock = null;
        }

        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPurchaseSuccessfulReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * Delivers picker results by request code: the three settings-file codes first, then each
     * option that started a picker. It ignores results after detach. Only RESULT_OK results are
     * routed; everything else and unknown codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOAD_SETTINGS_FILE) {
                loadSettingsFile(data);
                return;
            }
            if (requestCode == REQUEST_CODE_LOAD_SETTINGS_CLONED_APK_FILE) {
                loadSettingsClonedApkFile(data);
                return;
            }
            if (requestCode == REQUEST_CODE_SAVE_SETTINGS) {
                saveSettings(data);
                return;
            }
            if (requestCode == ReplaceLauncherIconItem.REQUEST_CODE) {
                mReplaceIconOption.iconChooser.onActivityResult(data);
                return;
            }
            if (requestCode == SpoofLocation.REQUEST_CODE) {
                mSpoofLocationOption.onActivityResult(data);
                return;
            }
            if (requestCode == CustomCertificate.REQUEST_CODE) {
                mCustomCertificateOption.onActivityResult(data);
                return;
            }
            if (requestCode == BundleAppDataSetting.REQUEST_CODE) {
                mBundleAppDataOption.importAppData(data);
                return;
            }
            if (requestCode == WelcomeMessageItem.REQUEST_CODE) {
                try {
                    // The returned HTML is written straight into the welcome message option's
                    // dialog value; a failure is logged under that option's tag.
                    mWelcomeMessageOption.dialog.value.html = data.getStringExtra("html");
                } catch (Exception e) {
                    Log.w(WelcomeMessageItem.TAG, e);
                }
                return;
            }
            if (requestCode == ChangeDefaultFontOption.REQUEST_CODE) {
                mChangeDefaultFontOption.onActivityResult(data);
                return;
            }
            if (requestCode == NotificationSoundItem.REQUEST_CODE) {
                mNotificationSoundOption.importSound(data);
                return;
            }
            if (requestCode == ReplaceNotificationIcon.REQUEST_CODE) {
                mReplaceNotificationIconOption.iconChooser.onActivityResult(data);
                return;
            }
            if (requestCode == LeanbackBannerImage.REQUEST_CODE) {
                mLeanbackBannerImageOption.onImagePicked(data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null when there is no master/detail holder, which makes inflateListView fall back to the
     * plain list.
     */
    protected ApplicationInfo getApplicationInfo() {
        AppInfoHolder applicationInfoHolder = getApplicationInfoHolder();
        return applicationInfoHolder != null ? applicationInfoHolder.getApplicationInfo(getContext()) : null;
    }

    /**
     * The icon is requested at 72 dp, the same size getPreviewIcon scales previews to.
     */
    protected Drawable getApplicationIcon() {
        AppInfoHolder applicationInfoHolder = getApplicationInfoHolder();
        return applicationInfoHolder != null
                ? applicationInfoHolder.loadIcon(getActivity(), ViewUtils.dpToPx(getContext(), 72.0F)) : null;
    }

    /**
     * The holder's selected item is cast to AppInfoHolder, so every master list this fragment is
     * used with must hold that type.
     */
    protected AppInfoHolder getApplicationInfoHolder() {
        MasterDetailHolder masterDetailHelper = getMasterDetailFragment();
        return masterDetailHelper != null ? (AppInfoHolder) masterDetailHelper.selectedItem : null;
    }

    /**
     * Get master/detail holder
     *
     * @return the holder matching this fragment's tag, or null
     */
    public MasterDetailHelper<?, ?> getMasterDetailFragment() {
        // The fragment tag is matched by prefix against the simple names of the four master
        // fragment classes, for example a tag starting with "ClonedApksMasterFragment" selects the
        // cloned-APKs tab. Null is returned without a tag, without an activity, or when no prefix
        // matches.
        String tag = getTag();

        if (tag != null) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                if (tag.startsWith(OriginalAppsMasterFragment.class.getSimpleName())) {
                    return activity.originalAppsTab;
                } else if (tag.startsWith(OriginalApksMasterFragment.class.getSimpleName())) {
                    return activity.originalApksTab;
                } else if (tag.startsWith(ClonedAppsMasterFragment.class.getSimpleName())) {
                    return activity.clonedAppsTab;
                } else if (tag.startsWith(ClonedApksMasterFragment.class.getSimpleName())) {
                    return activity.clonedApksTab;
                }
            }
        }

        return null;
    }

    /**
     * Builds a preview from the base icon. A replacement launcher icon asset is used when
     * replaceLauncherIcon is set, decoded at up to 512 × 512; otherwise an icon from the preferred
     * icon pack is used when one is set. Either falls back to the base icon when it yields
     * nothing. The result is flipped as requested and scaled to 72 dp.
     */
    private Bitmap getPreviewIcon(CloneSettings cloneSettings) {
        if (mApplicationIcon != null) {
            Context context = getContext();
            Bitmap icon = mApplicationIcon;

            if (cloneSettings.replaceLauncherIcon) {
                Bitmap replacementBitmap = BitmapLoader.load(
                        new InputStreamProvider() {
                            @Override
                            public InputStream open() {
                                return getAssetProvider().getInputStream(AssetProvider.AssetKey.LAUNCHER_ICON);
                            }
                        }, 512, 512);
                if (replacementBitmap != null) {
                    icon = replacementBitmap;
                }
            } else {
                String preferredPackage = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("preferred_icon_pack_package_name", null);
                if (!TextUtils.isEmpty(preferredPackage)) {
                    Bitmap replacementBitmap = AppSettings.getIconPackIcon(context, preferredPackage, mPackageName);
                    if (replacementBitmap != null) {
                        icon = replacementBitmap;
                    }
                }
            }

            if (cloneSettings.flipIcon || cloneSettings.flipIconVertically) {
                Matrix flipMatrix = new Matrix();
                // A scale of -1 mirrors an axis: -1, 1 flips horizontally, 1, -1 vertically, and
                // both together turn the icon by 180 degrees.
                flipMatrix.preScale(cloneSettings.flipIcon ? -1 : 1, cloneSettings.flipIconVertically ? -1 : 1);
                icon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), flipMatrix, false);
            }

            int ICON_SIZE = ViewUtils.dpToPx(context, 72.0F);
            return IconScaler.scale(icon, ICON_SIZE, ICON_SIZE);
        } else {
            ToastUtils.show(R.string.dup_0x7f0a01b8);
        }

        return null;
    }

    /**
     * Covers the detail fragment plus the main preferences view directly above it. The top is
     * moved up by that view's height and the height grows by the same amount. Example: fragment at
     * (400, 300), 800 × 1000, main view 200 high gives Rect(400, 100, 1200, 1300). It throws when
     * either view is missing.
     */
    @NonNull
    private Rect getPreferenceScreenRect() {
        View mainPreferencesView = getActivity().findViewById(R.id.dup_0x7f1100c6);
        View appFragment = getActivity().findViewById(R.id.dup_0x7f1100c7);
        int[] location = new int[2];
        appFragment.getLocationOnScreen(location);
        int mainFragmentLeft = location[0];
        int preferencesY = location[1] - mainPreferencesView.getHeight();
        int width = appFragment.getWidth();
        int height = appFragment.getHeight() + mainPreferencesView.getHeight();

        return new Rect(mainFragmentLeft, preferencesY, mainFragmentLeft + width, preferencesY + height);
    }

    /**
     * The version code is shown only when coming back from the package name view, for example "2.1
     * (45)" after one round trip, and just "2.1" at first.
     */
    @SuppressLint("SetTextI18n")
    private void showVersionName(final TextView packageNameView, final boolean showVersionCode) {
        packageNameView.setText(mVersionName + (
                showVersionCode ? " (" + getApplicationInfoHolder().versionCode + ")" : ""));
        packageNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPackageName(packageNameView);
            }
        });
    }

    /**
     * Together with showVersionName this forms a two-state toggle: each handler replaces the click
     * listener with the one for the other state.
     */
    private void showPackageName(final TextView packageNameView) {
        packageNameView.setText(mPackageName);
        packageNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVersionName(packageNameView, true);
            }
        });
    }

    /**
     * Only direct children that are PreferenceScreens get the listener; deeper screens are not
     * visited.
     */
    private void resizePreferenceScreensWhenOpened(PreferenceGroup preferenceGroup) {
        int preferencesCount = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < preferencesCount; ++i) {
            Preference preference = preferenceGroup.getPreference(i);
            if (preference instanceof PreferenceScreen) {
                final PreferenceScreen preferenceScreen = (PreferenceScreen) preference;

                resizePreferenceScreenWhenOpened(preferenceScreen);
            }
        }
    }

    /**
     * On a sub-screen click it logs the screen name with the "screen_" prefix removed, for example
     * screen_privacy_options logs as privacy_options. When the screen has a dialog, it makes the
     * main toolbar act as that dialog's toolbar and places the dialog over the detail area.
     * Returning false leaves the default click handling in place.
     */
    private void resizePreferenceScreenWhenOpened(final PreferenceScreen screen) {
        screen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String key = preference.getKey();
                if (key != null) {
                    AnalyticsEvents.logScreen(
                            key.startsWith("screen_") ? key.substring(7) : key,
                            mOriginalPackageName
                    );
                }
                final Dialog dialog = screen.getDialog();

                if (dialog != null) {
                    try {
                        final Activity activity = getActivity();
                        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.dup_0x7f1100b5);
                        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.dup_0x7f1100c3);

                        final ToolbarNavigationHelper navigationHelper = new ToolbarNavigationHelper(toolbar, drawer) {
                            @Override
                            public void close() {
                                dialog.dismiss();
                            }
                        };

                        // The toolbar changes are posted to run after the current message. The
                        // current icon, title, navigation listener and drawer lock modes are saved
                        // first so the dismiss listener can restore them.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String title = BaseAction.toPlainString(screen.getTitle());
                                navigationHelper.savedNavigationIcon = navigationHelper.toolbar.getNavigationIcon();
                                navigationHelper.toolbar.setNavigationIcon(R.drawable.dup_0x7f0200ba);
                                navigationHelper.savedTitle = navigationHelper.toolbar.getTitle();
                                navigationHelper.toolbar.setTitle(title);
                                try {
                                    // The navigation button and menu view are private fields of
                                    // the toolbar and are read by reflection. If they cannot be
                                    // read, the failure is logged and that part of the restyling
                                    // is skipped.
                                    Field navButtonField = navigationHelper.toolbar.getClass().getDeclaredField("mNavButtonView");
                                    navButtonField.setAccessible(true);
                                    navigationHelper.savedNavigationClickListener =
                                            ViewUtils.getOnClickListener((View) navButtonField.get(navigationHelper.toolbar));
                                    navigationHelper.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            navigationHelper.close();
                                        }
                                    });
                                } catch (Exception e) {
                                    Log.w(ToolbarNavigationHelper.TAG, e);
                                }
                                try {
                                    Field menuViewField = navigationHelper.toolbar.getClass().getDeclaredField("mMenuView");
                                    menuViewField.setAccessible(true);
                                    ((View) menuViewField.get(navigationHelper.toolbar)).setVisibility(View.GONE);
                                } catch (Exception e) {
                                    Log.w(ToolbarNavigationHelper.TAG, e);
                                }
                                // Both drawers are locked closed while the sub-screen is open; the
                                // saved modes are restored on dismiss.
                                if (navigationHelper.drawerLayout != null) {
                                    navigationHelper.savedLeftLockMode = navigationHelper.drawerLayout.getDrawerLockMode(Gravity.LEFT);
                                    navigationHelper.savedRightLockMode = navigationHelper.drawerLayout.getDrawerLockMode(Gravity.RIGHT);
                                    navigationHelper.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                }
                            }
                        });

                        // Measured lazily when the first sub-screen opens before any measurement
                        // has succeeded.
                        if (mPreferenceScreenRect == null) {
                            updatePreferenceScreenRect();
                        }

                        final Window window = dialog.getWindow();
                        if (window != null) {
                            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach
                            // the windows behind it.
                            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                            window.setBackgroundDrawableResource(R.drawable.dup_0x7f020082);

                            try {
                                ListView listView =
                                        (ListView) ViewUtils.findViewsOfType(window.getDecorView(), ListView.class).get(0);
                                int maxPrefsWidth = ViewUtils.dpToPx(window.getContext(), 720.0F);
                                int prefsWidth = mPreferenceScreenRect.width();
                                // Centres the content at a width of at most 720 dp. For example, a
                                // 1600 px rectangle with 720 dp = 1440 px gives 80 px of padding
                                // on each side; a narrower rectangle gives a negative value,
                                // clamped to 0.
                                int padding = (prefsWidth - maxPrefsWidth) / 2;
                                if (padding < 0) {
                                    padding = 0;
                                }
                                int elevation = 0;
                                // Before Lollipop, 16 dp of vertical padding is added; from
                                // Lollipop on it stays 0.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    elevation = ViewUtils.dpToPx(window.getContext(), 16.0F);
                                }
                                listView.setPadding(padding, elevation, padding, elevation);

                                // remember the clicked preference view
                                final AdapterView.OnItemClickListener onItemClickListener =
                                        listView.getOnItemClickListener();
                                // Wraps the dialog list's click listener in the same way
                                // bindPreferences does for the main list, so options inside
                                // sub-screens also see their own row in mClickedPreferenceView.
                                if (onItemClickListener != null) {
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            mClickedPreferenceView = view;

                                            onItemClickListener.onItemClick(parent, view, position, id);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.w(TAG, e);
                            }

                            // LEFT | TOP gravity makes x and y absolute offsets, so the window
                            // lands exactly on the computed rectangle.
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.x = mPreferenceScreenRect.left;
                            params.y = mPreferenceScreenRect.top;
                            params.width = mPreferenceScreenRect.width();
                            params.height = mPreferenceScreenRect.height();
                            params.gravity = Gravity.LEFT | Gravity.TOP;
                            window.setAttributes(params);
                        }

                        // Restores the title, icon, navigation listener, menu visibility and
                        // drawer lock modes saved when the screen opened.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                navigationHelper.toolbar.setTitle(navigationHelper.savedTitle);
                                navigationHelper.toolbar.setNavigationIcon(navigationHelper.savedNavigationIcon);
                                navigationHelper.toolbar.setNavigationOnClickListener(navigationHelper.savedNavigationClickListener);
                                try {
                                    Field menuViewField = navigationHelper.toolbar.getClass().getDeclaredField("mMenuView");
                                    menuViewField.setAccessible(true);
                                    ((View) menuViewField.get(navigationHelper.toolbar)).setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Log.w(ToolbarNavigationHelper.TAG, e);
                                }
                                if (navigationHelper.drawerLayout != null) {
                                    navigationHelper.drawerLayout.setDrawerLockMode(navigationHelper.savedLeftLockMode, Gravity.LEFT);
                                    navigationHelper.drawerLayout.setDrawerLockMode(navigationHelper.savedRightLockMode, Gravity.RIGHT);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Keeps the larger size: the new rectangle replaces the old one when none is set or when it is
     * wider or taller. For example, old 800 × 1000 and new 800 × 1200 are replaced. Any failure,
     * such as views not found yet, is ignored.
     */
    private void updatePreferenceScreenRect() {
        try {
            Rect newPreferenceScreenRect = getPreferenceScreenRect();

            if (mPreferenceScreenRect == null || mPreferenceScreenRect.width() < newPreferenceScreenRect.width()
                    || mPreferenceScreenRect.height() < newPreferenceScreenRect.height()) {
                mPreferenceScreenRect = newPreferenceScreenRect;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Measures when the fragment attaches and again 1000 ms later through mHandler; the grow-only
     * rule keeps whichever measurement is larger.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        updatePreferenceScreenRect();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePreferenceScreenRect();
            }
        }, 1000);
    }

    @Override
    public void bindPreferences() {
        super.bindPreferences();

        // remember the clicked preference view
        final ListView listView = getListView();
        // Wraps the existing item-click listener so each tapped row is remembered before normal
        // handling runs. Nothing is wrapped when no listener is set.
        if (listView != null) {
            final AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
            if (listener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mClickedPreferenceView = view;

                        listener.onItemClick(parent, view, position, id);
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back, and the item is still passed on to the base class.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cloning goes through two gates: checkCloningAllowed, then checkOptions, which may ask for
     * confirmation. Only then does the runnable create a notifier and start AppCloner with the app
     * info, the current settings and the asset provider. A failure to start shows an error.
     */
    protected void onCloneApp() {
        if (!checkCloningAllowed()) {
            return;
        }

        checkOptions(new Runnable() {
            @Override
            public void run() {
                MainActivity context = (MainActivity) getActivity();
                if (context == null) {
                    return;
                }
                try {
                    CloneNotifier appClonerNotifier = new CloneNotifier(context);
                    new AppCloner(
                            context,
                            appClonerNotifier,
                            getApplicationInfo(),
                            mCloneSettings,
                            getAssetProvider()).start();
                } catch (Exception e) {
                    Log.w(TAG, e);
                    MessageHelper.showError(getActivity(), R.string.dup_0x7f0a02a8, e);
                }
            }
        });
    }

    /**
     * Disallow cloning if the app is not premium and the app is in the premium-only list
     *
     * @return true if cloning is allowed, false otherwise
     * @see #PREMIUM_VERSION_PACKAGE_NAMES
     */
    private boolean checkCloningAllowed() {
        // Only non-premium users are checked against the premium list. A listed package whose
        // cutoff is not after this app's first install is refused: either because AppIssues
        // forbids cloning for that version, or after a purchase dialog that includes any known
        // problems. Otherwise the answer comes from AppCloner.showBlockedDialog. An exception lets
        // cloning go ahead.
        try {
            MainActivity context = (MainActivity) getActivity();
            if (!mPremium) {
                PackageInfo appClonerPackage = PackageUtils.getOwnPackageInfo(context);

                // Without its own package info the install time counts as 0, so only cutoffs of 0
                // match.
                long installTimestamp = appClonerPackage != null ? appClonerPackage.firstInstallTime : 0L;
                Long banDate = PREMIUM_VERSION_PACKAGE_NAMES.get(mPackageName);

                Log.i(TAG, "checkCloningAllowed; installTimestamp: " + installTimestamp + ", timestamp: " + banDate);

                if (banDate != null && banDate <= installTimestamp) {
                    AppIssues issues = AppIssues.getInstance(context);

                    if (issues.disallowCloning(mPackageName, mVersionCode)) {
                        return false;
                    }

                    String purchaseMessage = context.getString(R.string.dup_0x7f0a0084, mName);
                    String knownProblems = issues.getKnownProblemsString(mPackageName, mVersionCode, mName);

                    if (!TextUtils.isEmpty(knownProblems)) {
                        purchaseMessage += "\n\n" + knownProblems;
                    }

                    purchaseMessage = purchaseMessage.replaceAll("(\\d)\\.", "$1\u200b.");

                    context.showPurchaseInfoDialog(purchaseMessage, false);
                    return false;
                }
            }

            return AppCloner.showBlockedDialog(context, mPackageName, mName);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return true;
    }

    /**
     * Checks the selected options before cloning
     */
    private void checkOptions(final Runnable runnable) {
        // Stops at the first problem with a dialog. Otherwise it logs analytics, recomputes the
        // added permissions and components, and picks mergeCustomClassesDex before running the
        // runnable. The runnable may run later from a dialog button, so the timing log covers only
        // the synchronous part.
        long start = System.currentTimeMillis();

        // first check if there is any premium option
        boolean premium = mPremium;
        // Premium users skip this loop; otherwise the first option that is both enabled and
        // premium stops cloning.
        if (!premium) {
            for (BaseAction option : mOptions.getAllOptions()) {
                if (option.isEnabled() && option.isPremium()) {
                    FragmentActivity activity = getActivity();
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.dup_0x7f0a0202)
                            .setMessage(R.string.dup_0x7f0a0201)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    return;
                }
            }
        }

        // The custom package name needs the largest donation even for premium users.
        if (mCustomPackageNameOption.isEnabled() && !mOptionCallback.isDonateHugePurchased()) {
            FragmentActivity context = getActivity();
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dup_0x7f0a03d3)
                    .setMessage(R.string.dup_0x7f0a00c7)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        // In batch mode no clone number is logged.
        AnalyticsEvents.logClone(mOriginalPackageName,
                mCloneSettings.enableBatchCloning ? null : mCloneSettings.cloneNumber);

        for (BaseAction option : mOptions.getAllOptions()) {
            if (option.isEnabled()) {
                AnalyticsEvents.logOption(option.getKey(), mOriginalPackageName);
            }
        }

        // The additions are computed from the current options right before cloning, so they match
        // what the user has just turned on.
        updatePermissionsReceiversActivities(mCloneSettings);

        final boolean artSupported = IntentUtils.isDalvik() || AppSettings.supportsArt(mApkFilePath, mPackageName);

        // With runtime support the merged custom dex is always off. Without it, the enabled
        // experimental options are listed, and the user must confirm before it is turned on; when
        // none are enabled it stays off.
        if (artSupported) {
            mCloneSettings.mergeCustomClassesDex = false;
            runnable.run();
        } else {
            StringBuilder list = new StringBuilder();

            for (BaseAction option : mOptions.getAllOptions()) {
                boolean experimental = option.getClass().getAnnotation(Experimental.class) != null;
                if (experimental && option.isEnabled()) {
                    if (list.length() > 0) {
                        list.append("\n");
                    }
                    // Each entry looks like "• Title", one per line.
                    list.append("• ").append(getString(option.getTitleResId()));
                }
            }

            if (list.length() > 0) {
                final Context context = getActivity();
                new AlertDialog.Builder(context)
                        .setTitle(R.string.dup_0x7f0a00a2)
                        .setMessage(context.getString(R.string.dup_0x7f0a00a1) + "\n\n" + list)
                        .setPositiveButton(R.string.dup_0x7f0a0158, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCloneSettings.mergeCustomClassesDex = true;
                                runnable.run();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                mCloneSettings.mergeCustomClassesDex = false;
                runnable.run();
            }
        }

        Log.i(TAG, "checkOptions; took: " + (System.currentTimeMillis() - start) + " millis");
    }

    /**
     * Builds the settings popup. Reset is enabled only when the settings differ from the defaults,
     * and paste only when a "CLIPBOARD" entry exists. Saved "CUSTOM_" entries are listed with that
     * prefix removed. Send-to-clone appears only with the runtime modding purchase and outside
     * batch mode.
     */
    protected void showSettingsPopupMenu(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        final CloneSettingsRepository cloneSettingsRepository =
                CloneSettingsRepository.getInstance(context);
        boolean hasClipboard = cloneSettingsRepository.hasCloneSettings("CLIPBOARD");

        TooltipBuilder tooltipBuilder = new TooltipBuilder(context);

        tooltipBuilder
                .startSection(0)
                .addItem(R.drawable.dup_0x7f0200b9, R.string.dup_0x7f0a0177, new Runnable() {
                    @Override
                    public void run() {
                        onResetCloneSettings();
                    }
                }, !isCloneSettingsEmpty())

                .startSection(R.string.dup_0x7f0a019e)
                .addItem(R.drawable.dup_0x7f0200e2, R.string.dup_0x7f0a019d, new Runnable() {
                    @Override
                    public void run() {
                        onLoadSettingsFile();
                    }
                })
                .addItem(R.drawable.dup_0x7f020094, R.string.dup_0x7f0a019b, new Runnable() {
                    @Override
                    public void run() {
                        onLoadSettingsClonedApkFile();
                    }
                })
                .addItem(R.drawable.dup_0x7f02008e, R.string.dup_0x7f0a019c, new Runnable() {
                    @Override
                    public void run() {
                        onLoadSettingsClonedInstalledClone();
                    }
                });

        for (final String customSetting : cloneSettingsRepository.listCloneSettings("CUSTOM_")) {
            // For example, a stored key "CUSTOM_Work" is shown as "Work" and loads the entry
            // stored under "CUSTOM_Work".
            String settingName = StringUtils.removeStart(customSetting, "CUSTOM_");
            tooltipBuilder.addItem(R.drawable.dup_0x7f020168, settingName, new Runnable() {
                @Override
                public void run() {
                    loadDefaultSettings(customSetting);
                }
            });
        }

        tooltipBuilder
                .startSection(R.string.dup_0x7f0a017a)
                .addItem(R.drawable.dup_0x7f02014e, R.string.dup_0x7f0a049e, new Runnable() {
                    @Override
                    public void run() {
                        onSaveSettingsFile();
                    }
                })
                .addItem(R.drawable.dup_0x7f020168, R.string.dup_0x7f0a04a7, new Runnable() {
                    @Override
                    public void run() {
                        onSetDefaultSettings();
                    }
                });

        if (PurchaseManager.getInstance(context).isPurchased(RuntimeModdingItem.class, false)
                && !mCloneSettings.enableBatchCloning) {
            tooltipBuilder
                    .startSection(0)
                    .addItem(R.drawable.dup_0x7f02015a, R.string.dup_0x7f0a049b, new Runnable() {
                        @Override
                        public void run() {
                            onSendSettingsToClone();
                        }
                    });
        }

        tooltipBuilder
                .startSection(0)
                .addItem(R.drawable.dup_0x7f0200bf, R.string.dup_0x7f0a0433, new Runnable() {
                    @Override
                    public void run() {
                        onCopySettings();
                    }
                })
                .addItem(R.drawable.dup_0x7f0200c0, R.string.dup_0x7f0a043b, new Runnable() {
                    @Override
                    public void run() {
                        onPasteSettings();
                    }
                }, hasClipboard)
                .showOn(view);
    }

    /**
     * Lists the enabled options that support runtime modding, each with its icon and surrounded by
     * line breaks, or an italic notice when there are none. The dialog can be dismissed
     * permanently per package through its key. OK sends the settings to the package name this
     * clone would get.
     */
    protected void onSendSettingsToClone() {
        if (!isAdded()) {
            return;
        }

        Context context = getActivity();

        List<CharSequence> options = new ArrayList<>();

        for (BaseAction option : mOptions.getAllOptions()) {
            if (option.isEnabled() && option.supportsRuntimeModding()) {
                options.add("\n");
                options.add(SpanUtils.withIcon(getString(option.getTitleResId()), context, option.getIconResId(), 4));
                options.add("\n");
            }
        }

        CharSequence availableOptions = TextUtils.concat(options.toArray(new CharSequence[options.size()]));

        if (TextUtils.isEmpty(availableOptions)) {
            availableOptions = TextUtils.concat("\n", Html.fromHtml("<i>" + getString(R.string.dup_0x7f0a043a) + "</i>"), "\n");
        }

        final String key = "send_settings_to_clone_info_" + mPackageName;

        new DismissibleAlertDialog(context, key, R.string.dup_0x7f0a0436)
                .setTitle(R.string.dup_0x7f0a049b)
                .setMessage(TextUtils.concat("\n",
                        getString(R.string.dup_0x7f0a0497), "\n",
                        availableOptions,
                        "\n", getString(R.string.dup_0x7f0a0498)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String packageName = getNewPackageName();
                            sendSettingsToClone(packageName);
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            MessageHelper.showErrorDialog(getActivity(), R.string.dup_0x7f0a049b, R.string.dup_0x7f0a023d, e);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A name equal to the app label is saved as null. This clears it in the live settings too, not
     * only in the copy. The settings and their assets are stored under the "CLIPBOARD" key.
     */
    protected void onCopySettings() {
        if (!isAdded()) {
            return;
        }

        if (TextUtils.equals(mName, mCloneSettings.name)) {
            mCloneSettings.name = null;
        }

        try {
            CloneSettingsRepository.getInstance(getContext())
                    .saveCloneSettings("CLIPBOARD",
                            new CloneSettingsWithAssets(mCloneSettings, getAssetProvider()));
            MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a04a9);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * A missing clipboard entry does nothing. Otherwise the settings and assets replace the
     * current ones and the screen is rebuilt.
     */
    private void onPasteSettings() {
        if (!isAdded()) {
            return;
        }

        try {
            CloneSettingsWithAssets cloneSettingsWithAssets =
                    CloneSettingsRepository.getInstance(getContext())
                            .loadCloneSettings("CLIPBOARD");
            if (cloneSettingsWithAssets != null) {
                setCloneSettingsWithAssets(cloneSettingsWithAssets);
                MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a04aa);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * For premium users only. The picker starts filtered by the original package, and its show-all
     * action opens an unfiltered picker that loads from the chosen app in the same way.
     */
    private void onLoadSettingsClonedInstalledClone() {
        if (!isAdded()) {
            return;
        }

        if (!mPremium) {
            MainActivity context = (MainActivity) getActivity();
            context.showPurchasePrompt(false);
            return;
        }

        final boolean showSystemApps = BaseAppListFragment.getShowSystemApps();

        new InstalledAppPickerDialog(getContext(), showSystemApps, mOriginalPackageName) {
            @Override
            public void onShowAllClicked() {
                new InstalledAppPickerDialog(getContext(), showSystemApps) {
                    @Override
                    public void onAppSelected(String packageName) {
                        loadSettingsClonedInstalledClone(packageName);
                    }
                }.show();
            }

            @Override
            public void onAppSelected(String packageName) {
                loadSettingsClonedInstalledClone(packageName);
            }
        }.show();
    }

    /**
     * Suggests the file name as the app label plus ".settings"; the result arrives in
     * onActivityResult with REQUEST_CODE_SAVE_SETTINGS.
     */
    protected void onSaveSettingsFile() {
        if (!isAdded()) {
            return;
        }

        FilePicker.createDocument(
                this,
                REQUEST_CODE_SAVE_SETTINGS,
                R.string.dup_0x7f0a017a,
                mName + "." + FILE_EXTENSION_SETTINGS,
                FILE_EXTENSION_SETTINGS,
                new String[]{FILE_EXTENSION_SETTINGS});
    }

    /**
     * For premium users only. The picker shows only .settings files, and the result comes back
     * through REQUEST_CODE_LOAD_SETTINGS_FILE.
     */
    private void onLoadSettingsFile() {
        if (!isAdded()) {
            return;
        }

        if (!mPremium) {
            MainActivity context = (MainActivity) getActivity();
            context.showPurchasePrompt(false);
            return;
        }
        FilePicker.pickFile(this, REQUEST_CODE_LOAD_SETTINGS_FILE, R.string.dup_0x7f0a019e, new String[]{FILE_EXTENSION_SETTINGS});
    }

    /**
     * For premium users only. The picker shows only .apk files, and the settings are read from the
     * chosen APK in loadSettingsClonedApkFile.
     */
    private void onLoadSettingsClonedApkFile() {
        if (!isAdded()) {
            return;
        }

        if (!mPremium) {
            MainActivity context = (MainActivity) getActivity();
            context.showPurchasePrompt(false);
            return;
        }

        FilePicker.pickFile(this, REQUEST_CODE_LOAD_SETTINGS_CLONED_APK_FILE, R.string.dup_0x7f0a019e, new String[]{FILE_EXTENSION_APK});
    }

    /**
     * The settings are set first, which rebuilds the screen, and the assets are copied afterwards
     * into this fragment's provider. A failed copy throws to the caller after the settings have
     * already changed.
     */
    private void setCloneSettingsWithAssets(CloneSettingsWithAssets cloneSettingsWithAssets) throws FileNotFoundException {
        setCloneSettingsMaybeKeepCloneNumber(cloneSettingsWithAssets.cloneSettings);
        getAssetProvider().copyFrom(cloneSettingsWithAssets.assetProvider);
    }

    /**
     * Reads the settings stored in the installed clone's APK. A null result is turned into an
     * exception so it ends in the same error message as a read failure.
     */
    private void loadSettingsClonedInstalledClone(final String packageName) {
        Log.i(TAG, "loadSettingsClonedInstalledAppFile; packageName: " + packageName);

        if (!isAdded()) {
            return;
        }
        try {
            File apkFile = PackageUtils.getApkFile(getContext(), packageName);
            CloneSettings cloneSettings = AppSettings.readCloneSettingsFromApkFile(getContext(), apkFile);

            if (cloneSettings != null) {
                setCloneSettingsMaybeKeepCloneNumber(cloneSettings);
                MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a023b);
            } else {
                throw new IllegalStateException("No clone settings available.");
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            MessageHelper.showError(getActivity(), R.string.dup_0x7f0a023c, e);
        }
    }

    /**
     * The stream is closed quietly in finally, so it is closed whether parsing succeeds or throws.
     */
    private void loadSettingsFile(Intent data) {
        try {
            InputStream inputStream = FilePicker.openInputStream(getContext(), data);
            try {
                CloneSettings cloneSettings = AppSettings.readCloneSettings(inputStream);
                setCloneSettingsMaybeKeepCloneNumber(cloneSettings);
                MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a023b);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            MessageHelper.showError(getActivity(), R.string.dup_0x7f0a023c, e);
        }
    }

    /**
     * The same flow as loadSettingsFile, but the settings are read from an APK stream, and a null
     * result is treated as a failure.
     */
    private void loadSettingsClonedApkFile(Intent data) {
        try {
            InputStream inputStream = FilePicker.openInputStream(getContext(), data);
            try {
                CloneSettings cloneSettings = AppSettings.readCloneSettingsFromApk(inputStream);
                if (cloneSettings != null) {
                    setCloneSettingsMaybeKeepCloneNumber(cloneSettings);
                    MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a023b);
                } else {
                    throw new IllegalStateException("No clone settings available.");
                }
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            MessageHelper.showError(getActivity(), R.string.dup_0x7f0a023c, e);
        }
    }

    /**
     * Loads a named repository entry with its assets. Failures show a plain message without the
     * exception details.
     */
    private void loadDefaultSettings(String key) {
        if (!isAdded()) {
            return;
        }
        try {
            CloneSettingsRepository cloneSettingsRepository =
                    CloneSettingsRepository.getInstance(getContext());

            setCloneSettingsWithAssets(cloneSettingsRepository.loadCloneSettings(key));

            MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a023b);
        } catch (Exception e) {
            Log.w(TAG, e);
            MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a023c);
        }
    }

    /**
     * For premium users only. The dialog lets the user choose the key to store the current
     * settings under as defaults.
     */
    protected void onSetDefaultSettings() {
        if (!isAdded()) {
            return;
        }
        if (!mPremium) {
            MainActivity context = (MainActivity) getActivity();
            context.showPurchasePrompt(false);
            return;
        }

        final CloneSettingsRepository cloneSettingsRepository =
                CloneSettingsRepository.getInstance(getContext());

        new CustomSettingsDialog(getActivity(), cloneSettingsRepository, mOriginalPackageName) {
            @Override
            protected void onSettingChosen(String key) {
                saveDefaultSettings(key);
            }
        }.show();
    }

    /**
     * Compares the current settings with plain package defaults, using the same clone number in
     * individual mode. When they are equal, null is saved under the key; otherwise the settings
     * are saved with their assets, and a name equal to the label is stored as null.
     */
    private void saveDefaultSettings(String key) {
        if (!isAdded()) {
            return;
        }
        try {
            CloneSettingsRepository cloneSettingsRepository =
                    CloneSettingsRepository.getInstance(getContext());

            CloneSettings defaultCloneSettings = new CloneSettings();
            setDefaults(defaultCloneSettings);
            if (getIndividualCloneSettings()) {
                defaultCloneSettings.cloneNumber = mCloneSettings.cloneNumber;
            }

            if (defaultCloneSettings.equals(mCloneSettings)) {
                // if current clone settings equal to the default ones then do not save them
                cloneSettingsRepository.saveCloneSettings(key, null);
            } else {
                if (TextUtils.equals(mName, mCloneSettings.name)) {
                    mCloneSettings.name = null;
                }

                cloneSettingsRepository.saveCloneSettings(key,
                        new CloneSettingsWithAssets(mCloneSettings, getAssetProvider()));
            }
            MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a023e);
        } catch (Exception e) {
            Log.w(TAG, e);
            MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a023d);
        }
    }

    /**
     * Replaces the settings with what getDefaultCloneSettingsWithAssets returns, using
     * user-defined defaults only for premium users. An extra message is shown when user defaults
     * were used.
     */
    protected void onResetCloneSettings() {
        try {
            AtomicBoolean loadedCustomCloneSettings = new AtomicBoolean();
            setCloneSettingsWithAssets(
                    getDefaultCloneSettingsWithAssets(mPremium, loadedCustomCloneSettings));
            if (loadedCustomCloneSettings.get()) {
                MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a03d5);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * A name equal to the label is cleared before writing. The stream is closed before the success
     * message, and any failure shows an error with its details.
     */
    private void saveSettings(Intent data) {
        if (TextUtils.equals(mName, mCloneSettings.name)) {
            mCloneSettings.name = null;
        }

        try {
            OutputStream outputStream = FilePicker.openOutputStream(getContext(), data);
            try {
                AppSettings.writeCloneSettings(
                        mCloneSettings,
                        outputStream
                );
            } finally {
                IOUtils.closeQuietly(outputStream);
            }
            MessageHelper.showMessage(getActivity(), R.string.dup_0x7f0a023e);
        } catch (Exception e) {
            Log.w(TAG, e);
            MessageHelper.showError(getActivity(), R.string.dup_0x7f0a023d, e);
        }
    }

    /**
     * Pushes the current settings into an installed clone. Without the runtime modding purchase it
     * returns silently. A clone that cannot accept runtime settings gets an update prompt, and a
     * missing clone gets a message. Failures are logged, reported to the crash reporter and shown.
     */
    protected void sendSettingsToClone(final String packageName) {
        FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }

        PurchaseManager purchaseManager = PurchaseManager.getInstance(context);

        if (!purchaseManager.isPurchased(RuntimeModdingItem.class, false)) {
            return;
        }

        try {
            ApplicationInfo apkInfo = PackageUtils.getApplicationInfo(context, packageName);
            if (apkInfo != null) {
                CloneSettingsWriter writer = new CloneSettingsWriter(context, apkInfo);

                // Bundle.getInt returns 0 for a missing key, so a clone without the version entry
                // fails the minimum-version check. The runtime options flag counts as on when it
                // is absent.
                boolean runtimeSettingsSupported = writer.applicationInfo.metaData != null
                        && writer.applicationInfo.metaData.getInt("com.solrolix.appclone.appClonerClassesVersionCode") >= 20180718
                        && writer.applicationInfo.metaData.getBoolean("com.solrolix.appclone.runtimeModdingOptions", true);

                if (!runtimeSettingsSupported) {
                    sendSettingsToCloneShowUpdateMessage(packageName);
                    return;
                }

                writer.write(mCloneSettings, true);

                sendSettingsToCloneShowSuccessMessage(packageName);
            } else {
                sendSettingsToCloneShowNoCloneMessage();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            Crashlytics.logException(e);

            MessageHelper.showErrorDialog(context, R.string.dup_0x7f0a049b, R.string.dup_0x7f0a023d, e);
        }
    }

    /**
     * Unable to find a clone by packageName.
     */
    private void sendSettingsToCloneShowNoCloneMessage() {
        // The message names the app and the current clone number.
        Context context = getActivity();
        new AlertDialog.Builder(context)
                .setTitle(R.string.dup_0x7f0a049b) // title
                .setMessage(getString(R.string.dup_0x7f0a0499, mName, mCloneSettings.cloneNumber))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Settings were successfully copied to the clone.
     *
     * @param packageName
     */
    private void sendSettingsToCloneShowSuccessMessage(String packageName) {
        // Falls back to the package name when no label is found. A Launch button is offered only
        // when the clone has a launch intent, and otherwise just OK.
        Context context = getActivity();

        String appName = PackageUtils.getAppLabel(context, packageName);

        if (appName == null) {
            appName = packageName;
        }

        final String message = context.getString(R.string.dup_0x7f0a0349, appName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.dup_0x7f0a049a)
                .setMessage(message);

        final Intent launchIntent = PackageUtils.getLaunchIntent(context, packageName);

        if (launchIntent != null) {
            // NEW_TASK starts the clone in its own task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            builder
                    .setPositiveButton(R.string.dup_0x7f0a016b, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onLaunch(launchIntent);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }

        builder.show();
    }

    /**
     * Does nothing after detach; a failed start shows a message instead of throwing.
     */
    private void onLaunch(Intent launchIntent) {
        if (!isAdded()) {
            return;
        }

        Activity context = getActivity();
        try {
            context.startActivity(launchIntent);
        } catch (Exception e) {
            Log.w(TAG, e);
            MessageHelper.showMessage(context, R.string.dup_0x7f0a00f5);
        }
    }

    /**
     * Found a clone by packageName, but it cannot receive the settings yet. <br/>
     * Show message and a button to update the clone.
     *
     * @param packageName
     */
    private void sendSettingsToCloneShowUpdateMessage(final String packageName) {
        // The update button starts sendSettingsToCloneOnUpdate for the same package.
        FragmentActivity context = getActivity();

        new AlertDialog.Builder(context)
                .setTitle(R.string.dup_0x7f0a049b)
                .setMessage(R.string.dup_0x7f0a034a)
                .setPositiveButton(R.string.dup_0x7f0a0268, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSettingsToCloneOnUpdate(packageName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Collects the permissions, receivers and activities required by the active options
     *
     * @param cloneSettings
     */
    private void updatePermissionsReceiversActivities(CloneSettings cloneSettings) {
        // Replaces the three sets with new empty ones and refills them. An option contributes when
        // it is enabled, or when it supports runtime modding while that product is bought and
        // runtime options are not disabled in the given settings. It adds its permissions, the
        // receivers from its ComponentReceiver annotation and the activity aliases from its
        // Aliases annotation. The sets drop duplicates shared by several options.
        boolean runtimeModdingPurchased = PurchaseManager
                .getInstance(getContext())
                .isPurchased(RuntimeModdingItem.class, false);
        cloneSettings.addPermissions = new HashSet<>();
        cloneSettings.addReceivers = new HashSet<>();
        cloneSettings.addActivities = new HashSet<>();

        for (BaseAction option : mOptions.getAllOptions()) {
            if (option.isEnabled() || (runtimeModdingPurchased && option.supportsRuntimeModding() && !cloneSettings.disableRuntimeModdingOptions)) {
                cloneSettings.addPermissions.addAll(option.getPermissions());

                ComponentReceiver componentReceiver =
                        option.getClass().getAnnotation(ComponentReceiver.class);
                if (componentReceiver != null) {
                    String[] receivers = componentReceiver.receivers();
                    if (receivers.length > 0) {
                        Collections.addAll(cloneSettings.addReceivers, receivers);
                    }
                }

                Aliases aliases =
                        option.getClass().getAnnotation(Aliases.class);
                if (aliases != null) {
                    String[] activities = aliases.names();
                    if (activities.length > 0) {
                        Collections.addAll(cloneSettings.addActivities, activities);
                    }
                }
            }
        }

        Log.i(TAG, "updatePermissionsReceiversActivities; cloneSettings.addPermissions: " + cloneSettings.addPermissions +
                ", cloneSettings.addReceivers: " + cloneSettings.addReceivers + ", cloneSettings.addActivities: " +
                cloneSettings.addActivities);
    }

    /**
     * Rebuilds the clone through ApkUpdater. Its settings hook turns runtime options back on and
     * recomputes the additions; the loop reads this fragment's option states while writing into
     * the clone's settings. A failure to start shows a message.
     */
    private void sendSettingsToCloneOnUpdate(final String packageName) {
        if (!isAdded()) {
            return;
        }

        FragmentActivity activity = getActivity();
        try {
            ApplicationInfo apkInfo = PackageUtils.getApplicationInfo(getContext(), packageName);
            new ApkUpdater(activity, Collections.singletonList(apkInfo)) {
                @Override
                public CloneSettings modifyCloneSettings(CloneSettings settings) {
                    settings.disableRuntimeModdingOptions = false;

                    updatePermissionsReceiversActivities(settings);

                    return settings;
                }
            }.start();
        } catch (Exception e) {
            Log.w(TAG, e);
            MessageHelper.showMessage(activity, R.string.dup_0x7f0a0218);
        }
    }

    /**
     * Subclasses return false to keep the name dialog from opening.
     */
    protected boolean showNameDialog() {
        return true;
    }

    /**
     * Over 300 ms with deceleration, the list scrolls from 24 dp to 0 while fading in, and the FAB
     * slides in from 64 dp to the right, or to the left in right-to-left layouts, while fading in.
     */
    public void startEntryAnimation() {
        try {
            Context context = getContext();
            ListView listView = getListView();

            View fab = mView.findViewById(R.id.dup_0x7f1100ff);

            final AnimatorSet enterAnimation = new AnimatorSet();
            enterAnimation.setDuration(300);
            enterAnimation.setInterpolator(new DecelerateInterpolator());
            enterAnimation.playTogether(
                    ObjectAnimator.ofInt(listView, "scrollY", ViewUtils.dpToPx(context, 24.0F), 0),
                    ObjectAnimator.ofFloat(listView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(fab, "translationX", (ViewUtils.isRtl(context) ? -1 : 1) * ViewUtils.dpToPx(context, 64.0F), 0f),
                    ObjectAnimator.ofFloat(fab, "alpha", 0f, 1f)
            );
            enterAnimation.start();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * When starred options are shown, the category is cleared and gets an editor preference first,
     * whose change callback rebuilds this category. It then gets a second preference for each
     * starred option, created again with the shared callback, so a starred option appears both
     * here and in its own group. When turned off, the category is removed from the screen.
     */
    protected void updateStarredOptions() {
        if (mPreferences.getBoolean("show_starred_options", true)) {
            PreferenceCategory category = (PreferenceCategory) findPreference("category_starred_options");
            category.removeAll();

            Context context = getContext();
            // The replacer is initialised again because this method also runs on its own from the
            // editor's change callback, not only from addPreferences.
            PackageNameReplacer.init();

            category.addPreference(new StarredOptionsPreference(context, mOptions) {
                @Override
                public void onStarredOptionsChanged() {
                    updateStarredOptions();
                }
            });

            Set<String> starredOptions = AppSettings.getStarredOptions(mPreferences);

            for (BaseAction action : mOptions.getAllOptions()) {
                if (starredOptions.contains(action.getKey())) {
                    Preference preference = action.createPreference(mOptionCallback);
                    category.addPreference(preference);
                }
            }
        } else {
            Preference category = findPreference("category_starred_options");
            PreferenceHelper.removePreference(getPreferenceScreen(), category);
        }
    }
}
