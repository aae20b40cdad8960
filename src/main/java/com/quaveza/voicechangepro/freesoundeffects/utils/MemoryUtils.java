/*
 * Checks usable space on the volume holding the records folder against a 10 MiB floor.
 */
package com.quaveza.voicechangepro.freesoundeffects.utils;

public class MemoryUtils {

    /**
     * Recording and saving stop below this much free space.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean isInsufficientStorageAvailable() {
        // recordsFolder also creates the folder when missing.
        return CommonUtils.recordsFolder().getUsableSpace() < MIN_FREE_BYTES;
    }
}
