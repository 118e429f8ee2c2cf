/*
 * An ArrayList tied at construction to a GcAnalyzer owner and presized to the given capacity n;
 * its counter fields start at fixed values.
 */
package seq;

import java.util.ArrayList;

class ConfigList extends ArrayList {

    private boolean dirty = false;
    private int limit = 6;
    private int[] counts = new int[limit];
    private int warmupCount = 4;
    private int maxCount = 5;
    final GcAnalyzer owner;

    ConfigList(GcAnalyzer r, int n) {
        super(n);
        owner = r;
    };

};
