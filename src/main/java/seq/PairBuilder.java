package seq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

class PairBuilder {
    ArrayList<Candidate6> entries;
    private static final String[] MESSAGES;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 101;
            pos++;
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String plain = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        MESSAGES = decoded;
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 24;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    public PairBuilder(final Payload payload, final SequenceIndex2 index) {
        final int kmerSize = index.getKmerSize();
        final byte[] data = payload.getData();
        this.entries = new ArrayList<Candidate6>(1 + data.length);
        final String[] flags = Assembler.getStrings();
        final keyserver.Base4Codec codec = new keyserver.Base4Codec(kmerSize, payload.getData());
        while (codec.hasMore()) {
            final long code = codec.next();
            if (code == -1L) {
                continue;
            }
            final IndexEntry e = index.getEntry(code);
            if (e != null) {
                this.entries.add(new Candidate6(payload, e, codec.delay(), codec.isFinished()));
            }
            if (flags == null) {
                break;
            }
        }
    }

    public void collectInto(final Collection<Overlap> out, final int kmerSize) {
        final Map<SequenceRead, byte[]> firstGroup = new HashMap<SequenceRead, byte[]>();
        final Map<SequenceRead, byte[]> secondGroup = new HashMap<SequenceRead, byte[]>();
        this.split(firstGroup, secondGroup, kmerSize);
        if (firstGroup.size() > 0 && secondGroup.size() > 0) {
            final Collection<Overlap> results = Overlap.pairUp(firstGroup, secondGroup);
            if (results != null) {
                out.addAll(results);
            }
            if (Assembler.LOGGER.isLoggable(Level.INFO)) {
                Assembler.LOGGER.info(MESSAGES[2] + ((results == null) ? "" : (results.size() + "")) + MESSAGES[4]);
            }
        }
    }

    private void split(final Map<SequenceRead, byte[]> firstGroup, final Map<SequenceRead, byte[]> secondGroup, final int kmerSize) {
        final GroupedQueue firstQueue = new GroupedQueue();
        final String[] flags = Assembler.getStrings();
        final GroupedQueue secondQueue = new GroupedQueue();
        final Iterator<Candidate6> iterator = this.entries.iterator();
        while (true) {
            if (iterator.hasNext()) {
                final Candidate6 item = iterator.next();
                if (flags == null) {
                    break;
                }
                if (this.isFirstHalf(item, kmerSize)) {
                    firstQueue.add(item);
                    if (flags == null) {
                        secondQueue.add(item);
                    }
                }
                else {
                    secondQueue.add(item);
                }
                continue;
            }
            this.emitGroup(firstQueue, firstGroup, true, kmerSize);
            break;
        }
        this.emitGroup(secondQueue, secondGroup, false, kmerSize);
    }

    private void emitGroup(final GroupedQueue queue, final Map<SequenceRead, byte[]> target, final boolean isFirst, final int kmerSize) {
        final Candidate6 candidate = queue.takeLargest();
        if (candidate == null) {
            return;
        }
        final SequenceRead delta = toDelta(candidate, kmerSize);
        target.put(delta, candidate.payload.getData());
        if (Assembler.LOGGER.isLoggable(Level.INFO)) {
            final StringBuilder sb = new StringBuilder();
            sb.append(MESSAGES[3]);
            sb.append(isFirst ? MESSAGES[0] : MESSAGES[1]);
            sb.append(delta.toString2());
            Assembler.LOGGER.info(sb.toString());
        }
    }

    private SequenceRead toDelta(final Candidate6 candidate, final int kmerSize) {
        final String[] flags = Assembler.getStrings();
        int parent;
        final boolean orientationDiff = candidate.reverse ^ candidate.hit.strand;
        if (orientationDiff) {
            parent = candidate.hit.position - candidate.payload.getSize() + kmerSize + candidate.position;
            if (flags == null) {
                parent = candidate.hit.position - candidate.position;
            }
        }
        else {
            parent = candidate.hit.position - candidate.position;
        }
        return new SequenceRead(candidate.payload.getLabel(), candidate.payload.getSize(), candidate.hit.sequence, parent, orientationDiff, true);
    }

    private boolean isFirstHalf(final Candidate6 item, final int kmerSize) {
        return item.position < (item.payload.getSize() + kmerSize) / 2;
    }

    private static char[] toChars(final String input) {
        final char[] charArray = input.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x11;
        }
        return charArray;
    }

    private static String decode(final int key, final char[] data) {
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 17;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ mask));
        }
        return new String(data).intern();
    }
}
