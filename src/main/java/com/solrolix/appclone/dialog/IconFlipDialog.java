/*
 * Shows a live preview of a clone's launcher icon while the user toggles horizontal and vertical
 * flipping. The two switches live in an observable model bound to the layout, and each change
 * calls refreshPreview. That method renders the icon from a throwaway copy of the settings
 * carrying the unsaved flags. The real CloneSettings is written only when OK is pressed.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.PackageNameReplacer;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.IconFlipDialogBinding;
import com.solrolix.appclone.settings.core.IconRenderer;
import util.ViewUtils;

public class IconFlipDialog extends AlertDialog.Builder
{
	private static final String TAG = "IconFlipDialog";
	
	public static final class IconFlipModel
	{
		public ObservableBoolean flipIcon = new ObservableBoolean();
		public ObservableBoolean flipVertically = new ObservableBoolean();
	}

	/**
	 * Holds the unsaved choices; it is seeded from the settings in the constructor and read by
	 * both the preview and the OK handler.
	 */
	private IconFlipModel state = new IconFlipModel();
	private final CloneSettings settings;
	private final IconRenderer iconRenderer;
	private final ImageView imageView;
	
	public IconFlipDialog(Context context, final IconRenderer iconRenderer, CloneSettings settings)
	{
		super(context);
		
		this.iconRenderer = iconRenderer;
		this.settings = settings;
		
		state.flipIcon.set(settings.flipIcon);
		state.flipVertically.set(settings.flipIconVertically);
		
		IconFlipDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dup_0x7f040055, null, false);
		binding.setModel(state);
		setTitle(R.string.dup_0x7f0a00f9);

		View view = binding.root;
		setView(view);
		
		// May be null if the layout holds no ImageView, in which case refreshPreview does nothing;
		// it must be assigned before the first refreshPreview call.
		imageView = ViewUtils.findViewOfType(view, ImageView.class);
		
		state.flipIcon.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback()
		{
			@Override
			public void onPropertyChanged(Observable sender, int propertyId)
			{
				refreshPreview();
			}
		});
		
		state.flipVertically.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback()
		{
			@Override
			public void onPropertyChanged(Observable sender, int propertyId)
			{
				refreshPreview();
			}
		});
		
		// Draws the initial preview, since the callbacks above fire only on later changes.
		refreshPreview();
		
		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				IconFlipDialog.this.settings.flipIcon = state.flipIcon.get();
				IconFlipDialog.this.settings.flipIconVertically = state.flipVertically.get();
			}
		});
	}

	/**
	 * Renders the preview without touching the real settings. The copy gets the current flags, the
	 * renderer draws the base icon, and the icon post-processing is applied on top. A null base
	 * icon leaves the old preview in place, and any exception in the pipeline is logged rather
	 * than shown.
	 */
	private void refreshPreview()
	{
		if (imageView == null)
		{
			return;
		}
		
		CloneSettings tempSettings = CloneSettings.copy(settings);
		tempSettings.flipIcon = state.flipIcon.get();
		tempSettings.flipIconVertically = state.flipVertically.get();
		
		Bitmap origIcon = iconRenderer.getPreviewIcon(tempSettings);
		
		if (origIcon != null)
		{
			try
			{
				Bitmap bitmap = origIcon;
				bitmap = PackageNameReplacer.applyIconColor(tempSettings, bitmap);
				bitmap = PackageNameReplacer.applyIconRotation(tempSettings, bitmap);
				// Same colour, rotation, badge order as the icon pipeline; the view is then
				// sized to the resulting bitmap's pixels.
				bitmap = PackageNameReplacer.applyIconBadge(tempSettings, bitmap);
				
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				lp.width = bitmap.getWidth();
				lp.height = bitmap.getHeight();
				
				imageView.setImageBitmap(bitmap);
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
		}
	}
}
