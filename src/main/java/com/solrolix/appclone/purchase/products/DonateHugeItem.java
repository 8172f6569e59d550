/*
 * Donation product with SKU donate_huge and the 4-colored icon. Its description joins three
 * localized strings in the form "summary / recurring + discount", resolved through the given
 * Context on each call.
 */
package com.solrolix.appclone.purchase.products;

import android.content.Context;

import com.solrolix.appclone.R;
import com.solrolix.appclone.purchase.model.DonationItem;

public class DonateHugeItem extends DonationItem
{
	public DonateHugeItem() {
		super("donate_huge", R.drawable.ic_donate_4_colored, R.string.donate_huge /* mTitleRes */, R.string.donate_huge_description /* mSubTitleRes */);
	}

	@Override
	public final CharSequence getDescription(Context context) {
		return context.getString(R.string.donate_huge_summary) + " / " + context.getString(R.string.recurring_donation) + " + " + context.getString(R.string.flash_recurring_donation_discount);
	}
}
