package keyserver;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerConfig extends StringMap {
    public static final Set<String> requiredKeys;
    public static final Set<String> optionalKeys;
    private List<KeyType> sections = new ArrayList<KeyType>();
    private List<ServerKey> entries = new ArrayList<ServerKey>();
    private final Map<String, KeyType> sectionsByName = new HashMap<String, KeyType>();
    private final Map<String, ServerKey> entriesByName = new HashMap<String, ServerKey>();
    private EntryList settings = new EntryList();
    private final List<String> includes = new ArrayList<String>();
    private String name;
    private final List<CigarIssue> hooks = new ArrayList<CigarIssue>();
    private static final String[] messages;

    public ServerConfig() {
        this.putValue(messages[5], messages[1]);
    }

    public EntryList getSettings() {
        return this.settings;
    }

    public List<KeyType> getSections() {
        return Collections.unmodifiableList(this.sections);
    }

    public HostSpec getSetting(String name) {
        return this.settings.get(name);
    }

    public EntryList keys() {
        return getSettings();
    }

    public HostSpec find(String name) {
        return getSetting(name);
    }

    public KeyType getSectionByName(String name) {
        return this.sectionsByName.get(name);
    }

    public void setSettings(EntryList settings) {
        this.settings = settings;
    }

    public HostSpec getSettingByIndex(int index) {
        return this.settings.get(index);
    }

    public int indexOfSetting(String n) {
        return this.settings.indexOf(n);
    }

    public void setSections(List<KeyType> sections) {
        this.sections = sections;
        this.sectionsByName.clear();
        boolean notEnabled = DebugAwareException.isNotEnabled();
        Iterator<KeyType> iterator = sections.iterator();

        while (iterator.hasNext()) {
            KeyType section = iterator.next();
            this.sectionsByName.put(section.getValue(), section);
            if (!notEnabled) {
                break;
            }
        }
    }

    public List<ServerKey> getEntries2() {
        return Collections.unmodifiableList(this.entries);
    }

    public void addEntry(ServerKey entry) {
        if (this.entriesByName.containsKey(entry.getKeyValue())) {
            StringBuilder message = new StringBuilder();
            message.append(messages[2]).append(entry.getKeyValue()).append(messages[6]);
            throw new IllegalArgumentException(message.toString());
        }

        this.entries.add(entry);
        this.entriesByName.put(entry.getKeyValue(), entry);
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getIncludes() {
        return Collections.unmodifiableList(this.includes);
    }

    public void addInclude(String include) {
        if (!include.startsWith(HeaderParser.INCLUDE_PREFIX)) {
            include = HeaderParser.INCLUDE_PREFIX + include;
        }

        this.includes.add(include);
    }

    public List<CigarIssue> getHooks() {
        return Collections.unmodifiableList(this.hooks);
    }

    public void addHook(CigarIssue hook) {
        this.hooks.add(hook);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        ServerConfig that = (ServerConfig)o;

        if (!this.equalsContent(that)) {
            return false;
        }

        if (this.entries != null ? !this.entries.equals(that.entries) : that.entries != null) {
            return false;
        }

        if (this.sections != null ? !this.sections.equals(that.sections) : that.sections != null) {
            return false;
        }

        return this.settings != null ? this.settings.equals(that.settings) : that.settings == null;
    }

    @Override
    public int hashCode() {
        int result = this.contentHash();
        result = 31 * result + (this.settings != null ? this.settings.hashCode() : 0);
        result = 31 * result + (this.sections != null ? this.sections.hashCode() : 0);
        return 31 * result + (this.entries != null ? this.entries.hashCode() : 0);
    }

    @Override
    public final ServerConfig clone() {
        HeaderParser parser = new HeaderParser();
        parser.setListener(Listener.SILENT);
        StringWriter out = new StringWriter();
        parser.write(out, this);
        String result = out.toString();
        StringLineSource source = new StringLineSource(result);
        return parser.parse(source, messages[3]);
    }

    // Decodes the packed message table and builds the key sets from it.
    static {
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        java.util.Arrays.fill(strings, "");
        while (length > 0) {
            offset++;
            String value = ServerConfig.xorDecode(115, ServerConfig.toXorChars(packed.substring(offset, offset + chunkLength)));
            strings[count++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        String packed2 = "";
        int length2 = "".length();
        char chunkLength2 = '!';
        int offset2 = -1;
        while (length2 > 0) {
            offset2++;
            String value = ServerConfig.xorDecode(96, ServerConfig.toXorChars(packed2.substring(offset2, offset2 + chunkLength2)));
            strings[count++] = value;
            if ((offset2 += chunkLength2) >= length2) {
                break;
            }
            chunkLength2 = packed2.charAt(offset2);
        }
        messages = strings;
        String[] required = new String[2];
        required[0] = messages[1];
        required[1] = messages[4];
        requiredKeys = new HashSet<String>(Arrays.asList(required));
        optionalKeys = new HashSet<String>(Arrays.asList(new String[]{messages[5], messages[7], messages[0]}));
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 10;
        }

        return chars;
    }

    private static String xorDecode(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; index < length; index++) {
            chars[index] ^= key ^ (index % 7 == 0 ? 2 : (index % 7 == 1 ? 111 : (index % 7 == 2 ? 64 : (index % 7 == 3 ? 30 : (index % 7 == 4 ? 97 : (index % 7 == 5 ? 102 : 10))))));
        }

        return (new String(chars)).intern();
    }
}
