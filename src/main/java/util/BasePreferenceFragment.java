package util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support Fragment that shows an android.preference screen in a ListView, as the framework's
 * PreferenceFragment does for framework fragments. The list comes from inflateListView(), which
 * runs in onCreate, before onCreateView; bindPreferences() then binds the screen to it.
 */
public class BasePreferenceFragment extends Fragment {
    private static final String TAG = "BasePreferenceFragment";
    /**
     * The PreferenceManager numbers the requests of activities started by preferences from this
     * value, so onActivityResult can tell them apart.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private final int mPreferencesResId;
    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;
    private ListView mList;

    /**
     * The system recreates fragments through this no-argument constructor; no XML is then added in
     * onCreate.
     */
    public BasePreferenceFragment() {
        this(0);
    }

    /**
     * @param preferencesResId preference XML added in onCreate; 0 for none
     */
    public BasePreferenceFragment(int preferencesResId) {
        mPreferencesResId = preferencesResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: addPreferencesFromResource inflates through this manager.
        mPreferenceManager = createPreferenceManager(getActivity());
        if (mPreferencesResId != 0) {
            // The view does not exist yet, so setPreferenceScreen defers binding to
            // onActivityCreated.
            addPreferencesFromResource(mPreferencesResId);
        }
        // Created here, not in onCreateView, so onCreateView returns the same list each time.
        mList = inflateListView();
    }

    /**
     * The list the preferences are shown in; subclasses may return a list inside a larger layout
     * (and then show that layout from onCreateView).
     */
    public ListView inflateListView() {
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass whose inflateListView puts the list in a larger layout must return that
        // layout here.
        return mList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first point where both the screen and the view exist.
        bindPreferences();
    }

    /**
     * Binds the preference screen to the list (adapter and clicks).
     */
    public void bindPreferences() {
        // Either may still be null: no XML given, or onCreate not run yet.
        if (mPreferenceScreen != null && mList != null) {
            mPreferenceScreen.bind(mList);
        }
    }

    public ListView getListView() {
        return mList;
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceScreen;
    }

    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        // Setting the same screen again does not rebind.
        if (preferenceScreen != mPreferenceScreen) {
            mPreferenceScreen = preferenceScreen;
            // Before the view exists, binding is left to onActivityCreated.
            if (getView() != null) bindPreferences();
        }
    }

    /**
     * Inflates the XML into the current screen (a new one when there is none).
     */
    public void addPreferencesFromResource(int preferencesResId) {
        // With a screen already present the XML is merged into it, not replacing it.
        setPreferenceScreen(mPreferenceManager.inflateFromResource(getActivity(), preferencesResId, mPreferenceScreen));
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceScreen != null ? mPreferenceScreen.findPreference(key) : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets preferences that started an activity receive its result.
        dispatch("dispatchActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch("dispatchActivityStop", new Class<?>[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch("dispatchActivityDestroy", new Class<?>[0]);
    }

    /**
     * PreferenceManager's constructor is not public API; the framework's PreferenceFragment uses
     * the same one.
     */
    private static PreferenceManager createPreferenceManager(Activity activity) {
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, FIRST_REQUEST_CODE);
        } catch (Exception e) {
            // Without a manager the fragment cannot work, so onCreate fails.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forwards a lifecycle event to the PreferenceManager (its dispatch methods are not public).
     */
    private void dispatch(String methodName, Class<?>[] parameterTypes, Object... arguments) {
        // Events that come before onCreate made the manager are dropped.
        if (mPreferenceManager == null) return;
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            method.invoke(mPreferenceManager, arguments);
        } catch (Exception e) {
            // A missing dispatch method is only logged; the fragment goes on.
            Log.w(TAG, e);
        }
    }
}
