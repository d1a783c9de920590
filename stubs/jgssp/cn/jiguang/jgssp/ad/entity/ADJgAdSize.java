// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgAdSize, a size in px (0 = adaptive). Only the
// height is kept: it is the placeholder ad's minimum height; the width is not used.
package cn.jiguang.jgssp.ad.entity;

public class ADJgAdSize {
    private final int height;

    public ADJgAdSize(int width) {
        this(width, 0);
    }

    public ADJgAdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
