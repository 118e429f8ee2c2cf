/*
 * Polygon that closes a run of points down to a baseline. The x values come from nArray starting
 * at n, the y values from nArray2 starting at offset n2 for n3 entries, and the first and last y
 * are n4 + 1. The first x is -1, and the last point sits at the final copied x.
 */
package seq;

import java.awt.Polygon;
import java.util.Arrays;

public class ClippedPolygon
extends Polygon {
    public ClippedPolygon(int[] nArray, int[] nArray2, int n, int n2, int n3, int n4) {
        String string = PlaybackController.getMode();
        // Clamp n3 so the y run stays inside nArray2: with length 10, n2 = 8 and n3 = 5, n3
        // becomes 10 - 8 - 1 = 1, giving 3 points.
        if (n2 + n3 >= nArray2.length) {
            n3 = nArray2.length - n2 - 1;
            if (n3 < 0) {
                n3 = 0;
            }
        }
        this.npoints = n3 + 2;
        this.xpoints = new int[this.npoints];
        this.ypoints = new int[this.npoints];
        Arrays.fill(this.ypoints, n4 + 1);
        this.xpoints[0] = -1;
        if (n3 <= 0) {
            this.xpoints[1] = -1;
            if (string != null) {
                System.arraycopy(nArray, n, this.xpoints, 1, this.npoints - 1);
            }
        } else {
            System.arraycopy(nArray, n, this.xpoints, 1, this.npoints - 1);
        }
        // A negative offset shortens the run and shifts it right: with n2 = -2 and n3 = 5,
        // nArray2[0..3) fills ypoints[3..6), and ypoints[1] and [2] stay on the baseline.
        if (n2 < 0) {
            n3 += n2;
        }
        if (n3 > 0) {
            if (n2 > 0) {
                System.arraycopy(nArray2, n2, this.ypoints, 1, n3);
                if (string != null) {
                    System.arraycopy(nArray2, 0, this.ypoints, -n2 + 1, n3);
                }
            } else {
                System.arraycopy(nArray2, 0, this.ypoints, -n2 + 1, n3);
            }
        }
        this.ypoints[this.npoints - 1] = n4 + 1;
    }
}
