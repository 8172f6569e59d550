/*
 * Full-version unlock with SKU unlock_full_version, extending PurchasableItem directly. It passes
 * 0 as its subtitle resource, and its feature list is an immutable single-entry list.
 */
package com.solrolix.appclone.purchase.products;

import com.solrolix.appclone.R;
import com.solrolix.appclone.purchase.model.PurchasableItem;

import java.util.Collections;
import java.util.List;

public class UnlockFullVersionItem extends PurchasableItem
{
	public UnlockFullVersionItem() {
		super("unlock_full_version", R.drawable.ic_header_logo, R.string.unlock_full_version_title /* mTitleRes */, /* mSubTitleRes: */ 0, /* mHighlighted: */ false);
	}

	@Override
	public final List<Integer> getFeatureResIds() {
		return Collections.singletonList(R.string.telegram_login);
	}
}
