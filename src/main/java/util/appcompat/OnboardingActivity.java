package util.appcompat;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrolix.appclone.R;

/**
 * The first-run introduction: a few pages, then back to the caller. Finishing it (also by "Skip"
 * or back) records that it was shown.
 */
public class OnboardingActivity extends AppCompatActivity {
    /**
     * The tests write this same key directly to skip the introduction, so renaming it means
     * changing them too.
     */
    private static final String PREF_SHOWN = "onboarding_shown";
    /**
     * One row per page, holding the {title, text} string resources; the number of pages is the
     * number of rows.
     */
    private static final int[][] PAGES = {
            {R.string.tabs_onboarding_title_1, R.string.tabs_onboarding_text_1},
            {R.string.tabs_onboarding_title_2, R.string.tabs_onboarding_text_2},
            {R.string.tabs_onboarding_title_3, R.string.tabs_onboarding_text_3},
    };

    /**
     * Index into PAGES, from 0 to PAGES.length - 1. It is not saved, so a recreated activity
     * starts again at the first page.
     */
    private int page;
    private TextView titleView;
    private TextView textView;
    private Button nextButton;

    public static boolean wasShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SHOWN, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs_onboarding);
        titleView = (TextView) findViewById(R.id.tabs_onboarding_title);
        textView = (TextView) findViewById(R.id.tabs_onboarding_text);
        nextButton = (Button) findViewById(R.id.tabs_onboarding_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the button finishes, so page never moves past the end of PAGES.
                if (page + 1 < PAGES.length) {
                    page++;
                    showPage();
                } else {
                    done();
                }
            }
        });
        findViewById(R.id.tabs_onboarding_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        showPage();
    }

    private void showPage() {
        titleView.setText(PAGES[page][0]);
        textView.setText(PAGES[page][1]);
        // Uses the same test as the click handler, so the last page's button reads as done.
        nextButton.setText(page + 1 < PAGES.length ? R.string.tabs_onboarding_next : R.string.tabs_onboarding_done);
    }

    /**
     * Back finishes the whole introduction and records it as shown. It never steps back a page.
     */
    @Override
    public void onBackPressed() {
        done();
    }

    private void done() {
        // apply() writes in the background, but the value is set in memory at once, so wasShown()
        // sees it right away.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_SHOWN, true).apply();
        // The result is OK however the screen was left.
        setResult(RESULT_OK);
        finish();
    }
}
