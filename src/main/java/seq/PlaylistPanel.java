package seq;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import sos.preview.PrintPreviewSupport;

public class PlaylistPanel extends AbstractDetailPanel implements Registrable
{
    private ThemeSettings settings;
    private ViewScrollPane queueView;
    private boolean sortEnabled = true;
    private static final String[] labels;

    // decodes the panel's string table
    static
    {
        String[] strings = new String[5];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\r';
        int index = -1;
        java.util.Arrays.fill(strings, "");
        outer:
        while (true)
        {
            int key = 7;
            index++;
            String chunk = length > 0 ? packed.substring(index, index + chunkLength) : "";
            int stage = -1;
            while (true)
            {
                String decoded = decode(key, toChars(chunk));
                switch (stage)
                {
                    case 0:
                        strings[count++] = decoded;
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        labels = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = '\u000e';
                        index = -1;
                        break;
                }
                key = 90;
                index++;
                chunk = length > 0 ? packed.substring(index, index + chunkLength) : "";
                stage = 0;
            }
        }
    }

    public PlaylistPanel(Document2 document)
    {
        super(2, document);
        settings = App.getThemeSettings();
        buildLayout();
        HelpManager.enableHelpKey(this, labels[3]);
        WheelListenerInstaller.installReflective(this, this);
    }

    public void addTrack(Item item)
    {
        String s = PlaybackController.currentTag();
        if (acceptsTrack(item))
        {
            Vector vector = new Vector();
            boolean flag;
            if (item != null)
            {
                flag = item.isPinned();
                vector.add(item);
                if (s != null)
                    flag = true;
            }
            else
            {
                flag = true;
            }
            setItems(vector, flag);
            getController().markCurrent(item);
        }
    }

    public void enqueueTrack(Item item)
    {
        addTrack(item);
        PlaybackController playbackcontroller = queueView.getView();
        playbackcontroller.select(item);
        playbackcontroller.update(item, playbackcontroller.rowFor(item), true);
    }

    @Override
    public void load()
    {
        rebuildQueue();
    }

    @Override
    public void refresh()
    {
        try
        {
            queueView.getView().currentRow().scrollRectToVisible(new Rectangle(queueView.getView().currentRow().getSize()));
        }
        catch (NullPointerException _ex) { }
    }

    @Override
    protected void createDetailPanel()
    {
        detailPanel = new SequenceSuiteB();
    }

    private void buildLayout()
    {
        setLayout(new GridBagLayout());
        JPanel jpanel = new JPanel(new GridBagLayout());
        PlaybackControlPanel playbackcontrolpanel = new PlaybackControlPanel();
        queueView = new ViewScrollPane(this, playbackcontrolpanel);
        Insets insets = new Insets(0, 0, 0, 0);
        LayoutHelper.place(this, jpanel, 0, 0, 1, 1, 1, 1, 1, 18, insets);
        layoutInto(jpanel);
        LayoutHelper.place(jpanel, queueView, 0, 1, 1, 1, 1, 1, 1, 18, insets);
        LayoutHelper.place(jpanel, playbackcontrolpanel, 0, 2, 1, 1, 0, 0, 2, 16, insets);
    }

    public boolean acceptsTrack(Item item)
    {
        if (item == null)
        {
            return false;
        }
        return queueView.getView().canAccept(item);
    }

    @Override
    public boolean containsItem(Object obj)
    {
        if (objects.contains(obj))
        {
            return true;
        }
        if (obj instanceof Item)
        {
            return acceptsTrack((Item)obj);
        }
        return false;
    }

    @Override
    public void onSelect(Object obj)
    {
        if (!(obj instanceof Item) || obj instanceof Document2)
        {
            return;
        }
        dropTrackAt((Item)obj);
    }

    @Override
    public boolean canSelect(Object obj)
    {
        PlaybackController playbackcontroller = queueView.getView();
        if (playbackcontroller.mode != 1 && obj != getAlbum())
        {
            return false;
        }
        return true;
    }

    private void addList(ItemList itemlist)
    {
        addList(itemlist, false);
    }

    private void addList(ItemList itemlist, boolean flag)
    {
        String s = PlaybackController.currentTag();
        if (itemlist.isEmpty())
        {
            return;
        }
        PlaybackController playbackcontroller = queueView.getView();
        appending:
        {
            if (flag)
            {
                for (int j = itemlist.size() - 1; j >= 0; j--)
                {
                    playbackcontroller.append(itemlist.get(j));
                    if (s != null)
                        break appending;
                }
                if (s == null)
                    break appending;
            }
            for (int k = 0; k < itemlist.size(); k++)
            {
                playbackcontroller.append(itemlist.get(k));
                if (s != null)
                    break;
            }
        }
        WorkspaceDesktop workspace = App.getWorkspace();
        workspace.bringToFront(this);
        if (playbackcontroller.mode == 5 || playbackcontroller.mode == 4)
        {
            playbackcontroller.halt();
        }
    }

    public void updateQueueSelection()
    {
        String s = PlaybackController.currentTag();
        ItemList itemlist = getSongs();
        if (itemlist.size() < 2)
        {
            return;
        }
        Vector vector = collectPlaying();
        if (vector.size() == 1)
        {
            Item item4 = dataModel.getCurrent();
            PlaybackController playbackcontroller = queueView.getView();
            playbackcontroller.isSelected(item4);
            Item item3 = (Item)vector.elementAt(0);
            if (item3 != item4)
            {
                enqueueTrack(item3);
            }
            if (item3 == item4 || s != null)
            {
                playbackcontroller.select(item3);
            }
            if (s == null)
            {
                return;
            }
        }
        if (vector.size() <= 1 || isAlbumPlaying())
        {
            return;
        }
        try
        {
            Item item = App.getDocumentSet().getCurrent();
            if (item instanceof Document2)
            {
                return;
            }
            stopOthers(item);
        }
        catch (RuntimeException runtimeexception)
        {
            return;
        }
    }

    void dropTrack(Item item)
    {
        PlaybackController playbackcontroller = queueView.getView();
        int ai[] = item.getBounds();
        stopOthers(item);
        if (item != null)
        {
            addTrack(item);
        }
        if (ai != null && ai.length > 0)
        {
            int i = ai[0];
            int j = ai[ai.length - 1];
            boolean flag = true;
            if (item.getCursor() == i)
            {
                flag = false;
            }
            item.setRange(i, j, flag);
        }
        playbackcontroller.release(item);
        playbackcontroller.update(item, playbackcontroller.rowFor(item), true);
    }

    private Item findNextTrack()
    {
        String s = PlaybackController.currentTag();
        if (dataModel.getCount() >= 1)
        {
            return dataModel.getCurrent();
        }
        ItemList itemlist = queueView.getView().getItems();
        Item item = findPlayable(itemlist);
        Item item2 = findSelected();
        if (item2 != null && s == null)
        {
            return item2;
        }
        if (item != null && s == null)
        {
            return item;
        }
        return itemlist.get(0);
    }

    private Item findPlayable(ItemList itemlist)
    {
        String s = PlaybackController.currentTag();
        for (int i = 0; i < itemlist.size(); i++)
        {
            Item item = itemlist.get(i);
            int j = item.getPosition();
            if (j >= 0 && j < item.getLength())
                return item;
            if (s != null)
                break;
        }

        return null;
    }

    protected void stopOthers(Item item)
    {
        String s = PlaybackController.currentTag();
        Document2 document2 = getAlbum();
        ItemList itemlist = document2.getTracks();
        for (int i = 0; i < itemlist.size(); i++)
        {
            Item item1 = itemlist.get(i);
            if (item1 != item && item1.isPlaying())
                item1.stop();
            if (s != null)
                break;
        }
    }

    protected Vector collectPlaying()
    {
        ItemList itemlist = queueView.getView().getItems();
        Vector vector = new Vector();
        String s = PlaybackController.currentTag();
        for (int i = 0; i < itemlist.size(); i++)
        {
            Item item = itemlist.get(i);
            if (item.isPlaying())
            {
                vector.add(item);
            }
            if (s != null)
                break;
        }

        return vector;
    }

    public void dropTrackAt(Item item)
    {
        queueView.getView().insert(item);
    }

    @Override
    public String getName()
    {
        return getTitle();
    }

    @Override
    public String getTitle()
    {
        Document2 document2 = getAlbum();
        if (document2 == null)
        {
            return labels[2];
        }
        return (labels[1] + document2.getName());
    }

    @Override
    public ImageIcon getIcon()
    {
        return IconLoader.load(labels[0]);
    }

    public Document2 getAlbum()
    {
        return (Document2)super.getCurrentObject();
    }

    @Override
    public int getPanelType()
    {
        return 2;
    }

    @Override
    public void onDeactivate()
    {
        queueView.getView().stop();
    }

    public void replaceList(ItemList itemlist)
    {
        Selection selection = findAlbumView();
        String s = PlaybackController.currentTag();
        Item item = itemlist.get(itemlist.size() - 1);
        if (selection != null)
        {
            selection.setFocus(item);
        }
        if (settings.getShowGrid() && isAlbumPlaying())
        {
            refillList(itemlist);
        }
        else
        {
            addList(itemlist);
            if (s != null)
                refillList(itemlist);
        }
        addTrack(item);
    }

    private boolean isAlbumPlaying()
    {
        Document2 document2 = getAlbum();
        WorkspaceDesktop workspace = App.getWorkspace();
        return workspace.hasFrame(document2);
    }

    private ItemList sliceTail(int i)
    {
        ItemList itemlist = new ItemList();
        int j = settings.getZoomLevel();
        ItemList itemlist1 = getSongs();
        String s = PlaybackController.currentTag();
        int k = itemlist1.size();
        // number of queued tracks that have to make room for the new ones
        int l = (i + k) - j;
        if (l <= 0)
            return itemlist;
        if (l >= k)
        {
            itemlist.addAll(itemlist1);
            if (s == null)
                return itemlist;
        }
        for (int i1 = (k - 1 - l) + 1; i1 < k; i1++)
        {
            Item item = itemlist1.get(i1);
            if (s != null)
                return itemlist;
            itemlist.add(item);
        }
        return itemlist;
    }

    private ItemList limitList(ItemList itemlist)
    {
        int i = itemlist.size();
        int j = settings.getZoomLevel();
        if (i > j)
        {
            itemlist = fillSlots(j, itemlist, new LayoutMetrics(this));
        }
        return itemlist;
    }

    private void refillList(ItemList itemlist)
    {
        ItemList itemlist1 = sliceTail(itemlist.size());
        stopAll(itemlist1);
        ItemList itemlist2 = limitList(itemlist);
        itemlist2.size();
        ItemList itemlist3 = getSongs();
        ItemList itemlist4 = new ItemList();
        itemlist4.addAll(itemlist2);
        ItemList itemlist5 = mergeLists(itemlist4, itemlist3);
        itemlist5.addAll(itemlist2);
        saveList(itemlist5);
        addList(itemlist5, false);
    }

    public void rebuildQueue()
    {
        Document2 document2 = getAlbum();
        if (settings.getShowGrid() && !document2.isFinished())
        {
            ItemList itemlist = getSongs();
            ItemList itemlist1 = filterPlayable(itemlist);
            if (itemlist1.size() == 0 && itemlist.size() == settings.getZoomLevel() && acceptsTrack(findSelected()))
            {
                return;
            }
            ItemList itemlist2 = itemlist.copy();
            ItemList itemlist3 = new ItemList();
            itemlist3.addAll(itemlist);
            ItemList itemlist4 = mergeLists(itemlist3, itemlist2);
            if (itemlist2.isEmpty() && itemlist4.isEmpty())
            {
                return;
            }
            if (itemlist2.sameAs(itemlist4))
                return;

            applyChanges(itemlist2, itemlist4);
            restoreSelection();
        }
    }

    private void restoreSelection()
    {
        PlaybackController playbackcontroller = queueView.getView();
        String s = PlaybackController.currentTag();
        TracePanel playlistentry = playbackcontroller.currentRow();
        TracePanel selectedEntry = playlistentry;
        if (playlistentry != null && playbackcontroller.canAccept(playlistentry.getSequence()))
        {
            playbackcontroller.release(playlistentry.getSequence());
            selectedEntry = playlistentry;
        }
        else
        {
            Vector vector = collectPlaying();
            if (vector != null && vector.size() > 0)
            {
                Item item = (Item)vector.elementAt(0);
                playbackcontroller.release(item);
                selectedEntry = playbackcontroller.rowFor(item);
            }
            if (s != null)
            {
                playbackcontroller.release(playlistentry.getSequence());
                selectedEntry = playlistentry;
            }
        }
        playbackcontroller.release(selectedEntry);
        WorkspaceDesktop workspace = App.getWorkspace();
        AbstractDetailPanel abstractdetailpanel = workspace.getCurrentFrame();
        if (abstractdetailpanel == this)
        {
            refresh();
        }
    }

    private void applyChanges(ItemList itemlist, ItemList itemlist1)
    {
        stopAll(itemlist);
        addList(itemlist1);
    }

    private void stopAll(ItemList itemlist)
    {
        String s = PlaybackController.currentTag();
        for (int i = 0; i < itemlist.size(); i++)
        {
            dropTrackAt(itemlist.get(i));
            if (s != null)
                break;
        }

    }

    public PlaybackController getController()
    {
        return queueView.getView();
    }

    private ItemList mergeLists(ItemList itemlist, ItemList itemlist1)
    {
        if (itemlist1 != null)
        {
            itemlist.append(itemlist1);
        }
        int i = settings.getZoomLevel() - itemlist.size();
        if (i <= 0)
        {
            return new ItemList();
        } else
        {
            ItemList itemlist2 = collectCandidates(itemlist);
            return pickItems(itemlist, i, itemlist2);
        }
    }

    private ItemList collectCandidates(ItemList itemlist)
    {
        String s = PlaybackController.currentTag();
        Document2 document2 = getAlbum();
        int i = document2.getCursor();
        ItemList itemlist1 = new ItemList();
        Item aitem[];
        if (itemlist.size() >= 1)
        {
            aitem = document2.tracksFor(itemlist.toArray());
            if (s != null)
                aitem = document2.getAllTracks();
        }
        else
        {
            aitem = document2.getAllTracks();
        }
        for (int j = 0; j < aitem.length; j++)
        {
            Item item = aitem[j];
            if (item.getWeight() > 0 && document2.isEligible(item, i))
                itemlist1.add(item);
            if (s != null)
                break;
        }

        return itemlist1;
    }

    private ItemList pickItems(ItemList itemlist, int i, ItemList itemlist1)
    {
        LayoutMetrics layoutmetrics = new LayoutMetrics(this);
        LayoutMetrics.attach(layoutmetrics, itemlist);
        String s = PlaybackController.currentTag();
        ItemList itemlist2 = new ItemList();
        Item item = findSelected();
        int j = 0;
        if (itemlist.contains(item))
        {
            j = pickFrom(item, itemlist1, itemlist2, layoutmetrics, j);
            if (s != null)
                j = pickBest(item, itemlist2, layoutmetrics, i, itemlist1, j);
        } else
        {
            j = pickBest(item, itemlist2, layoutmetrics, i, itemlist1, j);
        }
        int k = i - j;
        if (k > 0)
        {
            ItemList itemlist3 = fillSlots(k, itemlist1, layoutmetrics);
            itemlist2.addAll(itemlist3);
        }
        saveList(itemlist2);
        return itemlist2;
    }

    private int pickBest(Item item, ItemList itemlist, LayoutMetrics layoutmetrics, int i, ItemList itemlist1, int j)
    {
        if (item != null)
        {
            j = appendTrack(itemlist, item, layoutmetrics, itemlist1, j);
            if (j < i)
            {
                j = pickFrom(item, itemlist1, itemlist, layoutmetrics, j);
            }
        }
        return j;
    }

    private int pickFrom(Item item, ItemList itemlist, ItemList itemlist1, LayoutMetrics layoutmetrics, int i)
    {
        SpellDictionary spelldictionary = SpellDictionary.getInstance();
        Item item1 = spelldictionary.findMatch(itemlist, item);
        return appendTrack(itemlist1, item1, layoutmetrics, itemlist, i);
    }

    private int appendTrack(ItemList itemlist, Item item, LayoutMetrics layoutmetrics, ItemList itemlist1, int i)
    {
        if (item != null)
        {
            itemlist.add(item);
            LayoutMetrics.attach(layoutmetrics, item);
            itemlist1.removeItem(item);
            i++;
        }
        return i;
    }

    private ItemList fillSlots(int i, ItemList itemlist, LayoutMetrics layoutmetrics)
    {
        ItemList itemlist1 = new ItemList();
        String s = PlaybackController.currentTag();
        int j = 0;
        while (j < i)
        {
            if (s != null)
                return itemlist;
            if (itemlist.size() <= 0)
                break;
            Item item = bestTrack(itemlist, layoutmetrics);
            j = pickBest(item, itemlist1, layoutmetrics, i, itemlist, j);
            if (s != null)
                break;
        }
        saveList(itemlist1);
        return itemlist1;
    }

    private void saveList(ItemList itemlist)
    {
        if (!sortEnabled)
        {
            return;
        }
        Document2 document2 = getAlbum();
        ItemSorter itemsorter = new ItemSorter();
        int i = document2.getSortMode();
        Vector vector = itemlist.toVector();
        itemsorter.applySortMode(document2, i, vector);
        itemlist.normalize();
        itemsorter.reverseOrder(vector);
    }

    private Item bestTrack(ItemList itemlist, LayoutMetrics layoutmetrics)
    {
        String s = PlaybackController.currentTag();
        Item item = null;
        int i = -9999;
        for (int j = 0; j < itemlist.size(); j++)
        {
            Item item1 = itemlist.get(j);
            if (s != null)
            {
                item = item1;
                break;
            }
            int k = scoreTrack(item1, layoutmetrics);
            if (k > i)
            {
                i = k;
                item = item1;
            }
        }

        return item;
    }

    private int scoreTrack(Item item, LayoutMetrics layoutmetrics)
    {
        String s = PlaybackController.currentTag();
        Document2 document2 = getAlbum();
        int base;
        if (item.isPreferred())
        {
            base = layoutmetrics.preferredScore;
            if (s != null)
                base = layoutmetrics.defaultScore;
        } else
        {
            base = layoutmetrics.defaultScore;
        }
        byte attenuation = AttenuationTable.mapSpecialCode(item.levelFor(document2.getCursor() - item.getOffset()));
        // tracks already in the queue are preferred
        int bonus = 0;
        if (getSongs().contains(item))
            bonus = 20;
        return base + attenuation + bonus;
    }

    private Item findSelected()
    {
        Item item = null;
        Selection selection = findAlbumView();
        if (selection != null)
            item = selection.getSelected();
        if (item != null && !item.isAvailable())
        {
            item = null;
        }
        return item;
    }

    private Selection findAlbumView()
    {
        Selection selection = null;
        Document2 document2 = getAlbum();
        try
        {
            AbstractDetailPanel[] aabstractdetailpanel = App.getWorkspace().getFramesByType(1);
            for (int i = 0; i < aabstractdetailpanel.length; i++)
            {
                Selection selection1 = (Selection)aabstractdetailpanel[i];
                if (selection1.getDocument().equals(document2))
                {
                    return selection1;
                }
            }
            return selection;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return selection;
    }

    private ItemList filterPlayable(ItemList itemlist)
    {
        String s = PlaybackController.currentTag();
        ItemList itemlist1 = new ItemList();
        for (int i = 0; i < itemlist.size(); i++)
        {
            if (s != null)
                return itemlist;
            Item item = itemlist.get(i);
            if (item.isLocked())
            {
                itemlist1.add(item);
                if (s == null)
                    continue;
            }
            boolean flag = isRemovable(item);
            if (!flag)
                itemlist1.add(item);
            if (s != null)
                break;
        }

        return itemlist1;
    }

    private boolean isRemovable(Item item)
    {
        String s = PlaybackController.currentTag();
        if (item == null)
        {
            return false;
        }
        int i = item.getPosition();
        boolean flag;
        range:
        {
            if (i < item.getMinPosition())
            {
                flag = false;
                if (s == null)
                    break range;
            }
            if (i > item.getMaxPosition())
            {
                flag = false;
                if (s == null)
                    break range;
            }
            flag = true;
        }
        if (!flag && item == findSelected())
        {
            flag = true;
        }
        return flag;
    }

    public void setTracks(Item aitem[])
    {
        ItemList itemlist = getSongs();
        String s = PlaybackController.currentTag();
        int i = 0;
        while (i < aitem.length)
        {
            itemlist.addItem(aitem[i], (TaskHandler)null);
            i++;
            if (s != null)
                break;
        }
        if (s == null)
            i = 0;
        do
        {
            if (i >= itemlist.size())
                return;
            dropTrackAt(itemlist.get(i));
            i++;
        } while (s == null);
    }

    @Override
    public void updateSelection()
    {
        PlaybackController playbackcontroller = queueView.getView();
        if (!playbackcontroller.needsRefresh())
        {
            return;
        }
        playTrack(findNextTrack());
    }

    public void playCurrent()
    {
        playTrack(findNextTrack());
    }

    private void playTrack(Item item)
    {
        if (dataModel.getCount() == 1 && dataModel.isCurrentItem(item) && item.isPlaying() && isAlone(item))
        {
            boolean flag = !AppRuntime.isRecovering();
            Initializer.initialize(flag);
            return;
        }
        dropTrack(item);
        selectFirst();
        dataModel.setModified(true);
        AbstractDetailPanel abstractdetailpanel = App.getWorkspace().getCurrentFrame();
        if (abstractdetailpanel == this)
        {
            queueView.getView().stop();
        }
    }

    private boolean isAlone(Item item)
    {
        Document2 document2 = getAlbum();
        String s = PlaybackController.currentTag();
        ItemList itemlist = document2.getTracks();
        if (document2.isLoaded() && document2.isPlaying())
        {
            return false;
        }
        for (int i = 0; i < itemlist.size(); i++)
        {
            Item item1 = itemlist.get(i);
            if (item1 != item && item1.isPlaying())
                return false;
            if (s != null)
                break;
        }

        return true;
    }

    private void selectFirst()
    {
        if (dataModel.isActive())
        {
            Item item = dataModel.getCurrent();
            if (!item.isPlaying())
            {
                int i = item.getCursor();
                item.setRange(i, i);
            }
        }
    }

    public void saveBounds()
    {
        Rectangle rectangle = App.getWorkspace().getFrameBounds(this);
        settings.setLocation(rectangle.getLocation());
        settings.setWidth(queueView.getWidth());
    }

    public ItemList getSongs()
    {
        return queueView.getView().getItems();
    }

    @Override
    public boolean usesComponentPageable()
    {
        return true;
    }

    @Override
    public ListenerBinding getPrintOptions()
    {
        return new SettingsPanel2(labels[4]);
    }

    @Override
    public ElementListener getPrintSettings()
    {
        return queueView.getView();
    }

    @Override
    public PrintPreviewSupport.PageableFactory getPageableFactory()
    {
        return queueView.getView();
    }

    @Override
    public void print()
    {
        String s = PlaybackController.currentTag();
        PlaybackController playbackcontroller = queueView.getView();
        PrintSettings printsettings = new PrintSettings();
        printsettings.setFlagA(settings.isLocked());
        printsettings.setLevel(settings.getCount());
        printsettings.setFlagB(settings.isVisible());
        printsettings.setFlagC(settings.isResizable());
        playbackcontroller.apply(printsettings);
        if (settings.isAligned())
        {
            startPreview();
            if (s == null)
                return;
        }
        doPrint();
    }

    @Override
    public void releaseAdapter()
    {
        queueView.getView().clear();
    }

    @Override
    public void onWheel(int i, int j, int k, int l, int i1)
    {
        int j1 = i1 / k;
        Math.abs(j1);
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
