package seq;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

class IndexedCache {
    final KmerSpecification owner;
    Vector<Map<PathKey, Edge>> levels;
    int currentLevel;
    private static final String[] MESSAGES;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 11;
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
                key = 38;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    IndexedCache(final KmerSpecification config, final int initialCapacity) {
        this.owner = config;
        this.levels = new Vector<>(50);
        this.currentLevel = -1;
    }
    
    Edge findAt(final int index, final PathKey key) {
        final Edge found = this.lookup(index, key);
        if (found == null) {
            final StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append(MESSAGES[4]);
            messageBuilder.append(key.label());
            messageBuilder.append(MESSAGES[2]);
            messageBuilder.append(index);
            messageBuilder.append(MESSAGES[15]);
            messageBuilder.append(this.lastLevel(key));
            final String message = messageBuilder.toString();
            if (KmerSpecification.logger.isLoggable(KmerSpecification.errorLevel)) {
                KmerSpecification.logger.log(KmerSpecification.errorLevel, message);
            }
            throw new RuntimeException(message);
        }
        return found;
    }
    
    private Edge lookup(final int index, final PathKey key) {
        if (KmerSpecification.logger.isLoggable(KmerSpecification.traceLevel)) {
            final StringBuilder builder = new StringBuilder();
            builder.append(MESSAGES[3]);
            builder.append(key.label());
            builder.append(MESSAGES[8]);
            builder.append(index);
            KmerSpecification.logger.log(KmerSpecification.traceLevel, builder.toString());
        }
        if (index < 0) {
            KmerSpecification.logger.log(KmerSpecification.traceLevel, MESSAGES[12]);
            return null;
        }
        final Edge entry;
        try {
            entry = this.levels.elementAt(index).get(key);
        }
        catch (RuntimeException ex3) {
            final StringBuilder builder2 = new StringBuilder();
            builder2.append(MESSAGES[17]);
            builder2.append(ex3);
            builder2.append(MESSAGES[13]);
            builder2.append(this.levels.size());
            KmerSpecification.logger.log(KmerSpecification.traceLevel, builder2.toString());
            throw ex3;
        }
        if (KmerSpecification.logger.isLoggable(KmerSpecification.traceLevel)) {
            final StringBuilder builder3 = new StringBuilder();
            builder3.append(MESSAGES[14]);
            String nullMessage;
            if (entry == null) {
                nullMessage = MESSAGES[16];
            }
            else {
                nullMessage = entry.describe();
            }
            builder3.append(nullMessage);
            KmerSpecification.logger.log(KmerSpecification.traceLevel, builder3.toString());
        }
        return entry;
    }
    
    public Edge findNearest(final int searchLevel, final PathKey key) {
        final String[] flags = Assembler.getStrings();
        int level = Math.min(searchLevel, this.levels.size() - 1);
        Edge result = null;
        while (result == null && level >= 0) {
            result = this.lookup(level, key);
            --level;
            if (flags == null) {
                break;
            }
        }
        return result;
    }

    private int lastLevel(final PathKey key) {
        int level = this.levels.size() - 1;
        final String[] flags = Assembler.getStrings();
        Edge lastFound = null;
        while (lastFound == null) {
            if (flags == null) {
                return level;
            }
            if (level < 0) {
                break;
            }
            lastFound = this.lookup(level, key);
            --level;
            if (flags == null) {
                break;
            }
        }
        return level;
    }
    
    static int lastLevelOf(final IndexedCache cache, final PathKey key) {
        return cache.lastLevel(key);
    }
    
    public void put(final PathKey key, final Edge entry) throws ValueException {
        final String[] flags = Assembler.getStrings();
        Map<PathKey, Edge> map;
        if (this.currentLevel < this.owner.level) {
            map = new LinkedHashMap<>(8);
            this.levels.add(map);
            this.currentLevel = this.owner.level;
            if (flags == null) {
                map = this.levels.get(this.owner.level);
            }
        }
        else {
            map = this.levels.get(this.owner.level);
        }
        final Edge previous = map.put(key, entry);
        if (KmerSpecification.logger.isLoggable(KmerSpecification.traceLevel)) {
            final StringBuilder builder = new StringBuilder();
            builder.append(MESSAGES[7]);
            builder.append(this.owner.level);
            builder.append(MESSAGES[6]);
            builder.append(key.label());
            builder.append(MESSAGES[10]);
            builder.append(entry.describe());
            builder.append("");
            KmerSpecification.logger.log(KmerSpecification.traceLevel, builder.toString());
        }
        if (previous != null && KmerSpecification.logger.isLoggable(KmerSpecification.traceLevel)) {
            final StringBuilder builder2 = new StringBuilder();
            builder2.append(MESSAGES[5]);
            builder2.append(key.label());
            builder2.append(MESSAGES[10]);
            builder2.append(entry.describe());
            builder2.append("");
            builder2.append(MESSAGES[9]);
            builder2.append(previous.describe());
            KmerSpecification.logger.log(KmerSpecification.traceLevel, builder2.toString());
        }
    }

    void dump() {
        final String[] flags = Assembler.getStrings();
        if (!KmerSpecification.logger.isLoggable(KmerSpecification.traceLevel)) {
            return;
        }
        KmerSpecification.logger.log(KmerSpecification.traceLevel, MESSAGES[11]);
        int levelIndex = 0;
        for (final Map<PathKey, Edge> levelMap : this.levels) {
            final Iterator<PathKey> keyIterator = levelMap.keySet().iterator();
            while (true) {
                if (keyIterator.hasNext()) {
                    final PathKey k = keyIterator.next();
                    final StringBuilder builder = new StringBuilder();
                    builder.append(MESSAGES[1]);
                    builder.append(levelIndex);
                    builder.append(" ");
                    builder.append(k.label());
                    builder.append(MESSAGES[0]);
                    builder.append(levelMap.get(k).describe());
                    KmerSpecification.logger.log(KmerSpecification.traceLevel, builder.toString());
                    if (flags == null) {
                        break;
                    }
                    continue;
                }
                ++levelIndex;
                break;
            }
            if (flags == null) {
                return;
            }
        }
    }
    
    private static char[] toChars(final String input) {
        final char[] charArray = input.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x68;
        }
        return charArray;
    }

    private static String decode(final int key, final char[] data) {
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 104;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ mask));
        }
        return new String(data).intern();
    }
}
