/*
 * A single static map shared by every caller; ConcurrentHashMap lets clearAll run from any thread.
 */
package com.bridanor.foreui.command.edit;

import java.awt.Image;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thumbnails of the plot's resources, dropped as a whole whenever the resources change.
 */
public class ThumbnailCache {

    private static final Map<Object, Image> THUMBNAILS = new ConcurrentHashMap<>();

    public static void clearAll() {
        THUMBNAILS.clear();
    }
}
