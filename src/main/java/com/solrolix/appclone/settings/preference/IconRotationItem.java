/*
 * Edits the icon rotation through a dialog with a live preview, a slider and a degree label.
 * settings.iconRotation is stored as 0 to 360 with 180 meaning no rotation; the shown angle is the
 * stored value minus 180, so -180° to 180°. Moving the slider only changes the preview and label;
 * OK writes the slider value back, the neutral button resets to 180, and cancel leaves settings
 * untouched. Both writing buttons call refresh so the row shows the new state.
 */
package com.solrolix.appclone.settings.preference;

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

import util.IntentUtils;
import util.ViewUtils;

public final class IconRotationItem extends BaseAction {
    public IconRotationItem() {
        super(R.drawable.dup_0x7f02014d, R.string.dup_0x7f0a0229);
    }

    @Override
    public final Boolean isActive() {
        // Active whenever the stored value differs from the 180 that means 0°.
        return settings.iconRotation != 180;
    }

    @Override
    public final void onClick() {
        IntentUtils.init(context);
        final Bitmap bitmap = iconRenderer.getBitmap();
        // Without a bitmap there is nothing to preview, so no dialog is shown.
        if (bitmap != null) {
            final LinearLayout vertical = new LinearLayout(context);
            vertical.setOrientation(LinearLayout.VERTICAL);
            vertical.setGravity(Gravity.CENTER_HORIZONTAL);
            ViewUtils.setPaddingDp(vertical, 16.0f);

            final ImageView imageView = new ImageView(context);
            final int iconWidth = bitmap.getWidth();
            final int iconHeight = bitmap.getHeight();
            imageView.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconHeight));
            ViewUtils.setMarginDp(imageView, 8.0f);
            imageView.setImageBitmap(bitmap);
            // Applies the current hue, saturation and lightness so the preview matches the
            // rendered icon; hue uses the same minus-180 offset as rotation.
            imageView.setColorFilter(AppSettings.createColorFilter(settings.iconHue - 180, settings.iconSaturation, settings.iconLightness));
            // MATRIX scale type is needed for setImageMatrix to take effect; other scale types
            // ignore the image matrix.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // Rotates about the bitmap centre; a 96x96 bitmap stored at 270 turns 90° about (48,
            // 48).
            imageView.setImageMatrix(AppSettings.createRotationMatrix(settings.iconRotation - 180, bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            vertical.addView(imageView);

            final LinearLayout horizontal = new LinearLayout(context);
            horizontal.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            horizontal.setGravity(Gravity.CENTER_VERTICAL);
            ViewUtils.setPaddingHorizontalDp(horizontal, 16.0f);

            final AppCompatTextView textView = new AppCompatTextView(context);
            // A fixed 50dp label keeps the slider from resizing as the text changes between values
            // such as "5°" and "-180°".
            final int labelWidth = ViewUtils.dpToPx(context, 50.0f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(labelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setTextAppearance(context, android.R.style.TextAppearance);
            textView.setText(Integer.toString(settings.iconRotation - 180) + "\u00b0");

            final AppCompatSeekBar seekBar = new AppCompatSeekBar(context);
            // Width 0 with weight 1 lets the slider take all width the label leaves over.
            seekBar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            ViewUtils.setPaddingVerticalDp(seekBar, 6.0f);
            // Progress maps one to one onto the stored value, so 0 to 360 covers -180° to 180°.
            seekBar.setMax(360);
            seekBar.setProgress(settings.iconRotation);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                    // For example, progress 90 gives -90°.
                    final int degrees = progress - 180;
                    imageView.setImageMatrix(AppSettings.createRotationMatrix(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2));
                    // The view is invalidated so the changed matrix is redrawn.
                    imageView.invalidate();
                    textView.setText(Integer.toString(degrees) + "\u00b0");
                }

                @Override
                public final void onStartTrackingTouch(final SeekBar seekBar) {
                }

                @Override
                public final void onStopTrackingTouch(final SeekBar seekBar) {
                }
            });
            horizontal.addView(seekBar);
            // The slider is added first so the label sits to its right.
            horizontal.addView(textView);
            vertical.addView(horizontal);
            new AlertDialog.Builder(context).setTitle(R.string.dup_0x7f0a0229)
                    .setView(vertical)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            // Stores the raw progress, not the degrees, keeping the 0 to 360 form.
                            IconRotationItem.this.settings.iconRotation = seekBar.getProgress();
                            IconRotationItem.this.refresh();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setNeutralButton(R.string.dup_0x7f0a0176, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            // 180 is the stored value for 0°.
                            IconRotationItem.this.settings.iconRotation = 180;
                            IconRotationItem.this.refresh();
                        }
                    })
                    .show();
        }
    }
}
