package seq;

import java.util.Iterator;

import javax.swing.undo.CompoundEdit;

public class EditOps {
    private static String lastMessage;
    private static final String[] MSGS;

    public static UndoEditBase applyRangeEdit(Item item, Document2 document2, int n, int n2, boolean bl) {
        ListenerHub[] listenerHubArray = BatchAction2.getFilters();
        if (n > n2) {
            int n3 = n;
            n = n2;
            n2 = n3;
        }
        item.prepareEdit();
        if (n < 0) {
            n = 0;
        }
        int n4 = item.size();
        int n5 = n4 - 1;
        if (n2 >= n4) {
            n2 = n4 - 1;
        }
        ActionEdit actionEdit = new ActionEdit(item, n, n2, bl);
        item.removeRange(n, n2);
        int n3;
        if (bl) {
            if (document2.hasTracks() && !(item instanceof Document2)) {
                item.setOffset(item.getOffset() + Math.abs(n - n2) + 1);
            }
            n3 = Math.min(n, n2) - 1;
            if (n3 < 0) {
                n3 = 0;
            }
            if (listenerHubArray == null) {
                EditOps.replaceRange(item, document2, n3, n, n2);
                return actionEdit;
            }
        }
        n3 = Math.min(n, n2);
        if (n == n5 || n2 == n5) {
            --n3;
        }
        EditOps.replaceRange(item, document2, n3, n, n2);
        return actionEdit;
    }

    private static boolean replaceRange(Item item, Document2 document2, int n, int n2, int n3) {
        item.moveTo(n + item.getOffset(), null);
        item.refresh();
        ListenerHub[] listenerHubArray = BatchAction2.getFilters();
        int n4 = item.getCaret();
        item.select(n4, n4);
        item.commit();
        ListenerHub[] listenerHubArray2 = listenerHubArray;
        boolean bl = false;
        if (item.hasListeners()) {
            if (document2.hasTracks()) {
                bl = EditOps.tryApplyEdits(item, document2, n2, n3);
                document2.updateTracks();
            }
            int n5 = 1 + Math.abs(n3 - n2);
            int[] nArray = new int[n5];
            int n6 = 0;
            while (true) {
                if (n6 >= n5) {
                    item.fireEvent(3, nArray);
                    item.notifyChange(15);
                    break;
                }
                nArray[n6] = n2 + n6;
                ++n6;
                if (listenerHubArray2 != null) break;
            }
            item.notifyChange(1);
        }
        return bl;
    }

    private static boolean tryApplyEdits(Item item, Document2 document2, int n, int n2) {
        if (!document2.isEditable()) {
            return false;
        }
        if (!App.getSession().isSelected(item)) {
            return false;
        }
        ItemList itemList = EditOps.collectAffected(document2, n, n2);
        if (itemList == null || itemList.count() < 1) {
            return false;
        }
        FolderStore folderStore = App.getSession();
        folderStore.moveItemsTo(itemList, document2, folderStore.getInbox(), false);
        return true;
    }

    private static ItemList collectAffected(Document2 document2, int n, int n2) {
        ListenerHub[] listenerHubArray = BatchAction2.getFilters();
        ItemList itemList = new ItemList();
        ItemList itemList2 = document2.getChildren();
        ListenerHub[] listenerHubArray2 = listenerHubArray;
        Iterator iterator = itemList2.iterator();
        int n3 = document2.getRowCount() - 1;
        int n4 = 0;
        int n5 = n3;
        if (n <= 0) {
            n4 = n2 + 1;
        }
        if ((n > 0 || listenerHubArray2 != null) && n2 >= n3) {
            n5 = n - 1;
        }
        while (iterator.hasNext()) {
            Item item = (Item)iterator.next();
            int n6 = item.getOffset();
            int n7 = item.getStart() + n6;
            if (item.getEnd() + n6 < n4) {
                itemList.add(item);
                if (listenerHubArray2 != null && n7 >= n5) {
                    itemList.add(item);
                }
            } else if (n7 >= n5) {
                itemList.add(item);
            }
            if (listenerHubArray2 != null) break;
        }
        return itemList;
    }

    public static CompoundEdit buildCompoundEdit(Item item, int n, boolean bl) {
        int n2 = item.getStart() - item.getOffset();
        ListenerHub[] listenerHubArray = BatchAction2.getFilters();
        int n3 = item.getEnd() - item.getOffset();
        CompoundEdit compoundEdit = new CompoundEdit();
        Document2 document2 = App.getSession().getParentFolder(item);
        if (document2 == null && item instanceof Document2) {
            document2 = (Document2)item;
        }
        if (bl && n >= n3) {
            EditOps.addSplitEdits(item, document2, n3, compoundEdit);
            if (listenerHubArray == null) {
                compoundEdit.end();
                return compoundEdit;
            }
        }
        if (!bl && n <= n2) {
            EditOps.addSplitEdits(item, document2, n2, compoundEdit);
            if (listenerHubArray == null) {
                compoundEdit.end();
                return compoundEdit;
            }
        }
        int n4 = item.size();
        int n5;
        int n6;
        if (bl) {
            n5 = 0;
            n6 = n;
            if (listenerHubArray != null) {
                n5 = n;
                n6 = n4 - 1;
            }
        } else {
            n5 = n;
            n6 = n4 - 1;
        }
        DeferredRangeEdit deferredRangeEdit = new DeferredRangeEdit(item, n5, n6, bl);
        item.prepareEdit();
        EditOps.applyRangeEdit(item, document2, n5, n6, bl);
        EditOps.replaceRange(item, document2, bl ? 0 : n5 - 1, n5, n6);
        compoundEdit.addEdit(deferredRangeEdit);
        compoundEdit.end();
        return compoundEdit;
    }

    public static void performEdit(Document2 document2, boolean bl) {
        ListenerHub[] listenerHubArray = BatchAction2.getFilters();
        int n = document2.getSelectionStart();
        int n2 = document2.getSelectionEnd();
        ListenerHub[] listenerHubArray2 = listenerHubArray;
        if (n == 0 && bl) {
            document2.moveTo(n2 + document2.getOffset());
            StartOfDocAction.getInstance().actionPerformed(null);
            if (listenerHubArray2 == null) {
                return;
            }
        }
        if (n2 == document2.size() - 1 && !bl) {
            document2.moveTo(n + document2.getOffset());
            CloseAction5.getInstance().actionPerformed(null);
            if (listenerHubArray2 == null) {
                return;
            }
        }
        SequenceSnapshotEdit sequenceSnapshotEdit = new SequenceSnapshotEdit(document2, document2);
        TextEditGroup textEditGroup = EditOps.buildEdits(document2, n, n2, bl);
        if (textEditGroup == null) {
            new OptionDialog(App.getMainFrame2(), MSGS[3], lastMessage, 0, false);
            return;
        }
        sequenceSnapshotEdit.addEdit(textEditGroup);
        sequenceSnapshotEdit.end();
        AppRuntime.addEdit(sequenceSnapshotEdit);
        ItemList itemList = document2.extractRange(n, n2);
        if (bl) {
            Document2 document22 = App.getSession().getParentFolder((Item)document2);
            if (document22 != null && document22.isAutoShift()) {
                document2.setOffset(document2.getOffset() + (n2 - n + 1));
            }
        }
        if (itemList.count() > 0) {
            textEditGroup.setSnapshot(itemList);
        }
        document2.moveTo(n);
        SearchNavigator.applyRange(document2, document2, n, n);
    }

    private static TextEditGroup buildEdits(Document2 document2, int n, int n2, boolean bl) {
        TextEditGroup textEditGroup = new TextEditGroup(document2, bl);
        lastMessage = "";
        int n3 = 0;
        String string = "";
        int n4 = 0;
        String string2 = "";
        ListenerHub[] listenerHubArray = BatchAction2.getFilters();
        Item[] itemArray = (Item[]) document2.getMembers().toArray(new Item[0]);
        int n8;
        int i = 0;
        while (true) {
            if (i < itemArray.length) {
                Item item = itemArray[i];
                int n5 = n - item.getOffset();
                int n6 = n2 - item.getOffset();
                int n7 = item.size() - 1;
                n8 = n6;
                if (listenerHubArray != null) {
                    break;
                }
                if (n6 >= 0 && n5 <= n7) {
                    if (document2.blocksRange(item, n, n2)) {
                        if (item instanceof Document2) {
                            ++n4;
                            string2 = document2.getName();
                        }
                    } else {
                        if (item.isLocked() && ++n3 == 1) {
                            string = item.getName();
                        }
                        if (item instanceof Document2) {
                            TextEditGroup textEditGroup2 = EditOps.buildEdits((Document2)item, n5, n6, bl);
                            if (textEditGroup2 == null) {
                                return null;
                            }
                            textEditGroup.addEdit(textEditGroup2);
                        } else {
                            textEditGroup.addEdit(new ActionEdit(item, n5, n6, false));
                        }
                    }
                }
                ++i;
                continue;
            }
            textEditGroup.end();
            n8 = n3;
            break;
        }
        if (n8 > 0) {
            lastMessage = MSGS[4];
            if (n3 == 1) {
                lastMessage = lastMessage + MSGS[14] + string + MSGS[5];
                if (listenerHubArray == null) {
                    return null;
                }
            }
            lastMessage = lastMessage + n3 + MSGS[1];
            return null;
        }
        if (n4 > 0) {
            boolean bl3 = Math.abs(n2 - n) > 1;
            lastMessage = MSGS[0] + (bl3 ? "" : "") + MSGS[2] + MSGS[10] + (n4 == 1 ? MSGS[9] + string2 + MSGS[13] : "" + n4 + MSGS[6]) + MSGS[11] + (bl3 ? "" : "") + MSGS[12] + (n4 > 1 ? MSGS[7] : " ") + MSGS[8];
            return null;
        }
        return textEditGroup;
    }

    private static boolean isInRange(Item item, int n, int n2) {
        boolean bl = EditOps.startsInRange(item, n, n2);
        boolean bl2 = EditOps.endsInRange(item, n, n2);
        return bl && bl2;
    }

    private static boolean startsInRange(Item item, int n, int n2) {
        int n3 = item.getStart();
        return n <= n3 && n3 <= n2;
    }

    private static boolean endsInRange(Item item, int n, int n2) {
        int n3 = item.getEnd();
        return n <= n3 && n3 <= n2;
    }

    public static CompoundEdit createEditFor(Item item, boolean bl) {
        ListenerHub[] listenerHubArray = BatchAction2.getFilters();
        int n = item.getSelectionStart();
        int n2 = item.getSelectionEnd();
        CompoundEdit compoundEdit = new CompoundEdit();
        ListenerHub[] listenerHubArray2 = listenerHubArray;
        Document2 document2 = App.getSession().getParentFolder(item);
        if (item.size() == 1) {
            compoundEdit.end();
            return compoundEdit;
        }
        if (EditOps.isInRange(item, n, n2)) {
            EditOps.addSplitEdits(item, document2, item.getStart(), compoundEdit);
            if (listenerHubArray2 != null) {
                compoundEdit.addEdit(EditOps.applyRangeEdit(item, document2, n, n2, bl));
            }
        } else {
            compoundEdit.addEdit(EditOps.applyRangeEdit(item, document2, n, n2, bl));
        }
        compoundEdit.end();
        return compoundEdit;
    }

    private static void addSplitEdits(Item item, Document2 document2, int n, CompoundEdit compoundEdit) {
        int n2 = 0;
        int n3 = item.size() - 1;
        if (n > n2) {
            compoundEdit.addEdit(EditOps.applyRangeEdit(item, document2, 0, n - 1, true));
        }
        if (n < n3) {
            compoundEdit.addEdit(EditOps.applyRangeEdit(item, document2, n2 + 1, item.size() - 1, false));
        }
    }

    static {
        String[] strings = new String[15];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u001c';
        int pos = -1;
        java.util.Arrays.fill(strings, "");
        outer:
        while (length > 0) {
            int key = 94;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        // switch to the second encoded segment
                        data = "";
                        length = "".length();
                        chunk = '\u0002';
                        pos = -1;
                        break;
                }
                key = 56;
                pos++;
                part = data.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        MSGS = strings;
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] ^= 0x11;
        }
        return cArray;
    }

    private static String decode(int key, char[] cArray) {
        for (int index = 0; index < cArray.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 17;
                    break;
            }
            cArray[index] = (char) (cArray[index] ^ (key ^ mask));
        }
        return new String(cArray).intern();
    }
}
