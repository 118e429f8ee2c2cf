/*
 * Holds one trace peak: start position, width, height, quality, called base, a type byte and two
 * flags. The static thresholds minHeight (150) and minQuality (0.50) are set once in the static
 * block and shared by every instance. getCenter and getIndex turn position and width into a center
 * and a rounded slot index. isStrong and isTall test the shared thresholds, and dominates ranks
 * two peaks by height weighted by quality.
 */
package seq;

import java.text.NumberFormat;

class Peak {

    private double quality;

    private double height;

    private int position;

    private int width;

    private char base;

    private byte type;

    private boolean marked;

    private boolean flagged;

    public static int minHeight;

    public static double minQuality;
    
    private static NumberFormat formatter;

    public Peak(){
        this.flagged = false;
        this.marked = false;
    }
    
    static {
        minHeight = 150;
        minQuality = 0.50D;
        formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
    }

    @Override
    public Object clone() {
        // Copies all eight instance fields; marked has no setter, so it is assigned directly.
        Peak peak = new Peak();
        peak.setQuality(this.quality);
        peak.setWidth(this.width);
        peak.setPosition(this.position);
        peak.setBase(this.base);
        peak.marked = this.marked;
        peak.setHeight(this.height);
        peak.setType(this.type);
        peak.setFlagged(this.flagged);
        return peak;
    }
    
    //b 為 null 時回傳 true；否則本峰須夠高，且高度乘以扣除門檻後的 quality 要大於 b 的對應值。
    protected boolean dominates(Peak b) {
        if (b == null) {
            return true;
        }

        if (!isTall()) {
            return false;
        }

        // With minQuality 0.5 the offset is 0.4, so height 200 at quality 0.9 scores 200*0.5=100
        // and beats b at height 300 and quality 0.6, which scores 300*0.2=60. b need not be tall,
        // and a quality below the offset gives a negative score.
        return height * (quality - minQuality * 0.8D)
                > b.height * (b.quality - minQuality * 0.8D);
    }
    
    //檢查這顆峰是否達到本地模型對 peak 高度的最低要求。
    private boolean isTall() {
        // The test is strictly greater, so a height of exactly 150 is not tall.
        if (height > (double)minHeight) {
            return true;
        }

        return false;
    }
    
    //要求峰同時通過 quality 與 height 兩個門檻，才被當成可信的強峰。
    protected boolean isStrong() {
        if (quality > minQuality && height > (double)minHeight) {
            return true;
        }
        return false;
    }
    
    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    
    public int getPosition() {
        return this.position;
    }

    public double getCenter() {
        // Position is the left edge, so position 10 with width 5 gives a center of 12.5.
        return this.position + 0.5D * (double)this.width;
    }

    public int getIndex() {
        // Adding 0.5 and then truncating rounds the center, so 12.5 gives index 13 and 12.4 gives
        // 12.
        return (int)(0.5D + getCenter());
    }

    public void setPosition(int position) {
        this.position = position;
    }

    
    public char getBase() {
        return this.base;
    }

    public void setBase(char base) {
        this.base = base;
    }

    
    public byte getType() {
        return this.type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    
    public void assignHeight(double d) {
        this.height = d;
    }

    
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
