package com.solrolix.appclone;

import com.solrolix.appclone.settings.core.BaseAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The options of one option screen, grouped by the key of the preference group they were added to
 * (MyDetailFragment.addOption fills optionsByGroup).
 */
public class OptionRegistry {

	/**
	 * LinkedHashMap keeps groups in the order first added, which getAllOptions relies on.
	 */
	public final Map<String, List<BaseAction>> optionsByGroup = new LinkedHashMap<>();

	/**
	 * Every option, group by group in the order they were added.
	 */
	public List<BaseAction> getAllOptions() {
		// A new list on each call; changing it leaves the groups as they are.
		List<BaseAction> options = new ArrayList<>();
		for (List<BaseAction> group : optionsByGroup.values()) {
			options.addAll(group);
		}
		return options;
	}
}
