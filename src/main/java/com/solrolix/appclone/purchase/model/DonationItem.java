/*
 * Base for donation products; passes every field through and always sets highlighted to true.
 */
package com.solrolix.appclone.purchase.model;

public abstract class DonationItem extends PurchasableItem
{
	public DonationItem(String sku, int iconRes, int titleRes, int subtitleRes) {
		super(sku, iconRes, titleRes, subtitleRes, /* mHighlighted: */ true);
	}
}
