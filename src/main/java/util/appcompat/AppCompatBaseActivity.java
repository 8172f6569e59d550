package util.appcompat;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolix.appclone.R;

/**
 * A PreferenceActivity with AppCompat widgets (through an AppCompatDelegate) and a Toolbar above
 * the preference list. The Toolbar is used on its own: subclasses set its title and menu; its
 * navigation button closes the screen.
 */
public class AppCompatBaseActivity extends PreferenceActivity {
    protected Toolbar toolbar;
    private AppCompatDelegate mDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the AppCompat view factory is installed before any
        // inflation.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        // The delegate's onCreate comes first as well, so it is ready before the base class runs.
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView, into the delegate's content area.
        setContentView(R.layout.tabs_preference_activity);
        toolbar = (Toolbar) findViewById(R.id.tabs_toolbar);
        // Starts with the activity's label; subclasses may change it.
        toolbar.setTitle(getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The delegate's post-create runs after the base class's.
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public MenuInflater getMenuInflater() {
        // The delegate's inflater is themed for AppCompat menus.
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the delegate's title in step with the activity title.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        // Only the delegate invalidates; super is not called.
        getDelegate().invalidateOptionsMenu();
    }

    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            // Created lazily, with no callback, on first use; that first use is in onCreate. One
            // delegate per activity.
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }
}
