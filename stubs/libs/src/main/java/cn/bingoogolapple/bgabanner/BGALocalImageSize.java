// Stand-in for the unserved library BGABanner-Android (cn.bingoogolapple.bgabanner), written from the project's call sites.
package cn.bingoogolapple.bgabanner;

/** Bounds for decoding a local image: at most maxWidth x maxHeight, at least minWidth x minHeight. */
public class BGALocalImageSize {
    private int maxWidth;
    private int maxHeight;
    private float minWidth;
    private float minHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public int getMaxWidth() { return maxWidth; }
    public int getMaxHeight() { return maxHeight; }
    public float getMinWidth() { return minWidth; }
    public float getMinHeight() { return minHeight; }
}
