package seq;

import keyserver.StopWatch;

public class TrackAligner {
    private final boolean handleError = false;
    private Item exemplar;
    private Item subject;
    public final int frameSize = 175;
    private int stepSize = 175;
    private int margin = 4;
    private double tolerance = 0.005714285714285714;
    public final int unsetValue = 99999;
    private static String key;
    private final int channelCount = 4;
    private short[][] referenceData = new short[channelCount][];
    private short[][] targetData = new short[channelCount][];
    private short[][] scratchData = new short[channelCount][];
    private int position;
    private final double maxScale = 1.;
    private final double defaultRatio = .5;
    private StopWatch keyProvider;

    private int delay = unsetValue;

    public TrackAligner() {
        keyProvider = new StopWatch();
    }

    static {
        // decodes the packed string table
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int seed = 69;
            index++;
            String chunk = packedLength > 0 ? packed.substring(index, index + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decodeString(seed, toChars(chunk));
                if (stage == 0) {
                    decoded[count++] = value;
                    if ((index += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(index);
                    } else {
                        strings = decoded;
                        key = TrackAligner.strings[7];
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((index += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(index);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0004';
                    index = -1;
                }
                seed = 14;
                index++;
                chunk = packedLength > 0 ? packed.substring(index, index + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private static final String[] strings;

    public static String applyKey(String input) {
        String keyed = input + key;
        String result = App.getSession().getStore().uniqueName(keyed, true);
        return result;
    }

    public void setReference(Item exemplar) {
        this.exemplar = exemplar;

        copyScores(this.exemplar, referenceData);

        int max = Math.max(referenceData[0].length, 2 * frameSize);

        for (int i = 0; i < channelCount; i++) {
            scratchData[i] = new short[(int) (max)];
        }
    }

    public void setTarget(Item data) {
        this.subject = data;
        copyScores(subject, targetData);
    }

    private void copyScores(Item track, short[][] data) {
        int length = track.getScanCount();
        SignalMatrix scores = track.getCurves().decode();
        short[][] originalData = new short[][]{scores.getAScores(),
                scores.getGScores(), scores.getCScores(), scores.getTScores()};
        for (int c = 0; c < channelCount; c++) {
            data[c] = new short[(int) length];
            for (int i = 0; i < length; i++) {
                data[c][i] = originalData[c][i];
            }
        }
    }

    private double computeScale(double ratio, int start, int end) {
        double factor = 0.11999999731779099;
        double interval = 0.03999999910593033;
        double divisor = 50.0;
        double low = ratio * (1 - factor);
        double high = ratio * (1 + factor);
        double step = Math.max(interval, (high - low) / divisor);

        double[] links = new double[1];
        int interval2 = stepSize;
        for (int i = 0; i < links.length; i++) {
            int interval1 = interval2 * (i + 1);
            Candidate3 subjectBest = new Candidate3(this, 0, 0.0);

            for (double j = low; j <= high; j += step) {
                Candidate3 current = searchOffset(targetData, end, j, interval1);
                if (current.isBetterThan(subjectBest)) {
                    subjectBest = current;
                    subjectBest.bestScore = j;
                }
            }

            Candidate3 second = new Candidate3(this, 0, 0.0);
            for (double j = low; j <= high; j += step) {
                Candidate3 current = searchOffset(referenceData, start, j, interval1);
                if (current.isBetterThan(second)) {
                    second = current;
                    second.bestScore = j;
                }
            }
            links[i] = second.bestScore / subjectBest.bestScore;
        }
        return links[0];
    }

    private Candidate3 searchOffset(short[][] series, int start, double ratio, int interval) {
        Candidate3 best = new Candidate3(this, 0, 0.0);
        for (int i = 0; i < ratio; i++) {
            double current = correlate(series, start, i, ratio, interval);
            if (current > best.score) {
                best = new Candidate3(this, i, current);
            }
        }
        return best;
    }

    private double correlate(short[][] series,
                             int offset, int phase, double ratio, int interval) {
        int limit = offset + interval;
        if (limit > series[0].length)
            limit = series[0].length;

        double magnitude = 0, amplitude = 0;
        double scale = ratio / 2 / Math.PI;

        for (int i = offset; i < limit; i++) {
            double sample = Math.sin((i + phase) / scale);
            magnitude += sample * (series[0][i] + series[1][i] + series[2][i] + series[3][i]);
            amplitude += sample * sample;
        }
        double result = magnitude / amplitude / (limit - offset);
        return result;
    }

    public Item align(int position) {
        return this.alignAt(position, defaultRatio);
    }

    public Item alignAt(int location, double factor) {
        boolean reverse = false;
        if (reverse = subject.isMarked()) {
            setDelay(subject.getScanCount() - exemplar.getScanCount() - delay);
            restore();
            location = this.exemplar.getCount() - location - 1;
        }

        double nextFactor = factor;
        double lowMargin = 0.8;
        double highMargin = 1.8;
        int radius = 40;
        Item transformed = cloneAnnotated();

        try {
            position = location;

            int guideLength = 20;
            int range = subject.valueAt(location) - subject.valueAt(location - guideLength);
            double scale = (double) (exemplar.valueAt(location) - exemplar.valueAt(location
                    - guideLength)) / range;
            int guide = this.getDelay();
            int baseSrc = predictPosition();
            int baseDst = baseSrc + guide;
            int size = stepSize;

            SignalMatrix scores = transformed.getCurves().decode();

            int src, dst = baseDst;
            for (src = baseSrc; src < transformed.getScanCount() - stepSize; src += size) {
                if (dst >= subject.getScanCount() - stepSize - margin)
                    break;

                if (src + 2 * stepSize > transformed.getScanCount() ||
                        dst + 2 * stepSize > subject.getScanCount() - margin)
                    size = Math.min(transformed.getScanCount() - src - 1, subject.getScanCount() - dst - 1);

                if (src == baseSrc) {
                    double scaleFactor = (double) range / guideLength;

                    applyScale(scaleFactor, src, dst);
                }
                Node2 head = searchBest(src, dst - margin, dst + margin, size,
                        factor, lowMargin, highMargin, radius);
                factor = head.getWeight();

                if (src == baseSrc) {
                    lowMargin = 0.8;
                    highMargin = 1.2;
                    radius = 10;
                }

                if (head.getRank() >= 0)
                    dst = head.getRank();

                double qualityValue = adjustSamples(scores, src, dst, factor, size);

                int metricsValue = src > 0 ? (int) (qualityValue * 100) : 0;

                dst += size;
            }

            while (src < transformed.getScanCount()) {
                fillSample(scores, src, (short) 0);
                src++;
            }

            transformed.getCurves().encode(scores.getAScores(), scores.getCScores(),
                    scores.getGScores(), scores.getTScores());
        } catch (Throwable ex) {
            App.handleException(ex);
        } finally {
            if (reverse)
                restore();
        }

        return transformed;
    }

    private void restore() {
        resetTrack(subject);
        resetTrack(exemplar);

        copyScores(subject, targetData);
        copyScores(exemplar, referenceData);
    }

    private void resetTrack(Item track) {
        track.clearEdits();
        track.setLocked(true);
        track.commit();
    }

    private void applyScale(double scale, int location, int correspondingIndex) {
        double factor = computeScale(scale, location, correspondingIndex);
        if (Math.abs(factor - 1.) < tolerance)
            return;

        int limit = referenceData[0].length;

        for (int i = location + 1; i < limit; i++) {
            double newIndex = location + factor * (i - location);
            interpolateColumn(i, newIndex, limit);
        }

        for (int i = location + 1; i < limit; i++)
            for (int j = 0; j < channelCount; j++)
                referenceData[j][i] = scratchData[j][i];
    }

    private void interpolateColumn(int position, double newIndex, int limit) {
        int row1 = (int) newIndex;
        int row2 = row1 + 1;
        if (row2 >= limit) {
            for (int i = 0; i < channelCount; i++)
                scratchData[i][position] = 0;
            return;
        }

        double r1 = newIndex - (int) newIndex;
        double r2 = 1 - r1;
        for (int i = 0; i < channelCount; i++) {
            short source1 = referenceData[i][row1];
            short source2 = referenceData[i][row2];
            int value = (int) (r2 * source1 + r1 * source2);
            scratchData[i][position] = (short) value;
        }
    }

    private void fillSample(SignalMatrix scores, int i, short value) {
        scores.getAScores()[i] = value;
        scores.getGScores()[i] = value;
        scores.getCScores()[i] = value;
        scores.getTScores()[i] = value;
    }

    private Item cloneAnnotated() {
        Item alignedItem = (Item) exemplar.clone();

        alignedItem.setText(applyKey(alignedItem.getText()));

        ServerInfo info = alignedItem.getCurves().getSideData();
        if (info == null) {
            info = new ServerInfo();
            alignedItem.getCurves().setSideData(info);
        }

        byte[] data = info.getBody();
        String s = data != null ? new String(data) : "";
        s += strings[0] + subject.getText() + "\n";
        info.setBody(s.getBytes());
        return alignedItem;
    }

    private int predictPosition() {
        int prediction = 0;
        if (position > 1) {
            int shiftAmount = (exemplar.valueAt(position) - exemplar
                    .valueAt(position - 1)) / 2;

            int rangeEnd = exemplar.valueAt(position - 1) + shiftAmount;
            prediction = rangeEnd;
        }
        return prediction;
    }

    private int getDelay() {
        if (delay == unsetValue) {
            int offset = estimateDelay();
            return offset;
        }
        return delay;
    }

    public void setDelay(int boundary) {
        this.delay = boundary;
    }

    private int estimateDelay() {
        int probe = exemplar.valueAt(position);

        int stop = subject.getScanCount() - stepSize;

        int scanSize = stepSize;

        double scale = 1, low = 0.9, high = 1.2;
        int iCount = 4;
        Node2 best = searchBest(probe - stepSize, 0, stop, scanSize, scale,
                low, high, iCount);

        int x = Node2.rankOf(best);
        int delay = x - (probe - stepSize);
        return delay;
    }

    private Node2 searchBest(int locusA, int start, int end, int step, double scale,
                             double militantLevel, double votingLevel, int skip) {
        Node2 best = new Node2(this);
        new Node2(this);
        int search = 1;
        if (end - start > 6 * 50)
            search = 1;

        double sMean = averageLevel(referenceData, locusA, step);
        for (int i = start; i < end; i += search) {
            double extent = refineScale(locusA, i, scale, step, militantLevel, votingLevel,
                    skip);
            Node2 contender = fitCandidate(locusA, sMean, i, extent, step);
            if (contender.isCheaperThan(best)) {
                best = contender;
                best.setRank(i);
                best.setWeight(extent);
            }
        }

        if (search > 1) {
            int local = Node2.rankOf(best);
            for (int i = local - 1; i < local + 1; i += 2) {
                Node2 ranked = fitCandidate(locusA, sMean, i, scale, step);
                if (ranked.getCost() < best.getCost()) {
                    best = ranked;
                    best.setRank(i);
                }
            }
        }

        return best;
    }

    private double averageLevel(short[][] matrix, int column, int size) {
        double signals = 0;
        int amount = 0;
        int last = Math.min(column + size, matrix[0].length);
        for (int i = column; i < last; i++, amount++) {
            for (int j = 0; j < channelCount; j++)
                signals += matrix[j][i];
        }
        double average = signals / (channelCount * amount);
        return average;
    }

    private Node2 fitCandidate(int point1, double mean1, int point2,
                               double ratio2, int interval) {
        Node2 link = new Node2(this);
        double mean2 = averageLevel(targetData, point2, interval);
        double sum1 = 0, sum2 = 0;
        int uniformSize = clampLength(interval, point1, point2, strings[9]);
        for (int s = 0; s < channelCount; s++) {
            for (int i = 0; i < uniformSize; i++) {
                double delta = (referenceData[s][i + point1] - targetData[s][i
                        + point2] * ratio2);
                scratchData[s][i] = (short) Math.max(0, delta);
                if (delta > 0)
                    sum1 += delta;
                else
                    sum1 += -delta;
                if (delta < 0)
                    sum2 += -delta;
            }
        }
        link.setCost(sum1 / ((mean1 + mean2) * uniformSize));
        link.setBound(sum2 / ((mean1 + mean2) * uniformSize));
        return link;
    }

    private int clampLength(int length, int marker1, int marker2,
                            String tag) {
        int endOfReference = marker1 + length;
        if (endOfReference - referenceData[0].length > 0)
            length -= endOfReference - referenceData[0].length;
        int endOfSubject = marker2 + length;
        if (endOfSubject - targetData[0].length > 0)
            length -= endOfSubject - targetData[0].length;
        return length;
    }

    private double refineScale(int point1, int point2, double center,
                               int stepSize, double low, double high, int count) {
        double factorLimit = center;
        if (low == high)
            return low;
        double mean2 = averageLevel(targetData, point2, stepSize);
        double mean1 = averageLevel(referenceData, point1, stepSize);
        if (mean1 == 0)
            return 0;
        if (mean2 == 0)
            return 1;
        double f1 = center * low;
        double f2 = center * high;
        double hop = Math.max(1. / 1000, (f2 - f1) / count);
        Node2 top = new Node2(this);
        new Node2(this);
        for (double factor = f1; factor <= f2; factor += hop) {
            Node2 contender = fitCandidate(point1, mean1, point2, factor, stepSize);
            if (contender.isCheaperThan(top)) {
                top = contender;
                factorLimit = factor;
            }
        }
        return factorLimit;
    }

    private double adjustSamples(SignalMatrix scores, int locus1, int start, double scale,
                                 int stepSize) {
        double factor = scale;
        int index2 = 0;
        int limit = clampLength(stepSize, locus1, start, strings[6]);
        int stat = 0;
        try {
            index2 = 0;
            for (; index2 < limit; index2++) {
                for (int c = 0; c < channelCount; c++) {
                    double delta = (referenceData[c][locus1
                            + index2] - targetData[c][start + index2] * factor);
                    if (delta > 0)
                        scratchData[c][index2] = (short) delta;
                    else
                        scratchData[c][index2] = 0;
                }
                stat++;
            }
        } catch (RuntimeException r) {
            log(strings[4] + r.toString() + strings[1] + index2
                    + strings[3] + stat + strings[2] + locus1 + strings[8] + start
                    + strings[5]);
        }

        for (int i = 0; i < stat; i++) {
            scores.getAScores()[locus1 + i] = scratchData[0][i];
            scores.getGScores()[locus1 + i] = scratchData[1][i];
            scores.getCScores()[locus1 + i] = scratchData[2][i];
            scores.getTScores()[locus1 + i] = scratchData[3][i];
        }
        return factor;
    }

    private void log(String message) {
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // XORs each character with the seed and a position-dependent mask
    private static String decodeString(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

}
