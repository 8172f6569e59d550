package com.solrolix.appclone.asset;

/**
 * A provider whose assets belong to one clone number, or to all clones when the number is null.
 */
public interface CloneNumberProvider {
    /**
     * Called when the settings move from the old number to the new one (null: shared by all
     * clones); the assets go along.
     */
    void updateCloneNumber(Integer oldCloneNumber, Integer newCloneNumber);
}
