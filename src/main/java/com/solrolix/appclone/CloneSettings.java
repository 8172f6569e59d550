package com.solrolix.appclone;

import android.support.annotation.Keep;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import util.SharedPreferencesWrapper;

/**
 * The options of one clone. Options read and write these fields directly and, in BooleanSetting,
 * ChoiceSetting, BaseChoiceItem, ActionSetting and TimeoutDialog, by field name through
 * reflection, so every field is public and field names must stay stable. Stored and exchanged as
 * Gson JSON (preferences, settings files, clone APKs), so defaults live in field initialisers.
 * <p>
 * Flags that a BooleanSetting reflects are {@code Boolean} and never null; a {@code Boolean},
 * {@code Integer} or {@code Float} that the code tests for null means "unchanged".
 */
@Keep
public class CloneSettings {

    /**
     * Action run by a key or gesture; labelled by R.array.dup_0x7f0b0006 in this order.
     */
    @Keep
    public enum Action {
        /**
         * Gson stores enum constants by name, so renaming one breaks settings stored under the old
         * name. The label array follows declaration order, so a new constant needs its label at
         * the same position. The same holds for every enum here.
         */
        NONE,
        START_OTHER_APP,
        EXECUTE_TASKER_TASK
    }

    /**
     * Labelled by R.array.dup_0x7f0b0007 in this order.
     */
    @Keep
    public enum CloningMode {
        DEFAULT,
        ALTERNATIVE
    }

    /**
     * Labelled by R.array.dup_0x7f0b0001 in this order.
     */
    @Keep
    public enum AutoStart {
        NO_CHANGE,
        ENABLE,
        DISABLE
    }

    /**
     * android:allowBackup of the clone; labelled by R.array.allow_backup_settings in this order.
     */
    @Keep
    public enum AllowBackup {
        NO_CHANGE(null),
        ENABLE(true),
        DISABLE(false);

        /** The attribute value to set; null leaves the original's. */
        public final Boolean value;

        AllowBackup(Boolean value) {
            this.value = value;
        }
    }

    /**
     * Labelled by R.array.volume_rocker_locker in this order.
     */
    @Keep
    public enum VolumeRockerLocker {
        NO_CHANGE,
        LOCK_VOLUME_KEYS,
        LOCK_VOLUME_LEVEL
    }

    /**
     * Labelled by R.array.dup_0x7f0b000f in this order.
     */
    @Keep
    public enum RotationLock {
        NO_CHANGE,
        PORTRAIT,
        LANDSCAPE,
        REVERSE_PORTRAIT,
        REVERSE_LANDSCAPE,
        SENSOR
    }

    /**
     * What a headphone, pen or power event does.
     */
    @Keep
    public enum StartExitAction {
        NONE,
        START_APP,
        EXIT_APP
    }

    /**
     * Labelled by R.array.dup_0x7f0b0003 in this order.
     */
    @Keep
    public enum NotificationLightsPattern {
        NO_CHANGE,
        NONE,
        SOLID,
        BLINK_SLOW,
        BLINK_FAST
    }

    /**
     * Labelled by R.array.dup_0x7f0b0002 in this order.
     */
    @Keep
    public enum NotificationLightsColor {
        NO_CHANGE,
        WHITE,
        RED,
        YELLOW,
        GREEN,
        CYAN,
        BLUE,
        MAGENTA
    }

    /**
     * Labelled by R.array.dup_0x7f0b000e in this order; CUSTOM plays the NOTIFICATION_SOUND asset.
     */
    @Keep
    public enum NotificationSound {
        NO_CHANGE,
        SILENT,
        DEFAULT,
        CUSTOM
    }

    /**
     * Labelled by R.array.dup_0x7f0b000d in this order.
     */
    @Keep
    public enum NotificationPriority {
        NO_CHANGE,
        MIN,
        LOW,
        DEFAULT,
        HIGH,
        MAX
    }

    /**
     * Labelled by R.array.dup_0x7f0b0005 in this order.
     */
    @Keep
    public enum NotificationVisibility {
        NO_CHANGE,
        PUBLIC,
        PRIVATE,
        SECRET
    }

    /**
     * Labelled by R.array.dup_0x7f0b0004 in this order.
     */
    @Keep
    public enum NotificationVibration {
        NO_CHANGE,
        NONE,
        SHORT,
        LONG
    }

    /**
     * Notification LED override; NO_CHANGE in both parts leaves the app's lights alone.
     */
    @Keep
    public static class NotificationLights {
        public NotificationLightsPattern notificationLightsPattern = NotificationLightsPattern.NO_CHANGE;
        public NotificationLightsColor notificationLightsColor = NotificationLightsColor.NO_CHANGE;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof NotificationLights)) {
                return false;
            }
            NotificationLights other = (NotificationLights) o;
            // Enum constants are singletons, so == compares them fully. hashCode covers the same
            // two fields.
            return notificationLightsPattern == other.notificationLightsPattern
                    && notificationLightsColor == other.notificationLightsColor;
        }

        @Override
        public int hashCode() {
            return Objects.hash(notificationLightsPattern, notificationLightsColor);
        }
    }

    /**
     * One notification text replacement rule and the parts of a notification it applies to.
     */
    @Keep
    public static class Replacement {
        public String replace;
        public String with;
        public boolean ignoreCase;
        /**
         * New rules apply to title, content and messages, but not to actions unless set.
         */
        public boolean replaceInTitle = true;
        public boolean replaceInContent = true;
        public boolean replaceInMessages = true;
        public boolean replaceInActions;

        /**
         * Gson uses this constructor, so rules read from JSON without the replaceIn* keys keep the
         * true defaults above.
         */
        Replacement() {
            // for Gson
        }

        /**
         * Takes every field, so callers set each part flag explicitly instead of relying on the
         * defaults.
         */
        public Replacement(String replace, String with, boolean ignoreCase, boolean replaceInTitle,
                           boolean replaceInContent, boolean replaceInMessages, boolean replaceInActions) {
            this.replace = replace;
            this.with = with;
            this.ignoreCase = ignoreCase;
            this.replaceInTitle = replaceInTitle;
            this.replaceInContent = replaceInContent;
            this.replaceInMessages = replaceInMessages;
            this.replaceInActions = replaceInActions;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Replacement)) {
                return false;
            }
            Replacement other = (Replacement) o;
            // Compares all seven fields. hashCode hashes the same seven, so a field added to one
            // must go into the other.
            return ignoreCase == other.ignoreCase && replaceInTitle == other.replaceInTitle
                    && replaceInContent == other.replaceInContent && replaceInMessages == other.replaceInMessages
                    && replaceInActions == other.replaceInActions && Objects.equals(replace, other.replace)
                    && Objects.equals(with, other.with);
        }

        @Override
        public int hashCode() {
            return Objects.hash(replace, with, ignoreCase, replaceInTitle, replaceInContent, replaceInMessages,
                    replaceInActions);
        }
    }

    // Packages whose external storage options are not supported (SandboxExternalStorageSetting,
    // RedirectExternalStorageSetting.isSupported); setPackageDefaults switches those options off.
    private static final Collection<String> NO_SANDBOX_EXTERNAL_STORAGE_PACKAGES =
            Arrays.asList("com.whatsapp", "com.whatsapp.w4b");
    /**
     * Also contains every package of the sandbox list, so both external storage options go off for
     * those.
     */
    private static final Collection<String> NO_REDIRECT_EXTERNAL_STORAGE_PACKAGES =
            Arrays.asList("com.whatsapp", "com.whatsapp.w4b", "com.zing.zalo-sampleuser");
    /**
     * Cache for getValueFields. It is built without a lock, so two threads may each build it. Both
     * results hold the same fields, and volatile makes only a finished list visible to other
     * threads.
     */
    private static volatile List<Field> sValueFields;

    // ---- Clone identity ----

    /** Clone label; null follows the app's own label. */
    public String name;
    /** Label of the launcher activity; null leaves it. */
    public String launcherName;
    /** 1-based clone number; -1 keeps the original package name (AppSettings.getNewPackageName). */
    public int cloneNumber = 1;
    public boolean enableBatchCloning;
    public int fromCloneNumber = 1;
    public int toCloneNumber = 1;
    /** Replaces the derived package name; must have the original's length. */
    public String customPackageName;
    public CloningMode cloningMode = CloningMode.DEFAULT;
    /**
     * Boolean flags start at false, not null, and these initialisers are what Gson keeps for keys
     * missing from JSON.
     */
    public Boolean mergeOriginalClassesDex = false;
    public boolean mergeCustomClassesDex;
    public Boolean disableRuntimeModdingOptions = false;
    /** Encrypted Gson JSON of a keystore.KeyStoreInfo (KeyStoreStorage); null signs with the default key. */
    public String customCertificate;
    /** Filled before cloning from the enabled options (MyDetailFragment). */
    public Set<String> addPermissions = new HashSet<>();
    public Set<String> addReceivers = new HashSet<>();
    public Set<String> addActivities = new HashSet<>();

    // ---- Cloning options ----

    public Boolean googlePlayWorkaround = false;
    public Boolean facebookLogin = false;
    public Boolean twitterLogin = false;
    public Boolean hideFromClonedApps = false;
    public Boolean ignoreUpdates = false;
    public Boolean hideGooglePlayServices = false;
    public Boolean ignoreCrashes = false;
    public Boolean localBroadcastsServices = false;
    public Boolean localActivities = false;
    public Boolean skipNativeLibraries = false;
    public Boolean safeMode = false;

    // ---- Launcher icon ----

    public Boolean replaceLauncherIcon = false;
    public Boolean removeLauncherIcon = false;
    public Boolean removeLauncherIconShortcuts = false;
    public boolean flipIcon;
    public boolean flipIconVertically;
    /** Degrees stored with an offset of 180 (0..360); 180 means no rotation. */
    public int iconRotation = 180;
    /** Hue shift stored with an offset of 180 (0..360); 180 means unchanged. */
    public int iconHue = 180;
    /** -100..100; 0 means unchanged (AppSettings.createColorFilter). */
    public int iconSaturation;
    /** -100..100; 0 means unchanged (AppSettings.createColorFilter). */
    public int iconLightness;

    // ---- Manifest ----

    /** 0 or less leaves the value of the original. */
    public int versionCode;
    /** Null or empty leaves the value of the original. */
    public String versionName;
    public int minSdkVersion;
    public int targetSdkVersion;
    public Boolean makeDebuggable = false;
    public boolean waitForDebugger;
    public boolean debugUtils;
    public Boolean makeTestOnly = false;
    public Boolean signAsSystemApp = false;
    public Boolean stethoSupport = false;
    public Boolean installToSdCard = false;
    public AllowBackup allowBackup = AllowBackup.NO_CHANGE;
    public Boolean largeHeap = false;
    public Boolean interpretedMode = false;
    public Boolean logcatViewer = false;
    public Boolean launchFromBrowser = false;
    /** android.os.Build.VERSION.RELEASE the clone sees; null leaves it. */
    public String spoofAndroidVersion;
    /** Build property name to the value the clone sees. */
    public Map<String, String> spoofBuildProps = new LinkedHashMap<>();
    /** Epoch milliseconds; 0 means unset. */
    public long validFromDate;
    /** Epoch milliseconds; 0 means unset. */
    public long validUntilDate;
    /** Preference key to the value (as text) the clone's shared preferences are overridden with. */
    public Map<String, String> overrideSharedPreferences = new HashMap<>();

    // ---- App behaviour ----

    public AutoStart autoStart = AutoStart.NO_CHANGE;
    public Boolean persistentApp = false;
    public Boolean noBackgroundServices = false;
    public Boolean requestAllPermissions = false;
    public Boolean requestIgnoreBatteryOptimizations = false;
    public Boolean disableAppDefaults = false;
    public Boolean disableWakeLocks = false;
    public Boolean disableWidgets = false;
    public Boolean disableWatchApp = false;
    public Boolean disableSpaceManagement = false;
    public Boolean documentLaunchMode = false;
    public Boolean makeAssistApp = false;
    public Boolean makeCameraApp = false;
    public Boolean makeHomeApp = false;
    public Boolean makeWatchApp = false;
    public Boolean markAsGame = false;
    public Boolean enableTvVersion = false;
    public Boolean leanbackLauncherSupport = false;
    public Boolean leanbackBannerImage = false;
    public Boolean launchQuickSettingsTile = false;
    public Boolean joystickPointer = false;
    public Boolean showAppInfoNotification = false;
    /** Package to open links with, "SELF" or null for no change. */
    public String openLinksWith;
    /** Button texts pressed automatically; null or empty means off. */
    public List<String> autoPressButtons;
    /** Device identifiers the clone may run on; null or empty means any. */
    public List<String> deviceLockDeviceIdentifiers;
    public String secretDialerCode;
    public String setClipboardDataOnStart;
    public Boolean muteOnStart = false;
    /** 0..1; null leaves the brightness. */
    public Float setBrightnessOnStart;
    public boolean restoreBrightnessOnExit;
    /** A NotificationManager.INTERRUPTION_FILTER_* value; null leaves it. */
    public Integer interruptionFilter;
    public boolean restoreInterruptionFilterOnExit;
    /**
     * These three have no initial value, so they stay null until set, unlike the false-initialised
     * flags around them.
     */
    public Boolean wifiState;
    public Boolean bluetoothState;
    public Boolean autoRotate;
    public String taskerStartTaskName;
    public String taskerStopTaskName;
    public Boolean exitAppOnScreenOff = false;
    public int exitAppOnScreenOffDelaySeconds;
    public Boolean flushLogcatBufferOnExit = false;
    public boolean clearCacheOnExit;
    public boolean clearCacheWhenNotUsed;
    public boolean disableConnectivityChangeEvents;
    public boolean disableNewPictureVideoEvents;
    public boolean disableUsbHostModeEvents;
    public boolean disableUsbAccessoryModeEvents;
    public StartExitAction headphonesPluggedEventAction = StartExitAction.NONE;
    public StartExitAction headphonesUnpluggedEventAction = StartExitAction.NONE;
    public StartExitAction penDetachedEventAction = StartExitAction.NONE;
    public StartExitAction penInsertedEventAction = StartExitAction.NONE;
    public StartExitAction penButtonPressedEventAction = StartExitAction.NONE;
    public StartExitAction powerConnectedEventAction = StartExitAction.NONE;
    public StartExitAction powerDisconnectedEventAction = StartExitAction.NONE;

    // ---- Storage and data ----

    public Boolean accessibleDataDirectory = false;
    public Boolean appDataExportImport = false;
    /** The APP_DATA asset is restored on first start. */
    public Boolean bundleAppData = false;
    public Boolean bundleObb = false;
    public List<String> bundleFilesDirectories = new ArrayList<>();
    public Boolean preserveExpansionFiles = false;
    public Boolean sandboxExternalStorage = false;
    public boolean redirectExternalStorage;

    // ---- Display ----

    public RotationLock rotationLock = RotationLock.NO_CHANGE;
    public boolean forceRotationLockUsingOverlay;
    public Integer statusBarColor;
    public Integer toolbarColor;
    public boolean toolbarColorUseStatusBarColor;
    public Integer navigationBarColor;
    public Boolean showOnLockScreen = false;
    public Boolean showTouches = false;
    public Boolean noRelayoutOnRotation = false;
    public Boolean wideColorGamut = false;
    public Boolean pictureInPictureSupport = false;
    public Boolean pictureInPictureNotification = false;
    public Boolean floatingApp = false;
    public Boolean freeFormWindow = false;
    public Boolean multiWindow = false;
    public Boolean multiWindowNoPause = false;
    public Boolean largerAspectRatios = false;
    /** 0 leaves the density. */
    public int densityDpi;
    /** Null leaves the font scale. */
    public Float fontScale;
    /** Locale tag such as "de-DE"; null leaves the language. */
    public String language;
    public Boolean keepScreenOn = false;
    /** The DEFAULT_FONT asset replaces the default font. */
    public Boolean changeDefaultFont = false;
    public Boolean immersiveMode = false;
    public Boolean hideNotch = false;
    public Boolean allowScreenshots = false;
    public Boolean allowTextSelection = false;
    public Boolean allowSharingImages = false;
    public Boolean disableActivityTransitions = false;
    public Boolean disableHardwareAcceleration = false;
    public String welcomeMessageHtml;

    // ---- Privacy ----

    public Boolean passwordProtectApp = false;
    public String password;
    public Boolean stealthMode = false;
    public Boolean stealthModeUseFingerprint = false;
    public Boolean fakeCalculator = false;
    public String fakeCalculatorCode;
    public Boolean excludeFromRecents = false;
    public Boolean autoRemoveFromRecents = false;
    public Boolean incognitoMode = false;
    public Boolean incognitoKeyboard = false;
    public Boolean hidePasswordCharacters = false;
    public Boolean disableContactsAccess = false;
    public Boolean disableCalendarAccess = false;
    public Boolean disableCallLogSmsAccess = false;
    public Boolean disableDeviceAdmin = false;
    public Boolean disableCameras = false;
    public Boolean muteMic = false;
    public Boolean disableInAppSearch = false;
    public Boolean disableLogcatLogging = false;
    public Boolean disablePermissionPrompts = false;
    public Boolean disableShareActions = false;
    public Boolean disableAutoFill = false;
    public Boolean disableAccessibilityServices = false;
    public Set<String> removePermissions = new HashSet<>();
    public Boolean preventScreenshots = false;
    public boolean disableClipboardReadAccess;
    public boolean disableClipboardWriteAccess;
    public boolean privateClipboard;
    /** Seconds; 0 means off. */
    public int clipboardTimeout;
    /** Null leaves the Android ID. */
    public String androidId;
    /** Null leaves the IMEI. */
    public String imei;
    public Boolean randomizeBuildProps = false;
    public Boolean spoofLocation = false;
    public double spoofLocationLatitude;
    public double spoofLocationLongitude;
    public Boolean hideBluetoothMacAddress = false;
    public Boolean hideWifiMacAddress = false;
    public Boolean hideSimOperatorInfo = false;
    /** Tri-state: null default, TRUE or FALSE forced. */
    public Boolean webViewSafeBrowsing;

    // ---- Networking ----

    public Boolean disableAllNetworking = false;
    public Boolean disableBackgroundNetworking = false;
    public Boolean disableClearTextNetworking = false;
    public Boolean disableMobileData = false;
    public Boolean hostsBlocker = false;
    public Boolean trustAllCertificates = false;
    public Boolean socksProxy = false;
    public String socksProxyHost;
    /**
     * 1080 is the registered SOCKS port.
     */
    public int socksProxyPort = 1080;
    public String socksProxyUsername;
    public String socksProxyPassword;

    // ---- Keys ----

    public Boolean backAlwaysFinishes = false;
    public Boolean bringAppToFrontNotification = false;
    public Boolean confirmExit = false;
    public Boolean pressBackAgainToExit = false;
    public Boolean floatingBackButton = false;
    public VolumeRockerLocker volumeRockerLocker = VolumeRockerLocker.NO_CHANGE;
    public Action fingerprintTapAction = Action.NONE;
    public String fingerprintTapActionParam;
    public Action fingerprintLongTapAction = Action.NONE;
    public String fingerprintLongTapActionParam;
    public Action longPressBackAction = Action.NONE;
    public String longPressBackActionParam;
    public Action volumeUpKeyAction = Action.NONE;
    public String volumeUpKeyActionParam;
    public Action volumeDownKeyAction = Action.NONE;
    public String volumeDownKeyActionParam;
    public Action volumeUpDownKeyAction = Action.NONE;
    public String volumeUpDownKeyActionParam;

    // ---- Notifications ----

    public boolean blockAllNotifications;
    public String notificationFilter;
    public boolean blockAllToasts;
    public String toastFilter;
    public NotificationLights defaultNotificationLights = new NotificationLights();
    public Set<String> notificationCategories = new HashSet<>();
    public NotificationSound notificationSound = NotificationSound.NO_CHANGE;
    public Integer notificationColor;
    public boolean notificationColorUseStatusBarColor;
    public boolean notificationTintStatusBarIcon;
    public NotificationPriority notificationPriority = NotificationPriority.NO_CHANGE;
    public NotificationVisibility notificationVisibility = NotificationVisibility.NO_CHANGE;
    public NotificationVibration notificationVibration = NotificationVibration.NO_CHANGE;
    public boolean notificationQuietTime;
    /** "HH:mm". */
    public String notificationQuietTimeStart = "22:00";
    /** "HH:mm". */
    public String notificationQuietTimeEnd = "07:00";
    /** Seconds; 0 means off (TimeoutDialog). */
    public int notificationTimeout;
    /** Seconds; 0 means off (TimeoutDialog). */
    public int notificationSnoozeTimeout;
    public List<Replacement> notificationTextReplacements = new ArrayList<>();
    public Boolean removeNotificationIcon = false;
    /** The ICON_ASSET asset replaces the notification icon. */
    public Boolean replaceNotificationIcon = false;
    public Boolean removeNotificationActions = false;
    public Boolean removeNotificationPeople = false;
    public Boolean simpleNotifications = false;
    public Boolean showNotificationTime = false;
    public Boolean localOnlyNotifications = false;
    public Boolean headsUpNotifications = false;
    public Boolean noOngoingNotifications = false;

    /**
     * Gson builds instances through this no-argument constructor, so fields absent from older JSON
     * keep the initial values below instead of null or zero. Removing it, or declaring only
     * constructors with arguments, loses those defaults.
     */
    public CloneSettings() {
    }

    /**
     * Adjusts settings to the original package: options the package does not support are
     * switched off, so settings taken from a general profile stay valid for it.
     */
    public void setPackageDefaults(String originalPackageName) {
        // Only ever switches options off. A package on neither list keeps its values, and a null
        // name matches neither list.
        if (NO_SANDBOX_EXTERNAL_STORAGE_PACKAGES.contains(originalPackageName)) {
            sandboxExternalStorage = false;
        }
        if (NO_REDIRECT_EXTERNAL_STORAGE_PACKAGES.contains(originalPackageName)) {
            redirectExternalStorage = false;
        }
    }

    /**
     * A deep, independent copy.
     */
    public static CloneSettings copy(CloneSettings settings) {
        // A round trip through JSON, so the result shares no collections or nested objects with
        // the source. Only what Gson serialises is copied, and null input gives null.
        return SharedPreferencesWrapper.getGson().fromJson(
                SharedPreferencesWrapper.getGson().toJson(settings), CloneSettings.class);
    }

    private static List<Field> getValueFields() {
        if (sValueFields == null) {
            List<Field> fields = new ArrayList<>();
            // getDeclaredFields returns no inherited fields. Its order is unspecified, but
            // hashCode only needs it fixed within one process, and the cached list fixes it.
            for (Field field : CloneSettings.class.getDeclaredFields()) {
                // Static constants and synthetic fields added by the compiler or tools are not
                // option values and would otherwise enter equals and hashCode.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
            // Unmodifiable because one cached list is shared by every equals and hashCode call.
            sValueFields = Collections.unmodifiableList(fields);
        }
        return sValueFields;
    }

    /**
     * Equal when every field is equal by value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match rather than instanceof keeps equals symmetric towards subclasses. It
        // also keeps equals in step with hashCode, which reads the same fields.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        try {
            for (Field field : getValueFields()) {
                // Each value uses its own equals. Sets, lists and maps compare by content,
                // NotificationLights and Replacement by their fields, and enums by identity.
                // Doubles box to Double, whose equals treats NaN as equal to itself and 0.0 as
                // unequal to -0.0.
                if (!Objects.equals(field.get(this), field.get(o))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            // The fields are public, so access is not expected to fail. The exception is wrapped
            // unchecked because equals cannot declare it.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int hashCode() {
        int hash = 1;
        try {
            for (Field field : getValueFields()) {
                // Same 31-multiplier scheme as List.hashCode over the field values, and a null
                // value adds 0. Equal settings give equal hashes because equals walks the same
                // list.
                hash = 31 * hash + Objects.hashCode(field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return hash;
    }
}
