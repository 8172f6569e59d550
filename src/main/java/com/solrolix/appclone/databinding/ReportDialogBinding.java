package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ReportIssueDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/report_issue_dialog.xml (variable "data";
 * class name given by the layout's data element). The spinner lists R.array.ri_issues. The data's fields are
 * plain, so a new selection also calls data.notifyChange(): ReportIssueDialog enables OK from that callback.
 */
public class ReportDialogBinding extends ViewDataBinding {
    /**
     * Views sit at indexes 1..5 in mapBindings order. The root is at 0.
     */
    public final View root;
    public final TextView reportAppLabel;
    public final TextView reportPackageName;
    public final TextView reportVersion;
    public final Spinner reportIssueSpinner;
    public final EditText reportDetailsEdit;
    private ReportIssueDialog.ReportIssueData mData;
    private boolean mListenersSet;
    // 0x1: data (observable); 0x2: all
    private long mDirtyFlags = -1;

    private final InverseBindingListener reportIssueSpinnerChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The guard breaks the loop between rebind and selection. Rebinding calls
            // setSelection, which can report the same position again, and without the guard
            // notifyChange would request yet another rebind.
            if (mData != null && mData.issueIndex != reportIssueSpinner.getSelectedItemPosition()) {
                mData.issueIndex = reportIssueSpinner.getSelectedItemPosition();
                // This is needed because issueIndex is a plain field. It reaches ReportIssueDialog
                // and also makes this binding rebind.
                mData.notifyChange();
            }
        }
    };
    private final InverseBindingListener reportDetailsEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Details are stored without notifying. A rebind resets the edit from this field.
            if (mData != null) mData.details = reportDetailsEdit.getText().toString();
        }
    };

    public ReportDialogBinding(DataBindingComponent bindingComponent, View root) {
        // One slot: the data object itself, registered in setData.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 6, null, null);
        this.root = root;
        root.setTag(null);
        this.reportAppLabel = (TextView) bindings[1];
        this.reportAppLabel.setTag(null);
        this.reportPackageName = (TextView) bindings[2];
        this.reportPackageName.setTag(null);
        this.reportVersion = (TextView) bindings[3];
        this.reportVersion.setTag(null);
        this.reportIssueSpinner = (Spinner) bindings[4];
        this.reportIssueSpinner.setTag(null);
        this.reportDetailsEdit = (EditText) bindings[5];
        this.reportDetailsEdit.setTag(null);
        // android:entries="@array/ri_issues"
        ArrayAdapter<CharSequence> issues = ArrayAdapter.createFromResource(root.getContext(), R.array.ri_issues,
                android.R.layout.simple_spinner_item);
        // The adapter is set before the first bind, so the selection from data.issueIndex has
        // items to select.
        issues.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.reportIssueSpinner.setAdapter(issues);
        setRootTag(root);
        invalidateAll();
    }

    public void setData(ReportIssueDialog.ReportIssueData data) {
        // Registered before mData is assigned, so the listener moves to the new object or is
        // dropped for null.
        updateRegistration(0, data);
        this.mData = data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.data) {
            setData((ReportIssueDialog.ReportIssueData) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // The only observed thing is the data itself, so any notification sets 0x1.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading so that a notify during the pass leaves the binding pending.
            mDirtyFlags = 0;
        }
        final ReportIssueDialog.ReportIssueData data = mData;
        BindingAdapters.setText(reportAppLabel, data != null ? data.appLabel : null);
        BindingAdapters.setText(reportPackageName, data != null ? data.packageName : null);
        // "1.2" with code 12 is shown as "1.2 (12)". A null versionName shows nothing, whatever
        // the code.
        BindingAdapters.setText(reportVersion, data == null || data.versionName == null ? null
                : data.versionName + " (" + data.versionCode + ")");
        // With no data, the first issue is selected.
        BindingAdapters.setSelection(reportIssueSpinner, data != null ? data.issueIndex : 0);
        BindingAdapters.setText(reportDetailsEdit, data != null ? data.details : null);

        // Attached after the first values, so setting the initial selection and text does not
        // write back.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(reportIssueSpinner, reportIssueSpinnerChanged);
            BindingAdapters.setListener(reportDetailsEdit, reportDetailsEditChanged);
        }
    }
}
