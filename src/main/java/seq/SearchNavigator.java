package seq;

import keyserver.EmptyException;

/**
 * Runs forward and backward text searches over the items of the current
 * document and selects the match that is found.
 */
public class SearchNavigator {

    /**
     * Selects a range in the item and, where applicable, scrolls its document.
     *
     * @param doc   the document that holds the item
     * @param item  the item to select in
     * @param start the document position used for scrolling
     * @param end   the item position that is selected
     */
    public static void applyRange(Document2 doc, Item item, int start, int end) {
        applyRangeDetailed(doc, item, start, start, end, end, initialized);
    }

    /**
     * Sets the text selection and scrolls to it.
     *
     * @param doc        the document that holds the item
     * @param item       the item where the text match occurred
     * @param mark       the document position scrolled to when reveal is set
     * @param caret      the document position scrolled to otherwise
     * @param startValue the start of the selection in the item
     * @param endValue   the end of the selection in the item
     * @param reveal     selects the start as the anchor when true, the end
     *                   otherwise
     */
    public static void applyRangeDetailed(Document2 doc, Item item, int mark,
            int caret, int startValue, int endValue,
            boolean reveal) {
        if (doc != null) {
            finishAll(doc);
        } else {
            item.finishPending();
        }
        releaseHolder(doc, item);
        if (doc == item) {
            setRange(doc, mark, caret);
        } else {
            item.clearSelection();
            item.select(startValue, endValue, !reveal);
            item.scrollTo((reveal ? startValue : endValue) + item.getOffset());
        }
        if (doc != null && doc.isStandalone()) {
            doc.scrollTo(doc.getOffset() + (reveal ? mark : caret));
        }
    }

    /** Helper that sets the range on a document. */
    public static void setRange(Document2 doc, int mark, int caret) {
        doc.setSelection(mark, caret, true);
    }

    /**
     * Finds the selection panel that shows the document.
     *
     * @param doc the Document2
     * @return the Selection of the document, or null
     */
    private static Selection findHolder(Document2 doc) {
        WorkspaceDesktop ws = App.getWorkspace();
        AbstractDetailPanel[] items = ws.getPanels(1);
        if (items == null) {
            return null;
        }

        Selection target = null;
        for (int i = 0; i < items.length; i++) {
            Selection cand = (Selection) items[i];
            Document2 edit = cand.getDocument();
            if (edit == doc) {
                target = (Selection) items[i];
            }
        }
        return target;
    }

    /**
     * Finishes all pending tasks of the document's items and then of the
     * document itself.
     *
     * @param doc the Document2
     */
    public static void finishAll(Document2 doc) {
        Item[] children = doc.getChildren().toArray();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            children[i].finishPending();
        }
        doc.finishPending();
    }

    /**
     * Returns the items of a selection panel that are to be searched.
     *
     * @return the items to search
     */
    private static ItemList collectMatches(Selection sel, Document2 doc) {
        FormatOptions fo = AppRuntime.getConfig().getFormatOptions();

        ItemList items = new ItemList();
        boolean includeSelected = fo.isSearchSelected();
        boolean includeContext = fo.isSearchContext();

        boolean advanced = fo.isSearchAdvanced();
        Selection3 detail = sel.getSelectionModel();
        if (advanced) {
            if (detail.contains(doc)) {
                includeSelected = true;
                includeContext = true;
            } else {
                items.add(detail.getSelectedItem());
                return items;
            }
        }

        if (includeContext) {
            items.addAll(sel.getContextItems());
            items.insert(doc, null);
        }

        if (includeSelected) {
            items.add(doc);
        }

        return items;
    }

    /**
     * Returns the index of the currently selected match.
     */
    private static int indexOfMatch(Selection sel, ItemList items) {
        Selection3 detail = sel.getSelectionModel();
        Document2 document = sel.getDocument();
        if (detail.contains(document)) {
            return items.size() - 1;
        } else {
            if (detail.getSelectionCount() != 1) {
                throw new EmptyException(stringTable[22]);
            }
            return items.indexOf(detail.getSelectedItem());
        }
    }

    /**
     * Returns the index of the currently selected child item.
     */
    private static int indexOfChild(PlaylistPanel sel, ItemList items) {
        ItemList entries = sel.getDataModel().getSelectedItems();

        if (entries.size() != 1) {
            throw new EmptyException(stringTable[22]);
        } else {
            return items.indexOf(entries.get(0));
        }
    }

    /**
     * Returns the items of a playlist panel that are to be searched: the
     * selected ones if the advanced search option is set, all otherwise.
     */
    private static ItemList collectChildren(PlaylistPanel panel) {
        FormatOptions fo = AppRuntime.getConfig().getFormatOptions();

        ItemList items = new ItemList();
        boolean advanced = fo.isSearchAdvanced();
        if (advanced) {
            items.addAll(panel.getDataModel().getSelectedItems());
            return items;
        }

        items = panel.getSongs();
        return items;
    }

    /**
     * Returns the Document2 shown by the active panel, or null if the panel
     * is disabled.
     *
     * @return the Document2, or null
     */
    private static Document2 currentTarget() {
        WorkspaceDesktop ws = App.getWorkspace();
        AbstractDetailPanel sel = ws.getActivePanel();
        Document2 loc = null;
        if (!sel.isEnabled()) {
            AppRuntime.printLine(stringTable[28]);
            return null;
        }

        Object obj = sel.getCurrentObject();
        if (obj instanceof Document2) {
            loc = (Document2) obj;
        } else if (obj instanceof Item) {
            loc = App.getSession().findDocument((Item) obj);
        }
        return loc;
    }

    /**
     * Searches forward for the specified pattern.
     *
     * @param srchText the text to search for
     */
    public static void searchForward(String srchText) {
        AbstractDetailPanel sel = App.getWorkspace().getActivePanel();

        Document2 doc = currentTarget();
        if (doc == null) {
            return;
        }

        ScanState3 state = createState(sel, doc);

        if (ScanState3.isSelection(state)
                || ScanState3.isPlaylist(state)
                || ScanState3.isSingleItem(state)) {
            boolean result = searchForwardIn(
                    ScanState3.getItems(state),
                    srchText,
                    ScanState3.getCaret(state),
                    ScanState3.getIndex(state));

            if (!result) {
                announceResult(true, srchText, state);
            }
        } else {
            AppRuntime.printLine(stringTable[18]);
        }

    }

    /**
     * Reports an unsuccessful search and offers to continue it from the other
     * end of the document.
     *
     * @param forward whether the search runs forward or backward
     * @param patKey  the current search pattern
     * @param sPkg    the search state
     */
    private static void announceResult(boolean forward, String patKey,
            ScanState3 sPkg) {
        int id = computeResultIndex(forward, sPkg);
        if (ScanState3.getCaret(sPkg) == id) {
            String alt = stringTable[21];
            showStatus(forward, alt,
                    stringTable[3] + normalizeKey(patKey) + stringTable[12],
                    false);
        } else {
            String alt = stringTable[24];
            String msg = stringTable[25] + normalizeKey(patKey)
                    + stringTable[0] + stringTable[8];
            msg = msg + (forward ? stringTable[29] : stringTable[16]);
            boolean showStatus = true;

            if (showStatus(forward, alt, msg, showStatus)) {
                boolean found;
                if (forward) {
                    found = searchForwardIn(ScanState3.getItems(sPkg), patKey,
                            id - 1, -1);
                } else {
                    found = searchBackwardIn(ScanState3.getItems(sPkg), patKey,
                            id + 1,
                            ScanState3.getDocument(sPkg).getItemCount());
                }
                if (!found) {
                    String alt2 = stringTable[21];
                    showStatus(forward, alt2,
                            stringTable[3] + normalizeKey(patKey) + stringTable[12],
                            false);
                }
            }
        }
    }

    /**
     * Returns the caret position at which a search has reached the end of
     * the document.
     */
    private static int computeResultIndex(boolean forward, ScanState3 state) {
        Document2 doc = ScanState3.getDocument(state);
        if (forward) {
            return 0;
        }
        if (doc.isStandalone()) {
            return doc.getLength() - 1;
        }
        return ScanState3.getItems(state).getOwner().getLength() - 1;
    }

    /**
     * Shows a dialog while the search actions are disabled.
     *
     * @param forward whether the search runs forward or backward
     * @return true if the user confirmed the dialog
     */
    private static boolean showStatus(boolean forward, String text1,
            String text2, boolean canCancel) {
        if (forward) {
            setFirstGroupEnabled(false);
        } else {
            setSecondGroupEnabled(false);
        }

        OptionDialog dialog = new OptionDialog(App.getMainFrame2(), text1, text2,
                0, canCancel);

        if (forward) {
            setFirstGroupEnabled(true);
        } else {
            setSecondGroupEnabled(true);
        }

        return dialog.isAccepted();
    }

    /**
     * Sets the enabled flag on the first group of Action objects when a search
     * is performed.
     *
     * @param newEnabled the desired enabled state
     */
    private static void setFirstGroupEnabled(boolean newEnabled) {
        OpenAction2.getInstance().setEnabled(newEnabled);
        SaveAction3.getInstance().setEnabled(newEnabled);
        CloseAction6.getInstance().setEnabled(newEnabled);
        ExitAction2.getInstance().setEnabled(newEnabled);
        PrintAction2.getInstance().setEnabled(newEnabled);
        ReplaceAction.getInstance().setEnabled(newEnabled);
    }

    /**
     * Sets the enabled flag on the second group of Action objects when a search
     * is performed.
     *
     * @param newEnabled the desired enabled state
     */
    private static void setSecondGroupEnabled(boolean newEnabled) {
        SecondaryOpenAction.getInstance().setEnabled(
                newEnabled);

        SecondarySaveAction.getInstance().setEnabled(
                newEnabled);

        SecondaryCloseAction.getInstance().setEnabled(
                newEnabled);

        SecondaryExitAction.getInstance().setEnabled(
                newEnabled);

        SecondaryPrintAction.getInstance().setEnabled(
                newEnabled);

        CommandAction.getInstance().setEnabled(newEnabled);

    }

    /**
     * Searches the items forward for the specified pattern and selects the
     * earliest match.
     *
     * @param list       the items to search
     * @param srchText   the pattern to search for
     * @param baseline   the caret position the search starts from
     * @param onwardMark the index of the item that holds the caret
     * @return true if a match was found
     */
    private static boolean searchForwardIn(ItemList list, String srchText,
            int baseline, int onwardMark) {
        PatternSearch psearch = new PatternSearch();

        DatedRecord cur = null;
        boolean found = false;
        FormatOptions fo = AppRuntime.getConfig().getFormatOptions();
        Document2 doc = currentTarget();
        for (int i = 0; i < list.size(); i++) {
            Item t = list.get(i);
            // items after the caret's item are searched from the caret
            // position itself, all others from just past it
            int srchOffset;
            if (fo.isSearchFromCursor() && i > onwardMark) {
                srchOffset = baseline;
            } else {
                srchOffset = baseline + 1;
            }
            DatedRecord found2 = psearch.findFirst(t, doc,
                    srchOffset, srchText);
            if (cur == null) {
                cur = found2;
            }
            if (found2 != null
                    && computeStartOffset(found2,
                            found2.getItem(), doc) < computeStartOffset(cur,
                                    cur.getItem(), doc)) {
                cur = found2;
            }
        }

        if (cur != null) {
            if (cur.getItem() != null) {
                applyMatch(cur, initialized);
            }
            found = true;
            String msg = stringTable[17] + cur.getMatchText();
            App.getStatusBar().showMessage(
                    msg, 1);
        }
        return found;
    }

    /**
     * Searches backward for the specified pattern.
     *
     * @param srchText the text to search for
     */
    public static void searchBackward(String srchText) {
        AbstractDetailPanel sel = App.getWorkspace().getActivePanel();

        Document2 doc = currentTarget();
        if (doc == null) {
            return;
        }

        ScanState3 state = createState(sel, doc);

        if (ScanState3.isSelection(state)
                || ScanState3.isPlaylist(state)
                || ScanState3.isSingleItem(state)) {
            boolean result = searchBackwardIn(
                    ScanState3.getItems(state),
                    srchText,
                    ScanState3.getCaret(state),
                    ScanState3.getIndex(state));

            if (!result) {
                announceResult(false, srchText, state);
            }
        } else {
            AppRuntime.printLine(stringTable[15]);
        }
    }

    /**
     * Collects the items to search and the starting point from the panel.
     *
     * @param sel the panel to base the search on
     * @param doc the Document2 to search in
     * @return the initialized search state
     */
    private static ScanState3 createState(AbstractDetailPanel sel,
            Document2 doc) {
        ItemList list;
        Item exItem;
        int index, id;
        SearchNavigator navigator = new SearchNavigator();
        ScanState3 state = new ScanState3(navigator, null);
        if (sel.isPanelType(1)) {
            list = collectMatches((Selection) sel, doc);
            index = indexOfMatch((Selection) sel, list);
            id = doc.getCaretPosition();
            ScanState3.setSelection(state, true);
        } else {
            if (sel.isPanelType(2)) {
                list = collectChildren((PlaylistPanel) sel);
                index = indexOfChild((PlaylistPanel) sel, list);
                ScanState3.setPlaylist(state, true);
                exItem = list.get(index);
            } else if (sel.isPanelType(4)) {
                exItem = sel.getSelectedItem();
                list = new ItemList();
                list.add(exItem);
                index = 0;
                ScanState3.setSingleItem(state, true);
            } else {
                return state;
            }
            if (doc != null && doc.isStandalone()) {
                id = doc.getCaretPosition();
            } else {
                id = exItem.getCaretPosition();
            }
        }

        ScanState3.setItems(state, list);
        ScanState3.setIndex(state, index);
        ScanState3.setCaret(state, id);
        ScanState3.setDocument(state, doc);
        return state;
    }

    /**
     * Searches the items backward for the specified pattern and selects the
     * latest match.
     *
     * @param list       the items to search
     * @param srchText   the pattern to search for
     * @param baseline   the caret position the search starts from
     * @param onwardMark the index of the item that holds the caret
     * @return true if a match was found
     */
    private static boolean searchBackwardIn(ItemList list, String srchText,
            int baseline, int onwardMark) {
        PatternSearch psearch = new PatternSearch();

        DatedRecord cur = null;
        boolean found = false;
        FormatOptions fo = AppRuntime.getConfig().getFormatOptions();
        Document2 doc = currentTarget();
        for (int i = list.size() - 1; i >= 0; i--) {
            Item t = list.get(i);
            // items before the caret's item are searched from the caret
            // position itself, all others from just before it
            int srchOffset;
            if (fo.isSearchFromCursor() && i < onwardMark) {
                srchOffset = baseline;
            } else {
                srchOffset = baseline - 1;
            }
            DatedRecord found2 = psearch.findLast(t, doc,
                    srchOffset, srchText);

            if (cur == null) {
                cur = found2;
            } else if (found2 != null
                    && computeEndOffset(found2,
                            found2.getItem(), doc) > computeEndOffset(cur,
                                    cur.getItem(), doc)) {
                cur = found2;
            }
        }

        if (cur != null) {
            applyMatch(cur, !initialized);
            String msg = stringTable[17] + cur.getMatchText();
            App.getStatusBar().showMessage(
                    msg, 1);
            found = true;
        }
        return found;
    }

    /**
     * Returns the document position where the match starts.
     *
     * @param pkg  the match
     * @param item the item that was matched
     * @param doc  the current Document2 being searched
     * @return the start position of the match
     */
    private static int computeStartOffset(DatedRecord pkg, Item item,
            Document2 doc) {
        int line_no = pkg.getItemStart();
        int pos = pkg.getDocumentStart() - 1;
        if (isAdjacentMatch(item, doc, line_no, pos)) {
            pos += item.getOffset();
        }
        return pos;
    }

    /**
     * Returns the document position where the match ends.
     *
     * @param pkg  the match
     * @param item the item that was matched
     * @param doc  the current Document2 being searched
     * @return the end position of the match
     */
    private static int computeEndOffset(DatedRecord pkg, Item item, Document2 doc) {
        int line = pkg.getItemEnd();
        int pos = pkg.getDocumentEnd() - 1;
        if (isAdjacentMatch(item, doc, line, pos)) {
            pos += item.getOffset();
        }
        return pos;
    }

    /**
     * Tells whether a match position has to be shifted by the item's offset.
     *
     * @param item the item that was matched
     * @param doc  the current Document2 being searched
     * @param line the position within the item
     * @param pos  the position within the document
     * @return true if the item is another document inside a continuous one
     *         and both positions agree
     * @see #computeStartOffset(DatedRecord, Item, Document2)
     * @see #computeEndOffset(DatedRecord, Item, Document2)
     */
    private static boolean isAdjacentMatch(Item item, Document2 doc,
            int line, int pos) {
        boolean result = item instanceof Document2
                && doc.isContinuous()
                && doc != item
                && line == pos;
        return result;

    }

    /**
     * Selects and scrolls to the specified match.
     *
     * @param pkg          the match
     * @param ignoreSearch whether the selection is anchored at its start
     */
    private static void applyMatch(DatedRecord pkg, boolean ignoreSearch) {
        Item item = pkg.getItem();
        if (item != null) {
            Document2 doc = null;
            if (item instanceof Document2) {
                doc = currentTarget();
            } else {
                doc = App.getSession().findDocument(item);
            }
            int beforeMark = pkg.getItemStart();
            int beforeCaret = pkg.getItemEnd();
            int mark = computeStartOffset(pkg, item, doc);
            int caret = computeEndOffset(pkg, item, doc);

            applyRangeDetailed(doc, item, mark, caret,
                    beforeMark, beforeCaret, ignoreSearch);
            notifyListeners(pkg, doc);
        }
    }

    /**
     * Passes the match to the data panels that show the document.
     *
     * @param pkg the match
     * @param doc the current Document2 being searched
     */
    private static void notifyListeners(DatedRecord pkg, Document2 doc) {
        AbstractDetailPanel[] dpanels = App.getWorkspace().getAllPanels();
        for (int i = 0; i < dpanels.length; i++) {
            if (dpanels[i] instanceof DataPanel) {
                DataPanel panel = (DataPanel) dpanels[i];
                if (panel.containsItem(doc)) {
                    panel.applyFilter(pkg);
                }
            }
        }
    }

    /**
     * Passes the item to the selection panel that shows the document, if any.
     *
     * @param doc  the current Document2 being searched
     * @param item the matched item
     */
    private static void releaseHolder(Document2 doc, Item item) {
        Selection ui = findHolder(doc);
        if (ui != null) {
            ui.release(item);
        }
    }

    /**
     * Returns a display name for the specified key.
     *
     * @param srchText the key to name
     * @return the display name
     */
    private static String normalizeKey(String srchText) {
        String newText = stringTable[13];
        if (srchText == null) {
            return newText;
        }
        if (srchText.equals(stringTable[30])) {
            return stringTable[9];
        }
        if (srchText.equals(stringTable[6])) {
            return stringTable[20];
        }
        if (srchText.equals(stringTable[4])) {
            return stringTable[5];
        }
        if (srchText.equals(stringTable[7])) {
            return stringTable[14];
        }
        if (srchText.equals(stringTable[10])) {
            return stringTable[2];
        }
        if (srchText.equals(stringTable[1])) {
            return stringTable[26];
        }
        if (srchText.equals(stringTable[11])) {
            return stringTable[23];
        }
        if (!srchText.equals(stringTable[19])) {
            return newText;
        }
        return stringTable[27];
    }

    // Builds the string table from the encoded data.
    static {
        String[] tables = new String[31];
        int tableLength = 0;
        String stringData = "";
        int digitNumber = ""
                .length();
        char c = '\u001d';
        int i = -1;
        java.util.Arrays.fill(tables, "");
        outer: while (true) {
            int index = 11;
            i++;
            String tempString = digitNumber > 0 ? stringData.substring(i, i + c) : "";
            int table = -1;
            while (true) {
                String specialKey = xorDecode(index, stringToChars(tempString));
                switch (table) {
                    case 0:
                        tables[tableLength++] = specialKey;
                        if ((i += c) < digitNumber) {
                            c = stringData.charAt(i);
                            break;
                        }
                        stringTable = tables;
                        initialized = true;
                        break outer;
                    default:
                        tables[tableLength++] = specialKey;
                        if ((i += c) < digitNumber) {
                            c = stringData.charAt(i);
                            continue outer;
                        }
                        stringData = "";
                        digitNumber = "".length();
                        c = '\t';
                        i = -1;
                        break;
                }
                index = 90;
                i++;
                tempString = digitNumber > 0 ? stringData.substring(i, i + c) : "";
                table = 0;
            }
        }
    }

    private static final String[] stringTable;

    /**
     * Set once the string table has been built.
     */
    public static boolean initialized;

    private static char[] stringToChars(String s) {
        char[] data = s.toCharArray();

        // a single character gets an extra mask
        if (data.length == 1) {
            data[0] ^= 0x1b;
        }

        return data;
    }

    private static String xorDecode(int field, char[] objectArr) {
        for (int i = 0; i < objectArr.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 27;
                    break;
            }
            objectArr[i] = (char) (objectArr[i] ^ (field ^ mask));
        }
        return (new String(objectArr)).intern();
    }

}
