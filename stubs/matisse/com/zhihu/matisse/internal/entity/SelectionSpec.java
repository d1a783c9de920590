// Stand-in for Matisse: SelectionSpec, the settings of the current selection, read by
// the picker activity.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypes = MimeType.ofImage();
    public int maxSelectable = 1;
    public int gridExpectedSize;
    public float thumbnailScale = 0.5f;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public ImageEngine imageEngine;

    public static SelectionSpec getInstance() {
        return instance;
    }

    /**
     * Swaps in a new object; Matisse resets its one instance in place.
     */
    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}
