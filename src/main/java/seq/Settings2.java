package seq;

import java.util.StringTokenizer;

public class Settings2 {

    private boolean cached;
    private boolean locked;
    private boolean auto;
    private boolean manual;
    private int priority;
    private boolean hidden;
    private static final String[] texts;
    private int left;
    private int top;
    private int selected;
    private String label;
    private String header;
    private float scale;
    public static final String[] names;
    public static final String defaultName;

    // Decodes the packed string table in two passes with different keys.
    static {
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        block0:
        while (true) {
            int key = 53;
            offset++;
            String chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        texts = decoded;
                        names = new String[]{texts[10], texts[4]};
                        defaultName = AppRuntime.getAppVersion() == null ? texts[22] : AppRuntime.getAppVersion();
                        break block0;

                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue block0;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0007';
                        offset = -1;
                        break;
                }
                key = 114;
                offset++;
                chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    public Settings2() {
        cached = false;
        locked = false;
        auto = true;
        manual = false;
        priority = 0;
        hidden = false;
        selected = 1;
        label = defaultName;
        header = texts[13];
        scale = 0.0F;
    }

    public void selectByName(String name) {
        int[] flags = CheckState.current();
        int i = 0;
        while (i < names.length) {
            if (names[i].equalsIgnoreCase(name)) {
                selected = i;
                if (flags == null) {
                    return;
                }
            }
            ++i;
            if (flags != null) {
                break;
            }
        }
    }

    public int getMode() {
        return auto ? 0 : (manual ? 1 : (locked ? 3 : 2));
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /** Whether trees are built from alignments of any length: true while there is no shortest length. */
    public boolean isUnlimited() {
        return Sequencer.getDefaultLimit() <= 0;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public static String[] getChoices() {
        return new String[]{texts[10], texts[4]};
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public Object clone() {
        Settings2 settings = new Settings2();
        settings.cached = cached;
        settings.locked = locked;
        settings.auto = auto;
        settings.manual = manual;
        settings.priority = priority;
        settings.hidden = hidden;
        settings.left = left;
        settings.top = top;
        settings.selected = selected;
        settings.scale = scale;
        settings.label = label;
        settings.header = header;
        return settings;
    }

    public static Settings2 create() {
        return new Settings2();
    }

    public static Settings2 createDefault() {
        Settings2 settings = new Settings2();
        settings.setCached(false);
        settings.setAuto(false);
        settings.setLocked(true);
        settings.setSelected(0);
        settings.setScale(1.0F);
        settings.setLabel(defaultName);
        settings.setHidden(true);
        settings.setManual(false);
        return settings;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        return sb.append(texts[14]).append(getSelected()).append(texts[0]).append("").append(isAuto())
                .append(texts[5]).append("").append(isCached()).append(texts[3]).append("").append(getScale())
                .append(texts[8]).append("").append(getLabel().replace(' ', '_')).append(texts[12]).append("")
                .append(isLocked()).append(texts[15]).append("").append(isManual()).append(texts[6]).append("")
                .append(hidden).append(texts[7]).append("").append(left).append(texts[1]).append("")
                .append(top).toString();
    }

    public static Settings2 parse(String s) {
        Settings2 settings = new Settings2();
        StringTokenizer st = new StringTokenizer(s, " ");
        settings.setSelected(Integer.parseInt(unwrapToken(st.nextToken())));
        int[] flags = CheckState.current();
        settings.setAuto(Boolean.parseBoolean(unwrapToken(st.nextToken())));
        settings.setCached(Boolean.parseBoolean(unwrapToken(st.nextToken())));
        settings.setScale(Float.parseFloat(unwrapToken(st.nextToken())));
        if (!(st.countTokens() < 6)) {
            settings.setLabel(unwrapToken(st.nextToken()));
            settings.setLocked(Boolean.parseBoolean(unwrapToken(st.nextToken())));
            settings.setManual(Boolean.parseBoolean(unwrapToken(st.nextToken())));
            settings.setHidden(Boolean.parseBoolean(unwrapToken(st.nextToken())));
            settings.setLeft(Integer.parseInt(unwrapToken(st.nextToken())));
            settings.setTop(Integer.parseInt(unwrapToken(st.nextToken())));
            if (flags == null) {
                return settings;
            }
        }
        settings.setLabel(unwrapToken(st.nextToken("")));
        return settings;
    }

    private static String unwrapToken(String token) {
        return token.substring(token.indexOf("") + 1);
    }

    public StringBuffer buildEntry(String fileLabel) {
        StringBuffer sb = new StringBuffer(getHeader());
        int[] flags = CheckState.current();
        sb.append(texts[17]);
        sb.append(getLabel());
        sb.append(fileLabel);
        sb.append(texts[23]);
        modes:
        {
            if (isAuto()) {
                sb.append(texts[11]);
                if (flags == null) {
                    break modes;
                }
            }
            if (isLocked()) {
                sb.append(texts[20]);
                if (flags == null) {
                    break modes;
                }
            }
            if (isCached()) {
                sb.append(texts[9]);
                if (flags != null) {
                    sb.append(texts[18]);
                }
            } else {
                sb.append(texts[18]);
            }
        }
        sb.append(fileLabel);
        sb.append(texts[19]);
        sb.append(modeName());
        if (isHidden()) {
            sb.append(texts[2] + left + texts[21] + top);
        }
        return sb;
    }

    private String getHeader() {
        return header;
    }

    private String modeName() {
        switch (getSelected()) {
            case 0:
                return texts[10];
            case 1:
                return texts[4];
            default:
                return texts[16];
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x57;
        }
        return cs;
    }

    private static String decodeString(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 87;
                    break;
            }
            ca[i] = (char) (ca[i] ^ (key ^ mask));
        }
        return new String(ca).intern();
    }
}
