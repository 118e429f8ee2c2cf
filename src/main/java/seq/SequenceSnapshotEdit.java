package seq;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class SequenceSnapshotEdit extends CompoundEdit {

	private int originalCount;
	private int[] indices;
	private Item target;
	private Document2 owner;
	private Segment3[] snapshots;
	private Vector<FrameState> entries;
	
	public SequenceSnapshotEdit(Document2 owner, Item target) {
		this(owner, target, (owner!=null && owner.isSequence()));
	}
	
	public SequenceSnapshotEdit(Document2 owner, Item target, boolean capture) {
		super();
		this.owner = owner;
		this.target = target;
		initialize(capture);
	}
	
	private void captureState() {
		String selName = UndoEditBase.getSharedName();
		for (Enumeration<FrameState> e = entries.elements(); e.hasMoreElements();) {
		    FrameState s = e.nextElement();
		    Document2 doc = FrameState.getSourceFrame(s);
		    captureClone(doc, s);
		    FrameState.setFrameTimer(s, (FrequencyTable)doc.getFrequencyTable().clone());
		    captureEntry(doc, s);
		    FrameState.setFrameWidth(s, doc.getSelectionStart());
		    FrameState.setFrameHeight(s, doc.getSelectionEnd());
		    if (doc.hasState()) {
				FrameState.setFrameReady(s, doc.getState().isReady());
		    }
		    if (selName==null) {
				break;
		    }
		}
	}

	private void restoreState() {
		restoreSnapshots();
		String selName = UndoEditBase.getSharedName();
		for (Enumeration<FrameState> e = entries.elements(); e.hasMoreElements();) {
		    FrameState s = e.nextElement();
		    Document2 doc = FrameState.getSourceFrame(s);
		    if (doc.isSequence()) {
		    	doc.beginRestore();
		    	doc.clearContents();
		    	doc.setEvents(FrameState.getFrameSink(s));
			    doc.setFrequencyTable(FrameState.getFrameTimer(s));
				doc.setSelectionStart(FrameState.getFrameWidth(s));
				doc.setSelectionEnd(FrameState.getFrameHeight(s));
				doc.endRestore();
		    }
		    doc.setLabelSet(FrameState.getFrameBuffer(s));
	    	if (selName==null) {
	    		break;
	    	}
		}
	}
	
	private void restoreStyles() {
		String selName = UndoEditBase.getSharedName();
		for (Enumeration<FrameState> e = entries.elements(); e.hasMoreElements();) {
		    FrameState s = e.nextElement();
		    Document2 doc = FrameState.getSourceFrame(s);
			if (doc.isSequence() && doc.hasState()) {
				doc.getState().setReady(FrameState.isFrameReady(s));
			}
			if (selName==null) {
				break;
			}
		}
	}
	
	private void captureEntry(Document2 doc, FrameState s) {
		LabelSet set = doc.getLabelSet();
		String selName = UndoEditBase.getSharedName();
		if (set == null) {
			FrameState.setFrameBuffer(s, null);
			if(selName!=null) {
				return;
			}
		}
		FrameState.setFrameBuffer(s, (LabelSet)set.clone());
	}
	
	private void captureClone(Document2 doc, FrameState s) {
		FrameState.setFrameSink(s, (EventList)doc.getEventList().clone());
	}
	
	@Override
    public void undo() throws CannotUndoException {
		int originalLength = target.getLength();
		owner.setEventsEnabled(false);
		super.undo();
	    restoreState();	
	    String selName = UndoEditBase.getSharedName();
	    Selection ownerEditor = findOwnerEdit();
	    // without a shared name the target view is restored as well
	    boolean sequenceView = target.equals(owner) && ownerEditor != null;
	    if (sequenceView) { 
	    	//sequence view
	    	ownerEditor.showRange(target, indices[0], indices[indices.length-1], true);
	    	target.setTopIndex(originalCount);
	    	if (selName == null) {
	    		boolean enabled = ListenerHub.isDisabled();
	    		ListenerHub.setDisabled(enabled);
	    		sequenceView = false;
	    	}
	    }
	    if (!sequenceView) {
	    	//target view
		    target.clearSelection();
		    SearchNavigator.finishAll(owner);
		    target.selectRange(indices[0], indices[indices.length-1]);
		    target.setTopIndex(originalCount+target.getAnchorPosition());
		}
	    owner.setEventsEnabled(true);
	    owner.fireChange(30);
	    target.fireChange(2);
	    target.fireChange(1);
	    target.fireChange(15);
	    restoreStyles();
	    int newLength = target.getLength();
		if (originalLength != newLength) {
			target.fireChange(55);
		}
	} 
	
	@Override
    public void redo() throws CannotRedoException {
		String selName = UndoEditBase.getSharedName();
		Selection ownerEditor = findOwnerEdit();
		// without a shared name the target view is restored as well
		boolean sequenceView = target.equals(owner) && ownerEditor != null;
		if (sequenceView) {
			ownerEditor.showRange(target, indices[0], indices[indices.length-1], true);
			target.setTopIndex(originalCount);
			if (selName == null) {
				sequenceView = false;
			}
		}
		if (!sequenceView) {
			target.clearSelection();
			target.refresh();
		    target.selectRange(indices[0], indices[indices.length-1]);
		    target.setTopIndex(originalCount+target.getAnchorPosition());
		}
	    boolean resetState = (snapshots != null);
	    initialize(resetState);
	   	super.redo();
	} 
		
	private void restoreSnapshots() {
		String selName = UndoEditBase.getSharedName();
		if (snapshots == null) {
			return;
		}
		for (int i = 0; i<snapshots.length; i += 1) {
			Item segment = snapshots[i].segmentSource;
			segment.beginUpdate();
			try {
				segment.setAnchorPosition(snapshots[i].segmentStart);
				segment.setSelectionStart(snapshots[i].segmentEnd);
				segment.setSelectionEnd(snapshots[i].segmentStep);
			} finally {
				segment.endUpdate();
			}
			if(selName==null) {
				break;
			}
		}
	}
	
	private void initialize(boolean resetSourceState) {
		collectEntries();
		if (resetSourceState) {
			final Vector<Segment3> children = new Vector<Segment3>(owner.getDescendantCount());
			collectChildren(owner, children);
		    snapshots = new Segment3[children.size()];
		    children.copyInto(snapshots);
		}
		indices = target.getSelectedIndices();
		if (indices == null || indices.length == 0) {
			indices = new int[]{};
		}
		originalCount = target.getTopIndex();
		captureState();
	}
	
	private void collectEntries() {
		String selName = UndoEditBase.getSharedName();
		if (owner == null) {
			AppRuntime.printError(new Exception(messages[0]),null,null);
			throw new RuntimeException(messages[0]);
		}
		
		entries = new Vector<FrameState>();
		entries.add(new FrameState(this, owner, null));
		if (!owner.isSequence()) {
			return;
		}
		try {
			ItemList subFrames = owner.getChildList().getDocuments();
			int len = subFrames.size();
			for (int i = 0; i<len; i += 1) {
				entries.add(new FrameState(this, (Document2)subFrames.get(i), null));
				
			    if(selName==null) {
			    	break;
			    }
			}
		} catch (Exception e) {
			AppRuntime.printError(e,messages[1],null);
		}
		
		Document2 parent = App.getSession().getParentFolder((Item)owner);
		if (parent != null && parent.isSequence()) {
		    entries.add(new FrameState(this, parent, null));
		}
	}
	
	private void collectChildren(Document2 parent, Vector<Segment3> segments) {
		String selName = UndoEditBase.getSharedName();
		Item[] children = parent.getChildren().toArray();
		for (int i = 0; i<children.length; i += 1) {
			Item item = children[i];
			int sStart = item.getAnchorPosition();
			int sEnd = item.getSelectionStart();
			int sStep = item.getSelectionEnd();
			Segment3 subSideSnapshot = new Segment3(this, item, sStart, sEnd, sStep);
			segments.add(subSideSnapshot);
			if (item instanceof Document2) {
				collectChildren((Document2)item, segments);
			}
			if(selName==null) {
				break;
			}
		}
	}
	
	private static final String[] messages;

	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\u000e';
		int pos = -1;
		// each chunk is preceded by its length
		java.util.Arrays.fill(decoded, "");
		while (length > 0) {
			pos++;
			String text = xorDecode(71, unmask(packed.substring(pos, pos + chunk)));
			decoded[index++] = text;
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(pos);
		}
		messages = decoded;
	}

	private Selection findOwnerEdit() {
	    String selName = UndoEditBase.getSharedName();
	    AbstractDetailPanel[] panels = App.getWorkspace().getPanels();
	    for (int i = 0; i<panels.length; i += 1) {
	    			if ((panels[i] instanceof Selection 
	    				&& ((Selection)panels[i]).getDocument().equals(owner))) {
		    			return (Selection)panels[i];
	    			}
			if (selName==null) {
				break;
			}
	    }
	    return null;
	} 
		
	@Override
    public boolean canRedo() {
		String selName = UndoEditBase.getSharedName();
		if (!super.canRedo()) {
			return false;
		}
		for (Enumeration<UndoableEdit> e = edits.elements(); e.hasMoreElements();) {
		    boolean b = e.nextElement().canRedo();
		    if (!b) {
		    	return false;
		    }
		}
		return true;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xe;
		}
		return chars;
	}

	private static String xorDecode(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 117;
					break;
				case 4:
					key = 54;
					break;
				case 5:
					key = 66;
					break;
				default:
					key = 14;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
