// Stand-in for the JG ad SDK cn.jiguang.jgssp (GUIDE §2): ADJgAdSize, a size in px (0 = adaptive).
package cn.jiguang.jgssp.ad.entity;

public class ADJgAdSize {
    private final int width;
    private final int height;

    public ADJgAdSize(int width) {
        this(width, 0);
    }

    public ADJgAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
