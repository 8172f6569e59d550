/*
 * Non-highlighted add-on with SKU google_maps_support. Its feature list repeats the subtitle's
 * description resource first, followed by one feature string, giving two entries.
 */
package com.solrolix.appclone.purchase.products;

import com.solrolix.appclone.R;
import com.solrolix.appclone.purchase.model.SimpleItem;

import java.util.Arrays;
import java.util.List;

public class GoogleMapsSupportItem extends SimpleItem
{
	public GoogleMapsSupportItem() {
		super("google_maps_support", R.drawable.ic_support_google_maps_colored, R.string.google_maps_support, R.string.google_maps_support_description, /* mHighlighted: */ false);
	}

	@Override
	public final List<Integer> getFeatureResIds() {
		return Arrays.asList(R.string.google_maps_support_description, R.string.google_maps_support_feature_1);
	}
}
