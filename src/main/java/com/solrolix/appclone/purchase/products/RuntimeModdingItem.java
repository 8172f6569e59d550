/*
 * Highlighted add-on with SKU runtime_modding_options. Its feature list repeats the subtitle
 * resource first, then two feature strings, three entries in total, in a fixed-size list from
 * Arrays.asList.
 */
package com.solrolix.appclone.purchase.products;

import com.solrolix.appclone.R;
import com.solrolix.appclone.purchase.model.SimpleItem;

import java.util.Arrays;
import java.util.List;

public class RuntimeModdingItem extends SimpleItem
{
	public RuntimeModdingItem() {
		super("runtime_modding_options", R.drawable.ic_runtime_modding_options, R.string.runtime_modding_options, R.string.runtime_modding_options_description, /* mHighlighted: */ true);
	}

	@Override
	public final List<Integer> getFeatureResIds() {
		return Arrays.asList(R.string.runtime_modding_options_description, R.string.runtime_modding_options_feature_1, R.string.runtime_modding_options_feature_2);
	}
}
