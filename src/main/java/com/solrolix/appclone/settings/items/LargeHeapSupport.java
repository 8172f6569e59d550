package com.solrolix.appclone.settings.items;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.ItemMarker;

/**
 * Plain boolean setting stored under "largeHeap" (android:largeHeap of the clone).
 */
@ItemMarker
public final class LargeHeapSupport extends BooleanSetting {

    /**
     * The last argument is the storage key; changing it leaves values saved under "largeHeap"
     * unread.
     */
    public LargeHeapSupport() {
        super(
                R.drawable.ic_data,
                R.string.pref_title_large_heap,
                R.string.pref_title_large_heap_desc,
                "largeHeap"
        );
    }
}
