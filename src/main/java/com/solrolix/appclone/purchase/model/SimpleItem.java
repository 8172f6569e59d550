/*
 * Concrete product that forwards all five constructor values unchanged, including a caller-chosen
 * highlighted flag.
 */
package com.solrolix.appclone.purchase.model;

public class SimpleItem extends PurchasableItem
{
	public SimpleItem(String sku, int iconRes, int titleRes, int subtitleRes, boolean highlighted) {
		super(sku, iconRes, titleRes, subtitleRes, highlighted);
	}
}
