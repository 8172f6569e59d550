/*
 * Donation product with SKU donate_large; its description is only the localized summary string,
 * and it uses the same 3-colored icon as the medium and small items.
 */
package com.solrolix.appclone.purchase.products;

import android.content.Context;

import com.solrolix.appclone.R;
import com.solrolix.appclone.purchase.model.DonationItem;

public class DonateLargeItem extends DonationItem
{
	public DonateLargeItem() {
		super("donate_large", R.drawable.ic_donate_3_colored, R.string.donate_large /* mTitleRes */, R.string.donate_large_description /* mSubTitleRes */);
	}

	@Override
	public final CharSequence getDescription(Context context) {
		return context.getString(R.string.donate_large_summary);
	}
}
