package android.databinding;

import android.view.View;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.BrightnessDialogBinding;
import com.solrolix.appclone.databinding.DialerCodeDialogBinding;
import com.solrolix.appclone.databinding.FakeCalculatorDialogBinding;
import com.solrolix.appclone.databinding.IconFlipDialogBinding;
import com.solrolix.appclone.databinding.InterruptionFilterDialogBinding;
import com.solrolix.appclone.databinding.ProxyDialogBinding;
import com.solrolix.appclone.databinding.ReportDialogBinding;
import com.solrolix.appclone.databinding.RotationLockDialogBinding;
import com.solrolix.appclone.databinding.ScreenOffDialogBinding;
import com.solrolix.appclone.databinding.TaskerDialogBinding;
import com.solrolix.appclone.databinding.TimeoutDialogBinding;
import com.solrolix.appclone.databinding.ToastDialogBinding;

/**
 * Hand-written replacement for the class the data-binding annotation processor generates: maps the twelve
 * bound dialog layouts to their binding classes. DataBindingUtil (library 1.3.1) calls the constructor,
 * both getDataBinder methods, getLayoutId and convertBrIdToString, and reads TARGET_MIN_SDK.
 */
public class DataBinderMapper {
    /**
     * DataBindingUtil reads this value from the mapper, so it stays a compile-time constant.
     */
    public static final int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    /**
     * Each known layout id accepts only a root view tagged "layout/<name>_0". The same id with any
     * other tag, null included, throws instead of binding a view of another shape. An id that is
     * not listed returns null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The tag may be null. Each check calls equals on the literal, so a null tag never matches
        // and ends at the throw.
        final Object tag = view.getTag();
        if (layoutId == R.layout.brightness_dialog) {
            if ("layout/brightness_dialog_0".equals(tag)) return new BrightnessDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for brightness_dialog is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.secret_dialer_code_dialog) {
            if ("layout/secret_dialer_code_dialog_0".equals(tag)) return new DialerCodeDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for secret_dialer_code_dialog is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.dup_0x7f040053) {
            if ("layout/dup_0x7f040053_0".equals(tag)) return new FakeCalculatorDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for dup_0x7f040053 is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.dup_0x7f040055) {
            if ("layout/dup_0x7f040055_0".equals(tag)) return new IconFlipDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for dup_0x7f040055 is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.dup_0x7f040048) {
            if ("layout/dup_0x7f040048_0".equals(tag)) return new InterruptionFilterDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for dup_0x7f040048 is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.socks_proxy_dialog) {
            if ("layout/socks_proxy_dialog_0".equals(tag)) return new ProxyDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for socks_proxy_dialog is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.report_issue_dialog) {
            if ("layout/report_issue_dialog_0".equals(tag)) return new ReportDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for report_issue_dialog is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.rotation_lock_dialog) {
            if ("layout/rotation_lock_dialog_0".equals(tag)) return new RotationLockDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for rotation_lock_dialog is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.dup_0x7f040052) {
            if ("layout/dup_0x7f040052_0".equals(tag)) return new ScreenOffDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for dup_0x7f040052 is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.dup_0x7f040051) {
            if ("layout/dup_0x7f040051_0".equals(tag)) return new TaskerDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for dup_0x7f040051 is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.dup_0x7f04004b) {
            if ("layout/dup_0x7f04004b_0".equals(tag)) return new TimeoutDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for dup_0x7f04004b is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.toast_dialog) {
            if ("layout/toast_dialog_0".equals(tag)) return new ToastDialogBinding(bindingComponent, view);
            throw new IllegalArgumentException("The tag for toast_dialog is invalid. Received: " + tag);
        }
        return null;
    }

    /**
     * Always null. None of the twelve layouts is bound from several root views, so an inflation
     * with several roots gets no binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null; // only needed for <merge> root layouts
    }

    /**
     * This is the inverse of the tag checks in getDataBinder. Every string here must equal the one
     * tested there for the same layout, or lookups by tag and by id disagree.
     */
    public int getLayoutId(String tag) {
        // A view with no tag maps to 0, the same value an unknown tag gets.
        if (tag == null) return 0;
        switch (tag) {
            case "layout/brightness_dialog_0": return R.layout.brightness_dialog;
            case "layout/secret_dialer_code_dialog_0": return R.layout.secret_dialer_code_dialog;
            case "layout/dup_0x7f040053_0": return R.layout.dup_0x7f040053;
            case "layout/dup_0x7f040055_0": return R.layout.dup_0x7f040055;
            case "layout/dup_0x7f040048_0": return R.layout.dup_0x7f040048;
            case "layout/socks_proxy_dialog_0": return R.layout.socks_proxy_dialog;
            case "layout/report_issue_dialog_0": return R.layout.report_issue_dialog;
            case "layout/rotation_lock_dialog_0": return R.layout.rotation_lock_dialog;
            case "layout/dup_0x7f040052_0": return R.layout.dup_0x7f040052;
            case "layout/dup_0x7f040051_0": return R.layout.dup_0x7f040051;
            case "layout/dup_0x7f04004b_0": return R.layout.dup_0x7f04004b;
            case "layout/toast_dialog_0": return R.layout.toast_dialog;
            default: return 0;
        }
    }

    /**
     * Only the three ids BR declares have names. Any other id gives null.
     */
    public String convertBrIdToString(int id) {
        switch (id) {
            case BR._all: return "_all";
            case BR.data: return "data";
            case BR.model: return "model";
            default: return null;
        }
    }
}
