package com.solrolix.appclone.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.fragment.MyDetailFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import util.BitmapLoader;
import util.BitmapUtils;
import util.IconScaler;
import util.InputStreamProvider;
import util.PackageUtils;
import util.ToastUtils;

/**
 * Lets the user choose an icon and keeps it as a clone asset under the given key (a 192 px square
 * PNG), then calls onIconChanged. The choices are the launcher icon of the app, and (when
 * showGalleryOption) an image picked on the device, fitted whole or (when showCropOption) cut to
 * a centred square. With only the first choice the app icon is taken without asking. A picked
 * image comes back through the fragment's onActivityResult, which hands it to onActivityResult
 * here.
 */
public abstract class IconChooser {
    /**
     * Fixed edge length in pixels of every stored icon, whichever source it came from.
     */
    private static final String TAG = "IconChooser";
    private static final int ICON_SIZE = 192;
    private static final String[] IMAGE_EXTENSIONS = {"png", "jpg", "jpeg", "gif", "bmp", "webp"};

    private final int mTitleRes;
    private final int mRequestCode;
    private final AssetProvider.AssetKey mKey;
    /**
     * Set when the user picks an image choice and read later in onActivityResult, so the result
     * must reach this same instance.
     */
    private boolean mCropImage;

    public IconChooser(int titleRes, int requestCode, AssetProvider.AssetKey key) {
        mTitleRes = titleRes;
        mRequestCode = requestCode;
        mKey = key;
    }

    public abstract MyDetailFragment getFragment();

    /**
     * Name of the app whose icon is the default choice.
     */
    public abstract String getDefaultIconName();

    public abstract void onIconChanged();

    public boolean showGalleryOption() {
        return true;
    }

    public boolean showCropOption() {
        return true;
    }

    /**
     * Offers the choices; the app icon is read from the APK file at apkPath.
     */
    public void importIcon(final String apkPath) {
        final MyDetailFragment fragment = getFragment();
        Context context = fragment.getContext();
        List<CharSequence> items = new ArrayList<>();
        items.add(context.getString(R.string.helpers_icon_of_app, getDefaultIconName()));
        if (showGalleryOption()) {
            items.add(context.getString(R.string.helpers_icon_image));
            if (showCropOption()) {
                items.add(context.getString(R.string.helpers_icon_image_cropped));
            }
        }
        // Only the app icon is on offer, so it is taken without showing a dialog.
        if (items.size() == 1) {
            importAppIcon(apkPath);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(mTitleRes)
                .setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item order matches the list above: 0 app icon, 1 whole image, 2 cropped
                        // image. Index 2 exists only when both options are shown.
                        if (which == 0) {
                            importAppIcon(apkPath);
                        } else {
                            mCropImage = which == 2;
                            FilePicker.pickFile(fragment, mRequestCode, mTitleRes, IMAGE_EXTENSIONS);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Stores the image the picker returned.
     */
    public void onActivityResult(final Intent data) {
        final Context context = getFragment().getContext();
        try {
            Bitmap image = BitmapLoader.load(new InputStreamProvider() {
                @Override
                public InputStream open() {
                    try {
                        // open() cannot throw a checked exception, so an IOException is wrapped.
                        // The catch below takes any Exception, so it still ends in the error
                        // toast.
                        return FilePicker.openInputStream(context, data);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, ICON_SIZE, ICON_SIZE);
            // A null result becomes an exception so it reaches the same error toast as a read
            // failure.
            if (image == null) {
                throw new IOException("Not an image");
            }
            if (mCropImage) {
                // Keeps the centred square of the shorter side, e.g. 300x200 gives side 200 at x
                // 50, y 0.
                int side = Math.min(image.getWidth(), image.getHeight());
                image = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
            }
            // The loaded size is only bounded by 192, so the result is scaled to exactly 192x192
            // before storing.
            store(IconScaler.scale(image, ICON_SIZE, ICON_SIZE));
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showError(R.string.failed, e);
        }
    }

    public void deleteIcon() {
        getFragment().getAssetProvider().deleteAsset(mKey);
    }

    private void importAppIcon(String apkPath) {
        try {
            Context context = getFragment().getContext();
            ApplicationInfo info = PackageUtils.getApplicationInfo(context, new File(apkPath));
            // A null result from an unreadable APK is turned into an error toast rather than a
            // crash.
            if (info == null) {
                throw new IOException("Cannot read " + apkPath);
            }
            Drawable icon = PackageUtils.normalizeIcon(context, info.loadIcon(context.getPackageManager()), ICON_SIZE);
            store(BitmapUtils.toBitmap(icon));
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showError(R.string.failed, e);
        }
    }

    /**
     * The stream is closed even when compress fails. onIconChanged runs only after a write that
     * closed without error.
     */
    private void store(Bitmap icon) throws IOException {
        OutputStream out = getFragment().getAssetProvider().getOutputStream(mKey);
        try {
            // PNG is lossless, so the quality value has no effect.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        onIconChanged();
    }
}
