package seq;

import java.util.Vector;
import keyserver.DefaultMessageException;

/**
 * The tree of a document's sequences, built by average linkage (UPGMA) from
 * their differences over the columns first to last: the share of compared
 * positions that differ, or with the alternate setting its Jukes-Cantor
 * distance. Gaps ('-', '*', ' ') are not compared.
 */
public class Sequencer2 extends Sequencer {

    public Sequencer2(Document2 document, Item[] items, int first, int last, boolean alternate)
            throws DefaultMessageException, NoticeException {
        super(new Vector(), new Vector(), new Settings2());
        if (items == null || items.length < 2) {
            throw new NoticeException(document.getName());
        }
        int n = items.length;
        String[] clusters = new String[n];
        double[] heights = new double[n];
        int[] sizes = new int[n];
        double[][] d = new double[n][n];
        for (int i = 0; i < n; i++) {
            clusters[i] = items[i].getName();
            sizes[i] = 1;
            names.add(clusters[i]);
            for (int j = 0; j < i; j++) {
                d[i][j] = d[j][i] = distance(items[i].getSequenceBytes(), items[j].getSequenceBytes(), first, last, alternate);
            }
            SettingsWriter progress = AppRuntime.getLogSink();
            if (progress != null && progress.isCancelled()) {
                throw new DefaultMessageException(document.getName());
            }
        }
        for (int left = n; left > 1; left--) {
            int a = -1;
            int b = -1;
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; j < n && clusters[i] != null; j++) {
                    if (clusters[j] != null && (a < 0 || d[i][j] < d[a][b])) {
                        a = i;
                        b = j;
                    }
                }
            }
            double height = d[a][b] / 2;
            entries.add(new SpanLabel(entries.size(), clusters[a], clusters[b], height - heights[a], height - heights[b]));
            for (int k = 0; k < n; k++) {
                if (clusters[k] != null && k != a && k != b) {
                    d[a][k] = d[k][a] = (d[a][k] * sizes[a] + d[b][k] * sizes[b]) / (sizes[a] + sizes[b]);
                }
            }
            clusters[a] = "{" + clusters[a] + "," + clusters[b] + "}";
            heights[a] = height;
            sizes[a] += sizes[b];
            clusters[b] = null;
        }
    }

    private static boolean isGap(byte b) {
        return b == '-' || b == '*' || b == ' ';
    }

    static double distance(byte[] x, byte[] y, int first, int last, boolean jukesCantor) {
        int compared = 0;
        int differ = 0;
        int end = Math.min(last, Math.min(x.length, y.length) - 1);
        for (int i = Math.max(first, 0); i <= end; i++) {
            if (!isGap(x[i]) && !isGap(y[i])) {
                compared++;
                if (Character.toUpperCase(x[i]) != Character.toUpperCase(y[i])) {
                    differ++;
                }
            }
        }
        double p = compared == 0 ? 1 : (double) differ / compared;
        if (!jukesCantor) {
            return p;
        }
        return p >= 0.75 ? 10 : -0.75 * Math.log(1 - 4 * p / 3);
    }
}
