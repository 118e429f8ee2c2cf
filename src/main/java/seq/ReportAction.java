/*
 * Toggles the marker of the single event that overlaps the target's selection, recording an
 * undoable snapshot first, and reports the outcome through info messages. Acceptance and
 * performing are linked: acceptsItem stores the overlapping events in selectedItems, and perform
 * reads them later. Blocks are checked exactly like items.
 */
package seq;

import java.awt.event.ActionEvent;

public class ReportAction extends SelectionAction {

	/**
	 * Message texts and excluded event names, built once when the class loads; perform and
	 * collectItems index into this array.
	 */
	private final static String[] strings=decodeStrings(); 
	private ReportAction() {
		super(ActionType.REPORT);
		setEnabled(false);
	}

	@Override
	protected boolean acceptsSelection(Selection3 base) {
		return base.hasRange() || base.hasCaret() || base.isWhole();
	}

	@Override
	protected boolean acceptsBlock(Document2 base) {
		return acceptsItem((Item)base);
	}

	@Override
	protected boolean acceptsItem(Item base) {
		if (!base.isActive()) return false;
		// With no candidate events there is nothing to toggle, so the action stays disabled.
		EventList events = collectItems(base);
		if (events.count() <= 0) return false;

		int from = base.getSelectionStart();
		int to = base.getSelectionEnd();
		// This stored list is what perform later acts on, so acceptance must run before perform.
		selectedItems = events.filterOverlapping(from, to);

		boolean accepted = false;
		if (selectedItems.count() == 1) accepted = true;
		return accepted;
	}

	/**
	 * Gathers the target's events for each visible key, skipping the three names held in strings,
	 * so those event kinds can never be toggled.
	 */
	private EventList collectItems(Item base) {
		EventList source = base.getEvents();
		ListenerHub[] hub = BatchAction2.getFilters();
		EventList result = new EventList();
		String[] eventNames = LookupTable.getVisibleKeys();

		for (int i = 0; i < eventNames.length; i++) {
			String name = eventNames[i];

			if (!name.equals(strings[4])
					&& !name.equals(strings[1])
					&& !name.equals(strings[2])) {
				result.appendAll(source.filterByName(name));
			}

			if (hub != null) break;
		}

		return result;
	}

	@Override
	protected void perform(ActionEvent e) {
		ListenerHub[] hub = BatchAction2.getFilters();
		try {
			if (selectedItems != null) {
				if (selectedItems.count() == 1) {
					Task task = selectedItems.itemAt(0);
					// The events are cloned before the marker changes, so the recorded edit keeps
					// the prior state rather than a live reference to the list being changed.
					EventList oldState = (EventList) target.getEvents().clone();
					AppRuntime.addEdit(new SnapshotEdit(target, oldState));
					task.toggleMarker();
					target.setState(16);
					if (hub == null) return;
				}

				// Builds a message from the count of overlapping events placed between two fixed
				// texts.
				StringBuilder sb = new StringBuilder();
				sb.append(strings[0]);
				sb.append(selectedItems.count());
				sb.append(strings[3]);
				App.showInfo(sb.toString());
				if (hub == null) return;
			}
			// Shown when no overlapping events were stored, or when the earlier branches fall
			// through.
			App.showInfo(strings[5]);
		} catch (Throwable ex) {
			App.reportError(ex);
		}
	}

	/** Returns the singleton instance. */
	public static ReportAction instance() {
		return INSTANCE;
	}

	private static ReportAction INSTANCE = new ReportAction();

	/** Decodes the encoded messages and event names; the second group uses another key. */
	private static String[] decodeStrings() {
		String[] result = new String[6];
		int resultIdx = 0;
		String encoded = "";
		int length = "".length();
		char count = '\u0017';
		int pos = -1;
		int key = 24;
		java.util.Arrays.fill(result, "");
		while (length > 0) {
			pos++;
			result[resultIdx++] = decodeString(key, toCharsKeyed(encoded.substring(pos, pos + count)));
			if ((pos += count) < length) {
				count = encoded.charAt(pos);
				continue;
			}
			if (key == 31) {
				break;
			}
			encoded = "";
			length = "".length();
			count = '\r';
			pos = -1;
			key = 31;
		}
		return result;
	}

	/** Converts an encoded string to characters, masking single-character input. */
	private static char[] toCharsKeyed(String encoded) {
		char[] decoded = encoded.toCharArray();
		if (decoded.length == 1) { decoded[0] ^= 76; }
		return decoded;
	}

	/** Deciphers an encoded string. */
	private static String decodeString(int key, char[] buffer) {
		char[] data = buffer;
		int count = data.length;
		for (int i = 0; i < count; ++i) {
			char n = 0;
			switch (i % 7) {
				case 0:
					n = 111;
					break;
				case 1:
					n = 68;
					break;
				case 2:
					n = 106;
					break;
				case 3:
					n = 87;
					break;
				case 4:
					n = 82;
					break;
				case 5:
					n = 2;
					break;
				default:
					n = 76;
			}
			data[i] = (char) (data[i] ^ (key ^ n));
		}

		return new String(data).intern();
	}
}
