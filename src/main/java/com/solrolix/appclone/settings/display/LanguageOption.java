package com.solrolix.appclone.settings.display;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Edits settings.language, a locale tag such as "de-DE" (language, then country); null means the
 * device's language.
 */
@CloneOption
@ExtraOption
@Experimental
public final class LanguageOption extends BaseAction
{
	/**
	 * Icon and title of the language entry.
	 */
	public LanguageOption()
	{
		super(R.drawable.ic_text_24dp, R.string.option_title_language);
	}

	@Override
	public final Boolean isActive()
	{
		// An empty tag counts as unset, the same as null.
		return !TextUtils.isEmpty(settings.language);
	}

	@Override
	public final CharSequence getSummary()
	{
		// The stored tag is rebuilt into a Locale so the summary shows its name in the current
		// locale.
		return isActive() ? toLocale(settings.language).getDisplayName() : null;
	}

	@Override
	public final void onClick()
	{
		// Every locale with a language, by display name; one entry per tag.
		Map<String, String> byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for(Locale locale : Locale.getAvailableLocales())
		{
			// Locales with a variant are left out because a tag keeps only language and country.
			// Display names that differ only in case collapse into one entry, and the later locale
			// wins.
			if(!TextUtils.isEmpty(locale.getLanguage()) && TextUtils.isEmpty(locale.getVariant()))
				byName.put(locale.getDisplayName(), toTag(locale));
		}
		// Both arrays come from the same sorted map, so index i of names always matches index i of
		// tags.
		final List<String> tags = new ArrayList<>(byName.values());
		String[] names = byName.keySet().toArray(new String[0]);

		// A stored tag that is not in the list gives index -1, so no item is checked.
		new AlertDialog.Builder(context)
				.setTitle(R.string.option_title_language)
				.setSingleChoiceItems(names, tags.indexOf(settings.language), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						settings.language = tags.get(which);
						dialog.dismiss();
						notifyChanged();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setNeutralButton(R.string.dup_0x7f0a0176, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Back to the device's language.
						settings.language = null;
						notifyChanged();
					}
				})
				.show();
	}

	private static String toTag(Locale locale)
	{
		// For example, language "de" with country "DE" gives "de-DE", and with no country just
		// "de".
		return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
	}

	private static Locale toLocale(String tag)
	{
		String[] parts = tag.split("-", 2);
		// Splits at the first hyphen only, so "de-DE" comes back as language "de" and country
		// "DE".
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}
}
