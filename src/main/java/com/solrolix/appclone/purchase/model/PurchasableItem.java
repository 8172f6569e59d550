/*
 * Describes a purchasable product as a SKU string, icon, title and subtitle resource ids and a
 * highlighted flag, all fixed in the constructor and exposed through final getters. Subclasses
 * override the two hooks to supply a feature resource list or a Context-resolved description; the
 * base versions return null, so callers must accept null from either.
 */
package com.solrolix.appclone.purchase.model;

import android.content.Context;

import java.util.List;

public abstract class PurchasableItem
{
	protected final String sku;
	protected final int iconRes;
	protected final int titleRes;
	protected final int subtitleRes;
	protected final boolean highlighted;

	public PurchasableItem(String sku, int iconRes, int titleRes, int subtitleRes, boolean highlighted) {
		this.sku = sku;
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.subtitleRes = subtitleRes;
		this.highlighted = highlighted;
	}

	public List<Integer> getFeatureResIds() {
		return null;
	}

	public CharSequence getDescription(Context context) {
		return null;
	}

	@Override
	public String toString() {
		// Only the SKU is printed; resource ids and the flag are left out.
		return "PurchasableItem{" + "mSku='" + sku + '\'' + '}';
	}

	public final String getSku() {
		return sku;
	}

	public final int getIconRes() {
		return iconRes;
	}

	public final int getTitleRes() {
		return titleRes;
	}

	public final int getSubtitleRes() {
		return subtitleRes;
	}

	public final boolean isHighlighted() {
		return highlighted;
	}
}
