package seq;

import java.awt.event.KeyEvent;

public class CaretMoveAction extends EditKeyHandler {

	/** Encoded messages written to the log sink when typing cannot be applied. */
	private final static String[] labels = decodeLabels();

	/**
	 * Creates a caret-movement action bound to the current selection.
	 *
	 * @param selection selection context targeted by movement operations
	 */
	public CaretMoveAction(Selection selection) {
		super();
		this.anchor = selection;
		self = this;
	}

	/**
	 * Handles a typed character for the selected rows, then either updates the block
	 * selection or logs a message, depending on the target.
	 *
	 * @param typedChar typed character
	 */
	@Override
	public void insertTyped(char typedChar) {
		undoList.clear(); 
		updateTarget();
		int[] selected = this.target.getSelectedIndexes();
		if(selected == null || selected.length == 0) return;
		
		setRecording(selected.length == 1);
		int insert = selected[0];
		super.insertTyped(typedChar);
		boolean isItem = target.isTextEditable();
		Document2 blockRef = ((Selection) this.anchor).getCurrentBlock();
		boolean isBlock = (this.target == blockRef);
		
		SettingsWriter log = AppRuntime.getLogSink();
		
		if (isItem && isBlock) {
			log.showMessage(labels[0], 1);
			undoList.clear();
			return;
		}
		if (isItem && !isBlock) {
			log.showMessage(target.getName() + labels[1], 1);
			undoList.clear();
			return;
		}
		if (!isItem && isBlock) {
			refreshRows();
			insert = insert + 1;
			((Selection) this.anchor).selectRange(target, insert, insert, true);
			insert = insert + target.getBaseOffset();
			target.moveTo(insert, this.anchor);
		}
		undoList.clear(); 
	}
	
	
	/**
	 * Replays the recorded undo events on their items; all but the last are marked as not pending.
	 */
	private void refreshRows() {
		int undoSize = undoList.size();
		for (int step = 0; step < undoSize; step++) {
			Event event = (Event) undoList.elementAt(step);
			if (step != undoSize - 1) {
				event.setEnabled(false);
			}
			((Item) event.value).apply(event);
		}	
	}


	/**
	 * Moves the caret left and synchronizes the text selection preview.
	 *
	 * @param shift whether selection should be extended
	 */
	@Override 
	protected void moveLeft(boolean shift) { 

		if(shift) { 
			super.moveLeft(shift);
			if(!(target instanceof Document2)) return;
			Item bs=target; 
			int offset=bs.getSelectionStart(); 
			int length=bs.getSelectionEnd(); 
			boolean lastInRange=bs.getAnchorOffset()==offset; 
			SearchNavigator.applyRangeDetailed((Document2)target, bs,  
					offset, length, offset, length, lastInRange); 
		} else ((Selection) anchor).setCaretVisible(false); 
	}


	/**
	 * Moves the caret right and synchronizes the text selection preview.
	 *
	 * @param shift whether selection should be extended
	 */
	@Override 
	protected void moveRight(boolean shift) { 
		if(shift) { 
			super.moveRight(shift);
			if(!(target instanceof Document2)) return;
			Item bs=target; 
			int offset=bs.getSelectionStart(); 
			int length=bs.getSelectionEnd(); 
			boolean lastInRange=bs.getAnchorOffset()==offset; 
			SearchNavigator.applyRangeDetailed((Document2)target, bs,  
					offset, length, offset, length, lastInRange); 
		} else ((Selection) anchor).setCaretVisible(true); 
	}

	/**
	 * Scrolls content upward.
	 *
	 * @param shift whether selection should be extended
	 */
	@Override 
	protected void moveUp(boolean shift) { 
		((Selection) anchor).scrollLines(true);
	}

	/**
	 * Scrolls content downward.
	 *
	 * @param shift whether selection should be extended
	 */
	@Override 
	protected void moveDown(boolean shift) { 
		((Selection) anchor).scrollLines(false);
	}

	/**
	 * Scrolls one page upward.
	 *
	 * @param shift whether selection should be extended
	 */
	@Override 
	protected void pageUp(boolean shift) { 
		((Selection) anchor).pageScroll(true, shift);
	}
	
	/**
	 * Scrolls one page downward.
	 *
	 * @param shift whether selection should be extended
	 */
	@Override 
	protected void pageDown(boolean shift) { 
		((Selection) anchor).pageScroll(false, shift);
	}


	/**
	 * Moves selection/caret to the end-oriented position based on current block.
	 *
	 * @param shift whether selection should be extended
	 */
	@Override
	protected void moveToEnd(boolean shift) {
		updateTarget();
		Document2 blockRef = ((Selection) this.anchor).getCurrentBlock();
		boolean isBlock = (this.target == blockRef);
		if (shift && isBlock) {
			this.moveCaretLeft(blockRef);
			return;
		}
		if (shift && !isBlock) {
			this.moveCaretRight(blockRef);
			return;
		}
		this.fitSelection(blockRef);
	}
	
	/**
	 * Applies a preview range to fit the active target inside the current block.
	 *
	 * @param block current block expected to contain the target
	 */
	private void fitSelection(Document2 block) {
		int checkSize = block.getSize();
		int offset;
		int targetSize = this.target.getSize();
		int ofs = this.offsetOf(block, this.target);
		if (ofs + targetSize - 1 < checkSize) {
			offset = targetSize - 1;
		} else {
			offset = checkSize - 1 - ofs;
		}
		offset = offset + ofs;
		SearchNavigator.applyRangeDetailed(block, target, offset, offset, offset-ofs, offset-ofs, false);
	}
	
	/**
	 * Extends the block selection to its last line, stretches each item's range to its end
	 * and places the caret at the end.
	 *
	 * @param block source block to inspect
	 */
	private void moveCaretLeft(Document2 block) {
		int oldOfs = block.getSelectionStart();
		int max = block.getLineCount() - 1; 
		SearchNavigator.applyRangeDetailed(block, block, oldOfs, max, oldOfs, max, false);
	
		block.getAnchorOffset();
		
		ItemList itemList = ((Selection)this.anchor).getDocument().getItemList();
		for (int i = 0, n = itemList.size(); i < n; i++) {
			Item item = itemList.get(i);
			int start = item.getSelectionEnd();
			int end = item.getSize() - 1;
			if (start < end) {
				item.beginEdit();
				item.setRange(start, end);
				item.endEdit();
			}
		}
		block.setCaret(max + block.getBaseOffset());
	}
	
	/**
	 * Extends the target's selection to its end, clamped to the block's line count.
	 *
	 * @param block source block to inspect
	 */
	private void moveCaretRight(Document2 block) {
		int max = block.getLineCount();
		int last = this.target.getSize() - 1;
		int count = this.target.getBaseOffset();
		
		int offset;
		if (count + last <= max) {
			offset = last;
		} else {
			offset = max - 1 - count;
		}

		int oldOfs = this.target.getSelectionStart();
		SearchNavigator.applyRangeDetailed(block, target, oldOfs + count, offset + count, 
				oldOfs, last, false);
	}
	
	
	/**
	 * Moves selection/caret to the beginning-oriented position based on current block.
	 *
	 * @param shift whether selection should be extended
	 */
	@Override
	protected void moveToStart(boolean shift) {
		updateTarget();
		
		Document2 blockRef = ((Selection) this.anchor).getCurrentBlock();
		boolean isBlock = (this.target == blockRef);
		if (shift && isBlock) {
			this.shiftContentLeft();
			return;
		}
		if (shift && !isBlock) {
			this.shiftContentLeftSimple();
			return;
		}
		this.shiftContentRight();
	}

	/**
	 * Computes offset of target relative to block.
	 *
	 * @param block block reference
	 * @param item active item
	 * @return relative offset
	 */
	private int offsetOf(Document2 block, Item item) {
		if (item == block) {
			return 0; 
		}
		return item.getBaseOffset();
	}
	
	/**
	 * Collapses the selection to the start of the target.
	 */
	private void shiftContentRight() {
		Document2 block = ((Selection) this.anchor).getCurrentBlock();
		int ofs;
		ofs = this.offsetOf(block, this.target);
		int oldOfs = 0;
		if (ofs < 0) {
			oldOfs = ofs * -1;
		}
		ofs = ofs + oldOfs;

		SearchNavigator.applyRangeDetailed(block, this.target, ofs, ofs, oldOfs, oldOfs, true);
	}
	
	/**
	 * Selects from the start of the target to its selection end, stretches each item's range
	 * back to its start and places the caret at the block's start.
	 */
	private void shiftContentLeft() {
		Document2 block = ((Selection) this.anchor).getCurrentBlock();
		int ofs = this.offsetOf(block, this.target);
		int  newEnd = 0;
		int oldOfs = 0;
		if (ofs < 0) {
			oldOfs = ofs * -1;
		}
		newEnd = target.getSelectionEnd();
		SearchNavigator.applyRangeDetailed(block, this.target, ofs + oldOfs, newEnd+ofs, oldOfs, newEnd, true);
		
		ItemList items = ((Selection)this.anchor).getDocument().getItemList();
		for (int i = 0, n = items.size(); i < n; i++) {
			Item item = items.get(i);
			ofs = item.getSelectionStart();
			oldOfs = 0;
			if (oldOfs < ofs) {
				item.beginEdit();
				item.setRange(oldOfs, ofs);
				item.endEdit();
			}
		}
		block.setCaret(block.getBaseOffset());
	}
	
	/** Selects from the start of the target to its selection end. */
	private void shiftContentLeftSimple() {
		Document2 block = ((Selection) this.anchor).getCurrentBlock();
		int ofs = this.offsetOf(block, this.target);
		int oldOfs = 0;
		int start = 0;
		if (ofs < 0) {
			oldOfs = ofs * -1;
		}
		int newOfs = this.target.getSelectionEnd();
		SearchNavigator.applyRangeDetailed(block, this.target, ofs + oldOfs, newOfs+ofs, start, newOfs, true);
	}
	
	
	/**
	 * Refreshes the target item, then continues with the default delete handling.
	 *
	 * @param code code passed to the default handling
	 */
	@Override 
	protected void deleteKey(int code) { 
		updateTarget();
		super.deleteKey(code);
	}
	
	/**
	 * Refreshes cached target from current selection.	 */
	private void updateTarget() {
		this.target = ((Selection)anchor).getTargetItem();
	}
	
	/**
	 * Refreshes the target item before the default key handling.
	 *
	 * @param e key event to handle
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		updateTarget();
		super.keyPressed(e);
	}
	
	/** Decodes the encoded log messages. */
	private static String[] decodeLabels() {
		String[] result = new String[2];
		int resultIdx = 0;
		String encoded = "";
		int length = "".length();
		char count = '.';
		int pos = -1;
		java.util.Arrays.fill(result, "");
		while (length > 0) {
			pos++;
			result[resultIdx++] = decodeLabel(52, toCharsKeyed(encoded.substring(pos, pos + count)));
			if ((pos += count) >= length) {
				break;
			}
			count = encoded.charAt(pos);
		}
		return result;
	}

	/** Converts an encoded label to characters, masking single-character input. */
	private static char[] toCharsKeyed(String encoded) {
		char[] decoded = encoded.toCharArray();
		if (decoded.length == 1) { decoded[0] ^= 92; }
		return decoded;
	}

	/** Deciphers an encoded label. */
	private static String decodeLabel(int key, char[] buffer) {
		int step = key;
		char[] data = buffer;
		int count = data.length;
		for (int i = 0; i < count; ++i) {
			char n = 0;
			switch (i % 7) {
				case 0:
					n = 6;
					break;
				case 1:
					n = 48;
					break;
				case 2:
					n = 64;
					break;
				case 3:
					n = 119;
					break;
				case 4:
					n = 126;
					break;
				case 5:
					n = 105;
					break;
				default:
					n = 92;
			}
			data[i] = (char) (data[i] ^ (step ^ n));
		}

		return new String(data).intern();
	}
}
