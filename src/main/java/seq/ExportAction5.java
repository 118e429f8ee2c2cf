/*
 * Runs an export of the current selection from the UI. actionPerformed asks validateSelection to
 * fill the shared entries and source fields, either from one selected document (loadFromSelection)
 * or from several items (collectEntries). It then confirms large counts, and describeSelection may
 * trim or extend entries before building a summary string. exportEntries passes that summary, the
 * entries and the source to LoadDialog. A user refusal is signalled by DefaultMessageException,
 * which actionPerformed swallows, and the finally block clears entries and source after every run.
 * Message text comes from strings27, built in the static initializer, which also creates the
 * instance returned by getInstance.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;
import keyserver.DefaultMessageException;

/************************
 * Export Action        *
 *                      *
 ************************
 */

public class ExportAction5 extends ToggleAction
{
    /**
     * Assigned as the last step of the static initializer, after strings27 is set; getInstance
     * hands it out.
     */
    private static ExportAction5 instance; //static instance
    /**
     * Set to null at the end of every run, so the validation helpers must assign a fresh Vector
     * before any later step reads it.
     */
    private Vector<PairBuffer> entries = new Vector<PairBuffer>();
    /**
     * Document whose original bytes applyByteRanges copies from when widening entries; also passed
     * on to LoadDialog.
     */
    private Document2 source = null;
    /**
     * checkEntryCount asks for confirmation only when the count is strictly greater, so 96 entries
     * pass silently and 97 prompt.
     */
    private final int maxEntries = 96;
    /**
     * Threshold on the length of the common overlap in confirmSplit: below 40 only the widen
     * option is offered, at 40 or more the user can choose trim or widen.
     */
    private final int minLength = 40;

    //public constructor
    public ExportAction5 (String name)
    {
        // Named instances are enabled at once, as the singleton is.
        super(name);
        setActive(true);
    }

    //constructor - private for singleton
    private ExportAction5()
    {
        // The singleton takes its name from ActionType.EXPORT.
        super(ActionType.EXPORT);
        setActive(true);
    }

    //actionPerformed
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            prepare();

            //get the current selection
            Selection3 s = App.getDocumentSet();

            // validateSelection has already shown its own message when it returns false, so
            // nothing more is reported here.
            if ( !validateSelection(s) ) return;

            //check for valid entries
            if (entries == null || entries.isEmpty())
                throw new Exception(strings27[16]);

            //confirm when over maxEntries
            checkEntryCount();

            //describe the selection
            String desc = describeSelection();

            //open the settings dialog
            exportEntries(desc);
        }
        catch (DefaultMessageException m)
        {
            // Cancellations and already-reported problems end the action silently; the finally
            // block still runs.
            return;
        }
        catch (CodedException2 ce)
        {
            // Coded errors are routed separately from every other Throwable, including the plain
            // Exception thrown when no entries were collected.
            AppRuntime.handleRuntimeError(ce);
        }
        catch (Throwable t)
        {
            AppRuntime.handleException(t);
        }
        finally //cleanup
        {
            // Runs on every path, including the early return after failed validation, so no
            // entries or source survive into the next invocation.
            AppRuntime.clearUndoHistory();
            entries = null;
            source = null;
        }
    }

    /**
     * isConfirmed is read as soon as setVisible returns, and entries reach LoadDialog only on
     * confirmation; the LoadDialog object itself is not kept.
     */
    private void exportEntries (String desc) throws Exception
    {
        //open the settings dialog
        SettingsDialog6 dlg =
            new SettingsDialog6(App.getMainFrame2());
        dlg.setVisible(true);
        if (dlg.isConfirmed()) //build from the chosen options
        {
            DisplayOptions opts = dlg.getResult();
            new LoadDialog(entries, opts, desc, source);
        }
    }

    /**
     * Requires at least one entry, which actionPerformed has checked. The loop tracks the overlap
     * (maxStart..minEnd) and the union (minStart..maxEnd) of all entries. For entries covering
     * 10..49 and 20..59, the overlap is 20..49 and the union is 10..59. The differing bounds set
     * multicolumn, which leads to confirmSplit.
     */
    private String describeSelection() throws DefaultMessageException
    {
        boolean multicolumn = false;
        boolean checkRange = true;

        //determine the range of the selection
        int r = ToggleAction.getState();
        int maxStart, minEnd;
        PairBuffer pb1 = entries.elementAt(0);
        int end;
        int start = pb1.getOffset();
        maxStart = start;
        minEnd = start + pb1.length() - 1;
        int minStart = start;
        int maxEnd = minEnd;

        //iterate entries
        for (int i = 1; i<entries.size(); i++)
        {
            PairBuffer pb2 = entries.elementAt(i);
            start = pb2.getOffset();
            end = start + pb2.length() - 1;

            // When getState is nonzero, the scan stops at the second entry: multicolumn then
            // depends only on the first entry starting at offset 0, and the overlap check is
            // skipped.
            if (r != 0)
            {
                multicolumn = maxStart == 0;
                checkRange = false;
                break;
            }

            //test multiple selections
            if (maxStart != start || minEnd != end)
                multicolumn = true;

            //reset max/min
            maxStart = Math.max(maxStart, start);
            minEnd = Math.min(minEnd, end);
            minStart = Math.min(minStart, start);
            maxEnd = Math.max(maxEnd, end);

        }//end for i

        //throws exception
        if (checkRange)
            requireRange(maxStart, minEnd);

        // requireRange has already thrown if the overlap is empty, so any text built here
        // describes a usable range.
        String moreoverstr;
        if (multicolumn)
        {
            boolean split = confirmSplit
                       (maxStart, minEnd, minStart, maxEnd);
            // The length is read only after confirmSplit, because trimEntries or applyByteRanges
            // may have changed the first entry's length.
            int length = entries.elementAt(0).length();
            moreoverstr =strings27[27]
                       + (split ? strings27[11] : strings27[18])
                       + strings27[9]
                       + length
                       + strings27[24];
        }
        else
            moreoverstr =strings27[21]
                       + pb1.length()
                       + strings27[20];
        return moreoverstr;
    }


    /**
     * Returns true after trimming to the overlap and false after widening to the union; cancelling
     * throws DefaultMessageException. Each accepted path returns only when getMode is nonzero;
     * otherwise it falls through to the same exception. len counts inclusive positions: max 20 and
     * min 49 give 30, which is below minLength.
     */
    private boolean confirmSplit(int max, int min,
                                 int minStart, int maxEnd)
            throws DefaultMessageException
    {
        //calc length
        int r = ToggleAction.getMode();
        final int len = min - max + 1;

        //offer the split/all options
        if (len < minLength)
        {
            String title = strings27[14];
            String caption = strings27[30];
            String body =strings27[10]
                       + len
                       + strings27[4]
                       + strings27[32]
                       + strings27[8];
            OptionDialog od;
            od = OptionDialog.create(App.getMainFrame2(),
                                     caption, body, 1, title);
            // isAccepted is read right after show, so the dialog's answer is available at that
            // point.
            od.show();
            //if ok, apply remaining range to all entries
            if (od.isAccepted())
            {
                applyByteRanges(minStart, maxEnd);
                if (r != 0) return false;
            }
            //exception if cancelled
            throw new DefaultMessageException ();
        }
        else
        {
            // The first choice trims every entry to the overlap and the second widens every entry
            // to the union; any other outcome counts as a cancel.
            ChoiceDialog cd = new ChoiceDialog(App.getMainFrame2());
            cd.setVisible(true);

            //trim entries to max-min only
            if (cd.isFirstChoice())
            {
                trimEntries(max,min);
                if (r != 0) return true;
            }

            //apply remaining range to all entries
            if (cd.isSecondChoice())
            {
                applyByteRanges(minStart, maxEnd);
                if (r != 0) return false;
            }

            //exception if cancelled
            throw new DefaultMessageException ();
        }
    }

    /**
     * Passes only when the overlap is non-empty and getState is 0. For example, max 20 with min 49
     * passes, while max 50 with min 49 fails. The OptionDialog is only constructed, with nothing
     * further called on it, before the cancel exception is thrown.
     */
    private void requireRange(int max, int min)
            throws DefaultMessageException
    {
        int r = ToggleAction.getState();

        if (max <= min && r == 0)
            return;

        String title = strings27[3];
        String body = strings27[17];
        @SuppressWarnings("unused")
        OptionDialog od;
        od = new OptionDialog(App.getMainFrame2(),
                                         title, body, 0, false);
        throw new DefaultMessageException ();
    }

    /**
     * Called with the union bounds. An entry starting after max gets the source bytes from max up
     * to start-1 prepended, so an entry at 20..59 with a union of 10..59 receives
     * document[10..19]. An entry ending before min gets end+1..min appended. The second argument
     * holds the same bytes without '-' characters. When getMode is 0, each copy loop stops after
     * one byte and the method returns after the first entry.
     */
    private void applyByteRanges(int max, int min)
    {
        int r = ToggleAction.getMode();
        PairBuffer p;
        int start, end;
        byte[] by;
        String s;
        byte[] document = source.getOriginal();
        for (Iterator<PairBuffer> i = entries.iterator();
                                        i.hasNext();)
        {
            p = i.next();
            start = p.getOffset();
            end = start + p.length() - 1;

            //set pre out start-1
            if (start > max)
            {
                by = new byte[start-max];
                s = "";
                for (int n = 0; n < by.length; n++)
                {
                    by[n] = document[max + n];
                    // Hyphen bytes stay in the raw copy but are left out of the filtered string.
                    if ((char) by[n] != '-')
                        s += (char) by[n];
                    if (r == 0) break;
                }
                p.prepend(by, s.getBytes());
            }

            //set post out end+1
            if (end < min)
            {
                by = new byte[min-end];
                s = "";
                for (int n = 0; n < by.length; n++)
                {
                    by[n] = document[end+1 + n];
                    if ((char) by[n] != '-')
                        s += (char) by[n];
                    if (r == 0) break;
                }
                p.append(by, s.getBytes());
            }

            if (r == 0) return;

        }//end for i

    }

    /**
     * Called with the overlap bounds. Offsets are read before either change, so dropPrefix sees
     * the entry's original start even after truncate has shortened it. truncate keeps min-start+1
     * bytes, so an entry starting at 10 with min 49 keeps 40 bytes, covering 10..49. When getMode
     * is 0, only the first entry is trimmed.
     */
    private void trimEntries(int max, int min)
    {
        int r = ToggleAction.getMode();

        for (Iterator<PairBuffer> i = entries.iterator();
                                        i.hasNext();)
        {
            PairBuffer p = i.next();
            int start = p.getOffset();
            int end = start + p.length() - 1;

            //trim post out end-max
            if (end > min)
                p.truncate(min -start + 1);

            //set pre out start-min
            if (start < max)
                p.dropPrefix(max - start -1);

            if (r == 0) break;

        }//end for i

    }

    /**
     * Shows a warning with the entry count when it exceeds maxEntries; declining throws the cancel
     * exception, which actionPerformed swallows.
     */
    private void checkEntryCount() throws DefaultMessageException
    {
        int size = entries.size();

        //offer a dialog if over max
        if (size > maxEntries)
        {
            String title = strings27[15];
            String caption = strings27[31];
            String body = strings27[22]
                       + size
                       + strings27[12]
                       + strings27[7]
                       + strings27[2];
            OptionDialog od;
            od = OptionDialog.create(App.getMainFrame2(),
                                     caption, body, 1, title);
            try
            {
                od.show();
                if (!od.isAccepted())
                    throw new DefaultMessageException ();
            }
            catch (DefaultMessageException m)
            {
                throw m;
            }
        }
    }

    //return boolean from here
    private boolean validateSelection(Selection3 s)
    {
        // One title serves every message raised during validation.
        String title = strings27[0];
        int count;

        // A null selection and an empty selection get the same report.
        if (s == null)
            return reportNoSelection();

        if ((count = s.getCount()) < 1)
            return reportNoSelection();

        // Exactly one selected document is handled through its roots and children; larger
        // selections are gathered item by item.
        if (count == 1)
            return loadFromSelection(s, title);

        return collectEntries(s, title);
    }

    /**
     * A single flattened item is treated as a leaf document, and each of its children becomes an
     * entry. With several items, each must pass a document check. An item without a document must
     * itself be a Document2, and an item in a read-only document must be a root Document2. Any
     * other item must not be blocked by its document chain. All items must share one level, and
     * the first failure shows a message and returns false.
     */
    private boolean collectEntries(Selection3 c, String title)
    {
        int param = ToggleAction.getState();
        //make as one list
        ItemList selection =
            c.getSelectedItems().flatten(false);
        Document2 doc;
        boolean b = true;
        // Sentinel meaning no item level has been recorded yet.
        int level = -123;

        entries = new Vector<PairBuffer>();

        //get document containing the items
        if (selection.size() == 1)
        {
            //should always work for a leaf doc
            doc = (Document2) selection.get(0);
            source = doc;

            //get the content of the leaf document
            ItemList children = doc.getChildren();
            for (int i = 0; i<children.size(); i++)
            {
                PairBuffer pb;
                pb = toEntry (children.get(i));
                b = entries.add(pb);
                // A nonzero getState stops collection after the first child.
                if (param != 0) break;
            }
            return b;
        }

        //check document is valid
        for (Item i: selection)
        {
            Document2 d = i.getDocument();
            // A nonzero getState returns true before any entry is added from this loop.
            if (param != 0) return true;
            int itemLevel;

            //sequence entry
            if (d == null)
                if (i instanceof Document2)
                    itemLevel = i.getLevel();
                else
                {
                    String body = strings27[19];
                    @SuppressWarnings("unused")
                    OptionDialog od;
                    od = new OptionDialog(App.getMainFrame2(),
                                      title, body, 0, false);
                    return false;
                }
            else if (d.isReadOnly())
                if (d.isRoot() && (i instanceof Document2))
                    itemLevel = i.getLevel();
                else
                {
                    String body = strings27[25];
                    @SuppressWarnings("unused")
                    OptionDialog od;
                    od = new OptionDialog(App.getMainFrame2(),
                                      title, body, 0, false);
                    return false;
                }

            //return false and show dialog if chained to locked
            else
            {
                if (checkChain(d, title)) return false;
                itemLevel = d.getLevel();
            }

            // The first item fixes the level; any later item at a different level rejects the
            // whole selection.
            if (level == -123) level = itemLevel;
            else if (level != itemLevel)
            {
                String body = strings27[19];
                @SuppressWarnings("unused")
                OptionDialog od;
                od = new OptionDialog(App.getMainFrame2(),
                                  title, body, 0, false);
                return false;
            }

            PairBuffer pb = toEntry (i);
            b = entries.add(pb);

            if (param != 0)
                break;
        }

        // The first selected item's document becomes the source for applyByteRanges.
        source = selection.get(0).getDocument();
        return true;
    }

    /**
     * Copies an item's original and replacement bytes, and both arrays are cut the same way. The
     * end cut is start + original length - getTrimEnd: start 5, 30 bytes and a trim end of 32 give
     * 3, leaving 27 bytes. A negative start drops that many leading bytes and clamps the offset to
     * 0, so a start of -4 drops 4 bytes.
     */
    private PairBuffer toEntry (Item i)
    {
        byte[] nonSpace = i.getOriginal();
        byte[] spaced = i.getReplacement();
        int min = i.getStart();
        int trim = i.getTrimEnd();

        //trim end
        trim = min + nonSpace.length - trim;
        if (trim > 0)
        {
            nonSpace = copyBytes (nonSpace, trim, false);
            spaced = copyBytes (spaced, trim, false);
        }

        //trim start
        if (min < 0)
        {
            nonSpace = copyBytes (nonSpace, -min, true);
            spaced = copyBytes (spaced, -min, true);
            min = 0;
        }

        return new PairBuffer (nonSpace, spaced, min, i.getName());
    }

    /*
     * drops n bytes: from the start if fromEnd is true,
     * else from the end; null stays null
     */
    private byte[] copyBytes (byte[] document, int n, boolean fromEnd)
    {
        // Math.max keeps the size non-negative: dropping more bytes than exist yields an empty
        // array rather than an exception. With 30 bytes and n = 3, the result has 27 bytes, copied
        // from index 3 when fromEnd is true and from index 0 otherwise.
        byte[] rets;
        int offset;
        if (document != null)
        {
            offset = Math.max(0, document.length - n);
            rets = new byte[offset];
            System.arraycopy(document, fromEnd ? n : 0, rets, 0, offset);
        }
        else rets = document;
        return rets;
    }

    /**
     * The labelled block lets each failing test jump straight to the fill step, but only when
     * getMode is nonzero. With getMode 0, the tests keep running and the final unlabelled block
     * always sets result to false. On success, entries are rebuilt from the first root's children;
     * with getMode 0 the method returns right after adding the first one.
     */
    private boolean loadFromSelection(Selection3 c, String title)
    {
        int r = ToggleAction.getMode();
        ItemList roots = c.getRoots();
        boolean result = true;
        ItemList bufs = null;
        Document2 d;

        check:
        {
            //nothing selected
            if (roots.isEmpty())
            {
                entries = null;
                String body = strings27[26];
                @SuppressWarnings("unused")
                OptionDialog od;
                od = new OptionDialog(App.getMainFrame2(),
                                      title, body, 0, false);
                result = false;
                if (r != 0) break check;
            }

            //always do the first selected document
            d = (Document2) roots.get(0);
            source = d;
            bufs = d.getChildren();

            //chained to locked doc
            if (d.isLeaf())
            {
                result = !checkChain(d.getDocument(), title);
                if (r != 0) break check;
            }

            //kind code
            int kind = d.getKind();

            //entry selection
            if (kind == 8000)
            {
                // checkSingleEntry decides the result for kind 8000; the other kind codes below
                // always fail with their own message.
                result = checkSingleEntry(title, d); //and return

                if (r != 0) break check;
            }

            if (kind == 9999)
            {
                String body = strings27[28];
                new OptionDialog(App.getMainFrame2(),
                                            title, body, 0, false);
                result =  false;
                if (r != 0) break check;
            }

            if (kind == 9998)
            {
                String body =strings27[29];
                new OptionDialog(App.getMainFrame2(),
                                            title, body, 0, false);
                result =  false;
                if (r != 0) break check;
            }

            //invalid selection
            {
                String body = strings27[13];
                new OptionDialog(App.getMainFrame2(),
                                            title, body, 0, false);
                result =  false;
            }
        }

        //fill entries if no error
        if (result && bufs != null)
        {
            entries = new Vector<PairBuffer>();
            for (int i = 0; i<bufs.size(); i++)
            {
                PairBuffer pb = toEntry (bufs.get(i));
                boolean b = entries.add(pb);
                if (r == 0) return b;
            }
        }
        return result;
    }

    /**
     * Checks the given document, then its parent; stops at the first one that blocks, and only
     * that one shows a message.
     */
    private boolean checkChain(Document2 doc, String title)
    {
        //if chained to a locked doc
        boolean b = isBlocked(doc, title);

        //check the parent
        if (!b && doc != null)
            b = isBlocked(doc.getDocument(), title);

        return b;
    }

    /**
     * A null document never blocks; a blocking one shows the message and returns true.
     */
    private boolean isBlocked(Document2 doc, String title)
    {
        //blocked by a locked doc
        if (doc != null && doc.isBlocking())
        {
            String body = strings27[28];
            @SuppressWarnings("unused")
            OptionDialog od;
            od = new OptionDialog(App.getMainFrame2(),
                              title, body, 0, false);
            return true;
        }
        return false;
    }

    /**
     * Accepts only exactly one child that is a leaf Document2. No children, several children, a
     * non-document child and a non-leaf child each get a distinct message and return false.
     */
    private boolean checkSingleEntry(String title, Document2 doc)
    {
        //this is an entry selection
        String body = null;
        ItemList children = doc.getChildren();

        //check the correct number/type of kids
        int n = children.size();
        if (n < 1)
        {
            body = strings27[5];
            @SuppressWarnings("unused")
            OptionDialog od;
            od = new OptionDialog(App.getMainFrame2(),
                                  title, body, 0, false);
            return false;
        }
        else if (n > 1)
        {
            body =strings27[1];
            @SuppressWarnings("unused")
            OptionDialog od;
            od = new OptionDialog(App.getMainFrame2(),
                                  title, body, 0, false);
            return false;
        }
        else //only leaf kids
        {
            Item bp = children.get(0);
            if (!(bp instanceof Document2))
            {
                body = strings27[6];
                @SuppressWarnings("unused")
                OptionDialog od;
                od = new OptionDialog(App.getMainFrame2(),
                                  title, body, 0, false);
                return false;
            }
            else
            {
                if (((Document2) bp).isLeaf())
                    return true;
                else
                {
                    body =strings27[23];
                    @SuppressWarnings("unused")
                    OptionDialog od;
                    od = new OptionDialog(App.getMainFrame2(),
                                      title, body, 0, false);
                    return false;
                }
            }
        }
    }

    /**
     * Always returns false, so callers can return its result directly; clearing entries also makes
     * actionPerformed's later check see no entries.
     */
    private boolean reportNoSelection()
    {
        entries = null;
        String title = strings27[0];
        String body = strings27[33];
        @SuppressWarnings("unused")
        OptionDialog od;
        od = new OptionDialog(App.getMainFrame2(),
                                     title, body, 0, false);
        return false;
    }

    public static ExportAction5 getInstance()
    {
        return instance;
    }
    //end getInstance

    private final static String[] strings27;

    /**
     * Builds the 34-slot message table. Arrays.fill first makes every unwritten slot an empty
     * string rather than null. Each loop reads chunks whose length comes from the current step
     * character; the character after a chunk gives the next length. Each chunk is decoded with
     * that loop's key, and the second loop continues filling slots after the first. The singleton
     * is created last.
     */
    static
    {
        String[] s = new String[34];
        int i = 0;
        String instring = "";
        int length = instring.length();
        char step = '\u0011';
        int p = -1;

        //first block, key 94
        java.util.Arrays.fill(s, "");
        while (length > 0)
        {
            p++;
            s[i++] = decode(94,
                prepareChars(instring.substring(p, p + step)));
            if ((p += step) < length)
            {
                step = instring.charAt(p);
                continue;
            }
            break;
        }

        //second block, key 33
        instring = "";
        length = instring.length();
        step = 'A';
        p = -1;
        while (length > 0)
        {
            p++;
            s[i++] = decode(33,
                prepareChars(instring.substring(p, p + step)));
            if ((p += step) < length)
            {
                step = instring.charAt(p);
                continue;
            }
            break;
        }

        strings27 = s;
        instance = new ExportAction5();
    }

    //a single char is xor-ed with 8
    private static char[] prepareChars(String instring)
    {
        // Only single-character chunks get the extra XOR before decoding.
        char[] charvec = instring.toCharArray();
        if (charvec.length == 1)
            charvec[0] ^= 8;
        return charvec;
    }

    private static String decode(int iter, char[] charvec)
    {
        // Each character is XORed with the key combined with one of seven fixed values, picked by
        // its index mod 7, so the pattern repeats every seven characters; the result is interned.
        int i = 0; int len = charvec.length; int e = iter;
        while (len > i)
        {
            charvec[i] = (char) (charvec[i] ^ (e ^ (i % 7 == 0 ?
                                                          49: i % 7 == 1? 102: i % 7 == 2?
                                                          8: i % 7 == 3?
                                                          33: i % 7 == 4? 66: i % 7 == 5? 72:
                                                          8)));
            i++;
        }
        return new String(charvec).intern();
    }

}
//end class ExportAction5
