// Stand-in for Matisse: CaptureStrategy, where camera captures would be stored. The stand-in's
// picker offers no camera capture, so none of it is kept.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
