/*
 * Runnable that scheduleEmailEntry posts with a delay; when it runs, it opens the email entry
 * dialog for the stored account type and title.
 */
package com.solrolix.appclone.fragment;

final class ShowDialogTask
    implements Runnable {

    final PreferencesFragment fragment;
    final String accountType;
    final String title;

    ShowDialogTask(PreferencesFragment PreferencesFragment, String s, String s1) {
        fragment = PreferencesFragment;
        accountType = s;
        title = s1;
    }

    @Override
    public final void run() {
        fragment.showEmailEntryDialog(accountType, title);
    }
}
