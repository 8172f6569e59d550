package com.solrolix.appclone.option.items;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;

import util.ViewUtils;

/**
 * Colour of the launcher icon: hue stored with an offset of 180 (180 = unchanged), saturation and
 * lightness from -100 to 100 (0 = unchanged), as AppSettings.createColorFilter takes them. The
 * dialog previews the icon with the current rotation.
 */
public final class ChangeLauncherIconItem extends BaseAction {
    public ChangeLauncherIconItem() {
        super(R.drawable.dup_0x7f020135, R.string.option_title_launcher_icon_color);
    }

    @Override
    public final Boolean isActive() {
        // Active as soon as any of the three differs from its unchanged value.
        return settings.iconHue != 180 || settings.iconSaturation != 0 || settings.iconLightness != 0;
    }

    @Override
    public final void onClick() {
        final LinearLayout vertical = new LinearLayout(context);
        vertical.setOrientation(LinearLayout.VERTICAL);
        vertical.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewUtils.setPaddingDp(vertical, 16.0f);

        final Bitmap bitmap = iconRenderer.getBitmap();
        final ImageView imageView = new ImageView(context);
        // Without an icon the sliders are shown alone.
        if (bitmap != null) {
            // The view is sized to the bitmap's pixels, and the MATRIX scale type draws it
            // unscaled, turned about its centre. For example a 96x96 icon turns about (48, 48).
            imageView.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            ViewUtils.setMarginDp(imageView, 8.0f);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // The rotation is stored with an offset of 180 as well; for example 270 is drawn as 90
            // degrees.
            imageView.setImageMatrix(AppSettings.createRotationMatrix(settings.iconRotation - 180, bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            vertical.addView(imageView);
        }

        // Seek bars cannot go below 0, so saturation and lightness are shown offset by 100.
        final SeekBar hue = addSeekBar(vertical, R.string.option_label_hue, 360, settings.iconHue);
        // Hue needs no shift because its stored value already runs 0..360. For example saturation
        // -30 shows as progress 70.
        final SeekBar saturation = addSeekBar(vertical, R.string.option_label_saturation, 200, settings.iconSaturation + 100);
        final SeekBar lightness = addSeekBar(vertical, R.string.option_label_lightness, 200, settings.iconLightness + 100);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging only updates the preview; settings change on OK.
                imageView.setColorFilter(AppSettings.createColorFilter(hue.getProgress() - 180,
                        saturation.getProgress() - 100, lightness.getProgress() - 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        hue.setOnSeekBarChangeListener(listener);
        saturation.setOnSeekBarChangeListener(listener);
        lightness.setOnSeekBarChangeListener(listener);
        // Colours the preview once with the current values, before any drag.
        listener.onProgressChanged(hue, hue.getProgress(), false);

        // Cancel leaves the settings as they were; only OK and the reset write them.
        new AlertDialog.Builder(context).setTitle(R.string.option_title_launcher_icon_color)
                .setView(vertical)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hue is stored as the raw progress, which keeps its offset of 180. The
                        // filter above takes progress - 180.
                        settings.iconHue = hue.getProgress();
                        settings.iconSaturation = saturation.getProgress() - 100;
                        settings.iconLightness = lightness.getProgress() - 100;
                        refresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.dup_0x7f0a0176, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Back to the unchanged colours.
                        settings.iconHue = 180;
                        settings.iconSaturation = 0;
                        settings.iconLightness = 0;
                        refresh();
                    }
                })
                .show();
    }

    /**
     * A labelled seek bar row, added to the layout.
     */
    private SeekBar addSeekBar(LinearLayout layout, int label, int max, int progress) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);

        AppCompatTextView textView = new AppCompatTextView(context);
        // A fixed label width makes the three bars start at the same place.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 90.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextAppearance(context, android.R.style.TextAppearance);
        textView.setText(label);
        row.addView(textView);

        AppCompatSeekBar seekBar = new AppCompatSeekBar(context);
        // Width 0 with weight 1 lets the bar take the rest of the row.
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        ViewUtils.setPaddingVerticalDp(seekBar, 6.0f);
        seekBar.setMax(max);
        // The max is set first because progress is clamped to the max in force. Under the default
        // max of 100, a progress of 200 would become 100.
        seekBar.setProgress(progress);
        row.addView(seekBar);

        layout.addView(row);
        return seekBar;
    }
}
