/*
 * Exports the selected documents among a set of items through a channel that ModeFactory builds
 * from mode. submit first keeps only selected Document2 items. prepare then checks every page name
 * against the channel's length limit and a character rule, and if any fail it asks a
 * CharPickerDialog for a new limit and separator before anything is exported. A single selected
 * document goes to the given target name; otherwise each document gets a default file name built
 * from its base name and the mode.
 */
package seq;

import java.io.IOException;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

public class Operation implements Submitter
{
    public Operation(int mode)
    {
        this.mode = mode;
    }

    @Override
    public void submit(Item[] items, String targetZipName, String defaultName)
    throws IOException, DefaultMessageException, ParseFailureException
    {
        EntryList pageEntries = collectSelected(items);
        int[] recentKeyFlags = SizeChecker.getSharedTable();
        int n = pageEntries.size();
        KeyExportTask channel = ModeFactory.createChannel(mode, defaultName);
        try {
            prepare(channel, items);
            // The target name is used only for exactly one selected document and a target name
            // different from messages[1]. The return then skips the per-document loop, unless the
            // shared table is set.
            if (n == 1 && !targetZipName.equals(messages[1])) {
                channel.export((Document2) pageEntries.get(0), targetZipName, null);
                if (recentKeyFlags == null)
                    return;
            }
            // Otherwise each document goes to Defaults.defaultFileName of its base name and mode.
            for (int i = 0; i < n; i++) {
                Document2 sp = (Document2) pageEntries.get(i);
                channel.export(sp, Defaults.defaultFileName(sp.getBaseName(), mode), null);
                if (recentKeyFlags != null)
                    break;
            }
        } catch (IOException f) {
            throw f;
        }
    }

    private void prepare(KeyExportTask channel, Item[] items)
        throws DefaultMessageException
    {
        int overflow = classify(items, channel.getDefaultFlags());
        if (overflow != 0) {
            writeMode(overflow, channel);
        }
    }

    private EntryList collectSelected(Item[] items)
    {
        EntryList pageEntries = new EntryList();
        int[] recentKeyFlags = SizeChecker.getSharedTable();
        for (int i = 0; i < items.length; i++) {
            Item e = items[i];
            if (e instanceof Document2) {
                Document2 doc = (Document2) e;
                if (doc.isSelected())
                    pageEntries.add(doc);
            }
            if (recentKeyFlags != null)
                break;
        }
        return pageEntries;
    }

    // 0: all names fine, 1: rejected characters, 2: name too long, 3: both
    private int classify(Item[] items, int limit)
    {
        int[] recentKeyFlags = SizeChecker.getSharedTable();
        FormatSpec letterCase = new FormatSpec(1, false, "".toCharArray());

        // withinLimit turns false once a page name is longer than limit, and pageBoxSame turns
        // false once a name fails letterCase.matches. A limit of 0 or less disables the length
        // test.
        boolean withinLimit = true;
        boolean pageBoxSame = true;

        for (int i = 0; i < items.length; i++) {
            // Every item is cast to Document2 here, so a non-document item throws
            // ClassCastException. With the shared table set, the result is 2 before any page is
            // read.
            java.util.Vector pages = ((Document2) items[i]).getPages();
            if (recentKeyFlags != null)
                return 2;
            for (int j = 0; j < pages.size(); j++) {
                String n = ((Item) pages.get(j)).getName();
                if (limit > 0) {
                    if (n.length() > limit)
                        withinLimit = false;
                }
                if (!letterCase.matches(n))
                    pageBoxSame = false;
                // After a character failure the scan can end early. It returns 3 if a too-long
                // name was already seen, or 1 when limit is 0, since no length failure can follow.
                // For example, with limit 8, a first matching name of 10 chars followed by a
                // failing name returns 3.
                if (!pageBoxSame) {
                    if (!withinLimit)
                        return 3;
                    if (limit == 0)
                        return 1;
                }
            }
        }

        if (!withinLimit)
            return 2;
        if (!pageBoxSame)
            return 1;
        return 0;
    }

    private void writeMode(int overflow, KeyExportTask channel)
    throws DefaultMessageException
    {
         // Code 1 or 3 asks for the character choice, and 2 or 3 for the length box. A dialog that
         // reports getReady() as true aborts with DefaultMessageException and leaves the channel
         // unchanged.
         boolean uppercase = (overflow == 1 || overflow == 3);
         boolean box = (overflow == 2 || overflow == 3);

         CharPickerDialog cs = new CharPickerDialog(box, channel.getDefaultFlags(), uppercase, channel.type);
         if (cs.getReady())
             throw new DefaultMessageException(messages[0]);

         int limit = cs.getLimit();
         char newSep = cs.getSeparator();

         channel.setFormat(limit);
         channel.setSeparator(newSep);
    }

    private int mode;
    private final int modeNone   = 0;
    private final int modeFirst  = 1;
    private final int modeSecond = 2;
    private final int modeBoth   = 3;

    private static char[] toKeyChars(String str) {
        char[] ss = str.toCharArray();
        if (ss.length == 1) {
            ss[0] ^= 47;
        }
        return ss;
    }

    private static String decode(int key, char[] data) {
        for (int i = 0, limit = data.length; i < limit; ++i) {
            data[i] ^= key ^ ((i % 7 == 0) ? 31 : 
                              (i % 7 == 1) ? 82 : 
                              (i % 7 == 2) ? 55 : 
                              (i % 7 == 3) ? 104 : 
                              (i % 7 == 4) ? 95 : 
                              (i % 7 == 5) ? 78 : 
                              47);
        }
        return new String(data).intern();
    }
    private static final String[] messages = new String[] {
        decode(34, toKeyChars("")),
        decode(34, toKeyChars(""))
    };
}
