/*
 * Non-highlighted add-on with SKU safe_update whose feature list has three entries: the subtitle
 * resource repeated first, then two feature strings.
 */
package com.solrolix.appclone.purchase.products;

import com.solrolix.appclone.R;
import com.solrolix.appclone.purchase.model.SimpleItem;

import java.util.Arrays;
import java.util.List;

public class SafeUpdateItem extends SimpleItem
{
	public SafeUpdateItem() {
		super("safe_update", R.drawable.ic_safe_update, R.string.safe_update /* mTitleRes */, R.string.safe_update_description /* mSubTitleRes */, /* mHighlighted: */ false);
	}

	@Override
	public final List<Integer> getFeatureResIds() {
		return Arrays.asList(R.string.safe_update_description, R.string.safe_update_feature_1, R.string.safe_update_feature_2);
	}
}
