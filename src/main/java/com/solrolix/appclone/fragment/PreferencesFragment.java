/*
 * Builds, and rebuilds on demand, a preference screen that lists PurchaseManager's items in
 * premium, add-on and donation categories, and starts a purchase or shows a feature dialog when a
 * row is clicked. updatePreferences clears and refills the screen, so it runs at view creation,
 * after an account change, and on each item-changed local broadcast received between onCreateView
 * and onDestroyView. The payment-method row opens PaymentMethodDialog; choosing credit card
 * schedules ShowDialogTask, whose EmailEntryDialog first tries the account picker and otherwise
 * takes a typed address that VerificationThread confirms with a mailed code. Both routes end in
 * onAccountSelected, which stores the method and account, rebuilds the screen and refreshes
 * purchases.
 */
package com.solrolix.appclone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolix.appclone.Config;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.dialog.PaymentMethodDialog;
import com.solrolix.appclone.purchase.ProPurchaseManager;
import com.solrolix.appclone.purchase.PurchaseManager;
import com.solrolix.appclone.purchase.model.DonationItem;
import com.solrolix.appclone.purchase.model.PurchasableItem;
import com.solrolix.appclone.purchase.products.UnlockFullVersionItem;
import com.solrolix.appclone.util.MessageHelper;
import com.solrolix.appclone.util.preference.ProductPreference;
import com.google.android.gms.common.internal.Preconditions;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import util.BasePreferenceFragment;
import util.DialogUtils;
import util.IntentUtils;
import util.LoadingDialog;
import util.OnViewBoundListenerPreference;
import util.PackageUtils;
import util.PreferenceHelper;
import util.SpanUtils;
import util.ToastUtils;

public class PreferencesFragment extends BasePreferenceFragment {
    /**
     * Log tag, also used by ListPaddingUpdater and VerificationThread.
     */
    static final String TAG = "PreferencesFragment";
    /**
     * At most one loading dialog is kept: the payment-row click closes the previous one before
     * creating another, and setHasOptionsMenu(false) closes it and drops the reference.
     */
    private LoadingDialog loadingDialog;
    /**
     * Account type saved by pickAccount and read in onActivityResult, because the picker's result
     * carries only the chosen account name.
     */
    private String pendingAccount;
    /**
     * Handler on the looper of the thread that constructs the fragment; the helper classes post to
     * it to delay dialogs and to return from VerificationThread before touching views.
     */
    final Handler handler = new Handler();
    /**
     * Rebuilds the screen on each item-changed broadcast; any failure during the rebuild is only
     * logged.
     */
    private BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Log.i(PreferencesFragment.TAG, new StringBuilder("onReceive; intent: ").append(intent).toString());
            try {
                PreferencesFragment.this.updatePreferences();
            } catch (Exception exception) {
                Log.w(PreferencesFragment.TAG, exception);
            }
        }
    };

    /**
     * Starts a purchase of the item, passing runnable as the purchase callback, unless the item is
     * highlighted and the full version is not owned. In that case a donation gets an explanatory
     * dialog instead, and any other item gets no action; updatePreferences does not list such
     * other items. Nothing happens while the fragment has no activity.
     */
    final void handleItemClick(PurchasableItem purchasableitem, Runnable runnable) {
        MainActivity mainactivity = (MainActivity) getActivity();
        if (mainactivity != null) {
            if (purchasableitem.isHighlighted() && !PurchaseManager.getInstance(mainactivity).isPurchased(UnlockFullVersionItem.class, false)) {
                if (purchasableitem instanceof DonationItem) {
                    // The message is two strings separated by a blank line, and the first is
                    // formatted with another string resource as its argument.
                    String s = (new StringBuilder()).append(getString(0x7f0a03f6, new Object[] {
                        getString(0x7f0a04d7)
                    })).append("\n\n").append(getString(0x7f0a03f7)).toString();
                    (new android.support.v7.app.AlertDialog.Builder(mainactivity)).setTitle(purchasableitem.getTitleRes()).setMessage(s).setPositiveButton(0x104000a, null).show();
                }
            } else {
                PurchaseManager.getInstance(mainactivity).purchase(mainactivity, purchasableitem, runnable);
            }
        }
    }

    /**
     * Opens the email entry dialog 250 ms later through the shared handler, rather than from
     * inside the calling dialog's callback.
     */
    final void scheduleEmailEntry(String s, String s1) {
        handler.postDelayed(new ShowDialogTask(this, s, s1), 250L);
    }

    /**
     * Stores payment method s and account s1, rebuilds the screen to show them, and refreshes
     * purchases with no callback. It returns early when the fragment is detached or either value
     * is null, empty or whitespace, so a cancelled or empty pick leaves the stored values
     * unchanged.
     */
    final void onAccountSelected(String s, String s1) {
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity != null && !StringUtils.isBlank(s) && !StringUtils.isBlank(s1)) {
            PurchaseManager purchasemanager = PurchaseManager.getInstance(fragmentactivity);
            purchasemanager.setPaymentMethod(s);
            purchasemanager.setAccount(s1);
            updatePreferences();
            MessageHelper.showMessage(fragmentactivity, 0x7f0a0494);
            purchasemanager.refresh(((Runnable) (null)));
        }
    }

    /**
     * Launches the Play services account chooser, limited to "com.google" accounts and always
     * prompting, with request code 1, which onActivityResult matches. It returns true only when
     * the launch did not throw. On failure it logs, shows a toast and returns false, which leaves
     * EmailEntryDialog open for typing.
     */
    final boolean pickAccount(String s) {
        boolean flag = false;
        if (getActivity() != null) {
            try {
                String as[] = {
                    "com.google"
                };
                Intent intent = new Intent();
                Preconditions.checkArgument(true, "We only support hostedDomain filter for account chip styled account picker");
                intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
                intent.setPackage("com.google.android.gms");
                intent.putExtra("allowableAccounts", (Serializable) null);
                intent.putExtra("allowableAccountTypes", as);
                intent.putExtra("addAccountOptions", (Bundle) null);
                intent.putExtra("selectedAccount", (Parcelable) null);
                intent.putExtra("alwaysPromptForAccount", true);
                intent.putExtra("descriptionTextOverride", (String) null);
                intent.putExtra("authTokenType", (String) null);
                intent.putExtra("addAccountRequiredFeatures", (String[]) null);
                intent.putExtra("setGmsCoreAccount", false);
                intent.putExtra("overrideTheme", 0);
                intent.putExtra("overrideCustomTheme", 0);
                intent.putExtra("hostedDomainFilter", (String) null);
                startActivityForResult(intent, 1);
                // Set only after a successful launch, so a failed launch keeps the previous value.
                pendingAccount = s;
                flag = true;
            } catch (Exception exception) {
                Log.w(TAG, exception);
                ToastUtils.show(0x7f0a040f);
            }
        }
        return flag;
    }

    /**
     * Rebuilds the whole screen; calling removeAll before re-inflating the XML keeps repeated
     * calls from adding duplicate rows. It does nothing while the fragment is not added. Each
     * visible item becomes a ProductPreference whose title, summary, enabled state and click
     * action depend on whether the item is owned and whether it lists feature texts.
     */
    private void updatePreferences() {
        Log.i(TAG, "updatePreferences; ");
        boolean flag1 = isAdded();
        if (flag1) {
            PreferenceGroup preferencescreen1 = getPreferenceScreen();
            if (preferencescreen1 != null) {
                preferencescreen1.removeAll();
            }
            addPreferencesFromResource(0x7f080002);
            // Reads the payment rows from the XML just inflated, so it must come after
            // addPreferencesFromResource.
            setupPaymentPreference();
            PreferenceCategory preferencecategory = (PreferenceCategory) findPreference("category_premium");
            PreferenceCategory preferencecategory1 = (PreferenceCategory) findPreference("category_add_ons");
            PreferenceCategory preferencecategory2 = (PreferenceCategory) findPreference("category_donations");
            String s = getString(0x7f0a03f6, new Object[] { getString(0x7f0a04d7) });
            Preference preference3 = preferencecategory2.findPreference("donations_message");
            // The donation summary is two texts separated by blank lines, followed by the
            // formatted text and a last text joined by a space.
            preference3.setSummary((new StringBuilder()).append(getString(0x7f0a00d2)).append("\n\n").append(getString(0x7f0a00d3)).append("\n\n").append(s).append(" ").append(getString(0x7f0a03f7)).toString());
            final Context context = getContext();
            PurchaseManager purchasemanager = PurchaseManager.getInstance(context);
            boolean flag;
            // flag is true when the full version is owned; it unhides highlighted items below.
            if (purchasemanager.isPurchased(UnlockFullVersionItem.class, false))
                flag = true;
            else
                flag = false;
            Iterator iterator = purchasemanager.getItems().iterator();
            do {
                if (!iterator.hasNext())
                    break;
                final PurchasableItem item = (PurchasableItem) iterator.next();
                final boolean owned = purchasemanager.isItemPurchased(item, false);
                // highlighted items stay hidden until the full version is owned, except donations
                if (flag || owned || !item.isHighlighted() || (item instanceof DonationItem)) {
                    Preference preference = new ProductPreference(context);
                    preference.setIcon(item.getIconRes());
                    preference.setTitle(item.getTitleRes());
                    // A description, when present, is appended in bold after a colon; for example,
                    // title Pro and description X give "Pro: X" with X in bold.
                    CharSequence title = item.getDescription(context);
                    if (title != null)
                        preference.setTitle(TextUtils.concat(new CharSequence[] {
                            preference.getTitle(), ": ", Html.fromHtml((new StringBuilder("<b>")).append(title).append("</b>").toString())
                        }));
                    int subtitleResId = item.getSubtitleRes();
                    CharSequence summary;
                    // A subtitle resource of 0 means there is no subtitle, which gives an empty
                    // summary.
                    if (subtitleResId == 0)
                        summary = "";
                    else
                        summary = getText(subtitleResId);
                    final List features = item.getFeatureResIds();
                    // Owned rows get a widget layout and are disabled.
                    if (owned) {
                        preference.setWidgetLayoutResource(0x7f0400c4);
                        preference.setEnabled(false);
                        long l = purchasemanager.getPurchaseTime(item);
                        // A purchase time of zero adds no date; otherwise the date follows with an
                        // icon, on a new line only when a subtitle exists, so subtitle S gives S,
                        // a newline, then the date.
                        if (l != 0L) {
                            String s1 = DateUtils.formatDateTime(context, l, 149);
                            String s2 = summary.length() <= 0 ? "" : "\n";
                            CharSequence acharsequence1[] = new CharSequence[3];
                            acharsequence1[0] = summary;
                            acharsequence1[1] = s2;
                            acharsequence1[2] = SpanUtils.withIcon(s1, context, 0x7f020164, 2);
                            summary = TextUtils.concat(acharsequence1);
                        }
                    } else if (features != null) {
                        CharSequence acharsequence[] = new CharSequence[3];
                        acharsequence[0] = summary;
                        String s3;
                        if (subtitleResId == 0)
                            s3 = "";
                        else
                            s3 = " ";
                        acharsequence[1] = s3;
                        acharsequence[2] = Html.fromHtml((new StringBuilder("<b>")).append(getString(0x7f0a0390)).append("</b>").toString());
                        summary = TextUtils.concat(acharsequence);
                    }
                    preference.setSummary(summary);
                    preference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                        @Override
                        public final boolean onPreferenceClick(final Preference clickedPreference) {
                            // Passed to the purchase as its callback to re-enable the row that the
                            // click disabled; any exception is ignored.
                            final Runnable runnable = new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        clickedPreference.setEnabled(true);
                                    } catch (Exception exception) { }
                                }
                            };
                            // With feature texts, a dialog lists them; without them, an unowned
                            // item starts its purchase at once, and an owned one does nothing.
                            if (features != null) {
                                CharSequence charsequence = "";
                                Iterator iterator1 = features.iterator();
                                do {
                                    if (!iterator1.hasNext())
                                        break;
                                    Integer integer = (Integer) iterator1.next();
                                    // Feature texts are joined by blank lines with none before the
                                    // first; for example, features A and B give A, a blank line,
                                    // then B.
                                    if (charsequence.length() > 0)
                                        charsequence = TextUtils.concat(new CharSequence[] {
                                            charsequence, "\n\n"
                                        });
                                    charsequence = TextUtils.concat(new CharSequence[] {
                                        charsequence, getText(integer.intValue())
                                    });
                                } while (true);
                                final Activity activity = getActivity();
                                android.support.v7.app.AlertDialog.Builder builder = (new android.support.v7.app.AlertDialog.Builder(activity)).setTitle(item.getTitleRes()).setMessage(charsequence);
                                // Only an unowned item's dialog has a buy button, which disables
                                // the row until runnable re-enables it; an owned item's dialog has
                                // a single dismiss button.
                                if (!owned) {
                                    builder.setPositiveButton(0x7f0a0152, new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialoginterface, int i) {
                                            clickedPreference.setEnabled(false);
                                            handleItemClick(item, runnable);
                                        }
                                    });
                                    builder.setNegativeButton(android.R.string.cancel, null);
                                } else {
                                    builder.setPositiveButton(0x104000a, null);
                                }
                                builder.show();
                            } else if (!owned) {
                                // The row is disabled before purchasing, so further taps are
                                // ignored until runnable re-enables it.
                                clickedPreference.setEnabled(false);
                                handleItemClick(item, runnable);
                            }
                            // The click is always reported as handled.
                            return true;
                        }
                    });
                    // The full-version item goes to the premium category, donations go to the
                    // donations category, and everything else goes to add-ons.
                    if (item instanceof UnlockFullVersionItem)
                        PreferenceHelper.addPreference(preference, preferencecategory);
                    else if (item instanceof DonationItem)
                        PreferenceHelper.addPreference(preference, preferencecategory2);
                    else
                        PreferenceHelper.addPreference(preference, preferencecategory1);
                }
            } while (true);
        }
    }

    /**
     * Shows three texts separated by blank lines, the last two formatted with the same string
     * argument, then applies DialogUtils styling to the shown dialog. It does nothing when the
     * fragment is detached.
     */
    void showPaymentInfoDialog() {
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity != null) {
            CharSequence charsequence = TextUtils.concat(new CharSequence[] {
                getString(0x7f0a031b), "\n\n", getString(0x7f0a031c, new Object[] {
                    getString(0x7f0a04d7)
                }), "\n\n", getString(0x7f0a031d, new Object[] {
                    getString(0x7f0a04d7)
                })
            });
            AlertDialog alertdialog = (new AlertDialog.Builder(fragmentactivity)).setTitle(0x7f0a031e).setMessage(charsequence).setPositiveButton(0x104000a, null).show();
            DialogUtils.styleDialog(alertdialog);
        }
    }

    /**
     * The arguments are passed on in reverse order because EmailEntryDialog's constructor takes
     * the title before the account type.
     */
    void showEmailEntryDialog(String s, String s1) {
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity != null)
            (new EmailEntryDialog(this, fragmentactivity, s1, s)).show();
    }

    /**
     * Fills the payment_method row from the stored method and sets its click action. Play store
     * shows a summary and an info widget; credit card shows a summary with the stored account; any
     * other value, including null, only removes the widget.
     */
    private void setupPaymentPreference() {
        final Context context = getContext();
        final PurchaseManager purchasemanager = PurchaseManager.getInstance(context);
        final String paymentMethod = purchasemanager.getPaymentMethod();
        OnViewBoundListenerPreference onviewboundlistenerpreference = (OnViewBoundListenerPreference) findPreference("payment_method");
        if ("google_play_store".equals(paymentMethod)) {
            onviewboundlistenerpreference.setSummary(0x7f0a046d);
            onviewboundlistenerpreference.setWidgetLayoutResource(0x7f0400bc);
            onviewboundlistenerpreference.onViewBoundListener = new OnViewBoundListenerPreference.OnViewBoundListener() {
                @Override
                public final void onViewBound(View view) {
                    // The info button exists only once the row's view is bound, so its handler is
                    // attached in this callback; a missing button is skipped.
                    View view1 = view.findViewById(0x7f110084);
                    if (view1 != null)
                        view1.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public final void onClick(View view2) {
                                showPaymentInfoDialog();
                            }
                        });
                }
            };
        } else if ("credit_card".equals(paymentMethod)) {
            // For example, label L and account acct give "L (acct)".
            String summary = (new StringBuilder()).append(context.getString(0x7f0a046a)).append(" (").append(purchasemanager.getAccount()).append(")").toString();
            onviewboundlistenerpreference.setSummary(summary);
            onviewboundlistenerpreference.setWidgetLayoutResource(0);
        } else {
            onviewboundlistenerpreference.setWidgetLayoutResource(0);
        }
        try {
            // The title is highlighted only when the app's version name equals this exact string
            // and the title comes from a resource.
            if ("1.5.18".equals(PackageUtils.getVersionName(context)) && onviewboundlistenerpreference.getTitleRes() != 0)
                onviewboundlistenerpreference.setTitle(MessageHelper.highlightTitle(context, onviewboundlistenerpreference.getTitle()));
            Preference preference = findPreference("payment_method_message");
            // With a positive credit-card discount, the message row shows the discount text with
            // an icon after a leading space; otherwise the row is removed. Exceptions here are
            // only logged, so the click listener below is still attached.
            if (Config.CURRENT.discountCreditCard > 0) {
                List list = new ArrayList<>();
                if (Config.CURRENT.discountCreditCard > 0)
                    list.add(context.getString(0x7f0a046a));
                CharSequence acharsequence[] = new CharSequence[2];
                acharsequence[0] = " ";
                // The list holds exactly one label, so the join yields that label alone.
                acharsequence[1] = SpanUtils.withIcon(context.getString(0x7f0a046b, new Object[] { StringUtils.join(list, ", ") }), context, 0x7f02012b, 3);
                preference.setSummary(TextUtils.concat(acharsequence));
            } else {
                PreferenceHelper.removePreference(getPreferenceScreen(), preference);
            }
        } catch (Exception exception) {
            Log.w(TAG, exception);
        }
        // Replaces any open loading dialog, then opens PaymentMethodDialog with the method that
        // was read when the screen was built.
        onviewboundlistenerpreference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                final Activity activity = getActivity();
                if (activity != null) {
                    if (loadingDialog != null)
                        loadingDialog.close();
                    loadingDialog = new LoadingDialog(activity);
                    Context context1 = context;
                    String s = paymentMethod;
                    (new PaymentMethodDialog(context1, s) {
                        @Override
                        public final void onPaymentMethodSelected(String s) {
                            // Play store takes effect at once, with the account cleared; credit
                            // card needs an account first, so it goes through the delayed email
                            // entry and is stored only by onAccountSelected.
                            if ("google_play_store".equals(s)) {
                                purchasemanager.setPaymentMethod("google_play_store");
                                purchasemanager.setAccount(null);
                                purchasemanager.refresh(((Runnable) (null)));
                            } else if ("credit_card".equals(s))
                                scheduleEmailEntry("credit_card", activity.getString(0x7f0a046a));
                        }
                    }).show();
                }
                return true;
            }
        });
    }

    /**
     * Sends a fresh code to address s1 on a background thread; account type s is carried along for
     * onAccountSelected once the user confirms.
     */
    void startVerification(String s, String s1) {
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity != null) {
            // six-digit code, shown to the user as xxx-xxx
            String code = String.format(Locale.ENGLISH, "%06d", Integer.valueOf(new SecureRandom().nextInt(1000000)));
            // For example, 004217 becomes 004-217; the dashed form is mailed, while the plain code
            // is handed to the confirmation dialog.
            String displayCode = (new StringBuilder()).append(code.substring(0, 3)).append("-").append(code.substring(3)).toString();
            MessageHelper.showMessage(fragmentactivity, 0x7f0a04c1);
            (new VerificationThread(this, fragmentactivity, s1, displayCode, code, s)).start();
        }
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent) {
        // Request code 1 with RESULT_OK (-1) marks a completed pick from pickAccount; authAccount
        // holds the chosen account name, and pendingAccount holds the type saved before launch.
        if (i == 1 && j == -1)
            onAccountSelected(pendingAccount, intent.getStringExtra("authAccount"));
        super.onActivityResult(i, j, intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = super.onCreateView(layoutinflater, viewgroup, bundle);
        updatePreferences();
        try {
            // Registered here and removed in onDestroyView, so broadcasts rebuild the screen only
            // while the view exists.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(purchaseReceiver, new IntentFilter("com.solrolix.appclone.action.PURCHASABLE_ITEM_CHANGED"));
        } catch (Exception exception) {
            Log.w(TAG, exception);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(purchaseReceiver);
        } catch (Exception exception) {
            Log.w(TAG, exception);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted rather than run directly, so the padding is computed on a later turn of the
        // handler's looper, after this callback returns.
        handler.post(new ListPaddingUpdater(this));
    }

    @Override
    public void setHasOptionsMenu(boolean flag) {
        // false closes and clears any loading dialog; true shows a message with an action that
        // opens NOTICE_LINK, but only when the purchase manager is a ProPurchaseManager with
        // showNotice set. Failures are only logged.
        super.setHasOptionsMenu(flag);
        try {
            if (!flag) {
                if (loadingDialog != null) {
                    loadingDialog.close();
                    loadingDialog = null;
                }
            } else {
                final Activity activity = getActivity();
                if (activity != null) {
                    PurchaseManager purchasemanager = PurchaseManager.getInstance(activity);
                    if (purchasemanager instanceof ProPurchaseManager && ((ProPurchaseManager) purchasemanager).showNotice)
                        MessageHelper.showMessageWithAction(activity, 0x7f0a04b9, 0x104000a, new Runnable() {
                            @Override
                            public final void run() {
                                IntentUtils.open(activity, ProPurchaseManager.NOTICE_LINK);
                            }
                        });
                }
            }
        } catch (Exception exception) {
            Log.w(TAG, exception);
        }
    }
}
