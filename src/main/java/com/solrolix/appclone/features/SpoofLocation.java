package com.solrolix.appclone.features;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

import java.util.Locale;

import util.ToastUtils;
import util.ViewUtils;

/**
 * The location the clone reports instead of the device's own. Turning on asks for latitude and
 * longitude, typed in or picked on a map by another app (its result reaches onActivityResult
 * through MyDetailFragment); turning off keeps the coordinates for the next time.
 */
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class SpoofLocation extends BaseAction {

    /**
     * Masked to the low 16 bits, as request codes of a fragment must be.
     */
    public static final int REQUEST_CODE = SpoofLocation.class.hashCode() & 0xFFFF;

    public SpoofLocation() {
        super(R.drawable.ic_external_storage, R.string.option_title_spoof_location);
    }

    @Override
    public final Boolean isActive() {
        return settings.spoofLocation;
    }

    @Override
    public final CharSequence getSummary() {
        return settings.spoofLocation ? format(settings.spoofLocationLatitude) + ", " + format(settings.spoofLocationLongitude) : null;
    }

    @Override
    public final void onClick() {
        // Turning off keeps the latitude and longitude, so they fill the dialog the next time.
        if (settings.spoofLocation) {
            settings.spoofLocation = false;
            notifyChanged();
            return;
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setPaddingHorizontalDp(layout, 20f);
        ViewUtils.setPaddingTopDp(layout, 8f);
        final EditText latitude = createCoordinateEdit(R.string.option_hint_latitude, settings.spoofLocationLatitude);
        final EditText longitude = createCoordinateEdit(R.string.option_hint_longitude, settings.spoofLocationLongitude);
        layout.addView(latitude);
        layout.addView(longitude);

        new AlertDialog.Builder(context)
                .setTitle(R.string.option_title_spoof_location)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // An empty or non-numeric field throws and shows the error. A parsed
                            // value out of range is rejected in setLocation.
                            setLocation(Double.parseDouble(latitude.getText().toString()),
                                    Double.parseDouble(longitude.getText().toString()));
                        } catch (NumberFormatException e) {
                            ToastUtils.show(R.string.option_error_invalid_location);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.option_pick_location, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes here; the picked location arrives later through
                        // onActivityResult.
                        pickLocation();
                    }
                })
                .show();
    }

    private EditText createCoordinateEdit(int hint, double value) {
        EditText editText = new AppCompatEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setHint(hint);
        // 0, 0 is what an unset location holds, so it starts empty.
        if (settings.spoofLocationLatitude != 0 || settings.spoofLocationLongitude != 0) {
            // The condition looks at both stored values, so both fields are filled or both left
            // empty. For example, 10, 0 shows "10.000000" and "0.000000".
            editText.setText(format(value));
        }
        return editText;
    }

    /**
     * Asks a map app for a location, starting at the stored one; started from the fragment so the
     * result comes back to its onActivityResult.
     */
    private void pickLocation() {
        // For example, 48.85, 2.35 gives "geo:48.850000,2.350000"; an unset location gives
        // "geo:0.000000,0.000000".
        Uri uri = Uri.parse("geo:" + format(settings.spoofLocationLatitude) + "," + format(settings.spoofLocationLongitude));
        try {
            fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, uri), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.option_error_no_location_picker);
        }
    }

    /**
     * The location picked by the map app: "latitude" and "longitude" extras, or a geo: URI
     * ("geo:lat,lng" or "geo:0,0?q=lat,lng").
     */
    public final void onActivityResult(Intent data) {
        try {
            // Extras take precedence over the URI when both are present.
            if (data.hasExtra("latitude") && data.hasExtra("longitude")) {
                setLocation(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
                return;
            }
            // A result without a URI throws here and ends in the error toast, like any other
            // unparseable result.
            String geo = data.getData().getSchemeSpecificPart();
            int query = geo.indexOf("q=");
            // In "geo:0,0?q=lat,lng" the point is in the query. For example, "0,0?q=1.5,2.5"
            // becomes "1.5,2.5".
            if (geo.startsWith("0,0") && query != -1) {
                geo = geo.substring(query + 2);
            }
            // Cuts at the first '?', '(' or '&' and keeps the first two comma parts.
            // "1.5,2.5?z=10" and "1.5,2.5(label)" both give 1.5 and 2.5. Fewer than two parts
            // throws and shows the error.
            String[] parts = geo.split("[?(&]")[0].split(",");
            setLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (Exception e) {
            ToastUtils.show(R.string.option_error_invalid_location);
        }
    }

    /**
     * Called when the option screen is shown again, e.g. back from the map app: turns spoofing off
     * when the stored coordinates are no location, and redraws the row when asked to.
     */
    public final void update(boolean redraw) {
        // Only the on/off state changes; the stored coordinates stay.
        if (settings.spoofLocation && !isValid(settings.spoofLocationLatitude, settings.spoofLocationLongitude)) {
            settings.spoofLocation = false;
        }
        if (redraw) {
            refresh();
        }
    }

    private void setLocation(double latitude, double longitude) {
        // Invalid input leaves both the coordinates and the on/off state as they were.
        if (!isValid(latitude, longitude)) {
            ToastUtils.show(R.string.option_error_invalid_location);
            return;
        }
        settings.spoofLocationLatitude = latitude;
        settings.spoofLocationLongitude = longitude;
        settings.spoofLocation = true;
        notifyChanged();
    }

    private static boolean isValid(double latitude, double longitude) {
        // Bounds are inclusive: 90 and -180 pass, 90.000001 does not. NaN fails both comparisons,
        // so it is rejected too, as are infinities.
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    /**
     * Six decimal places; for example, -33.8688 becomes "-33.868800". Shown and sent values are
     * rounded to that precision.
     */
    private static String format(double value) {
        // Dot as decimal separator whatever the locale, as parseDouble and geo: URIs expect.
        return String.format(Locale.US, "%.6f", value);
    }
}
