package seq;

import java.awt.Component;

/** The display-mode menu that pops up over a trace. */
class SequencePopupMenu extends ModeMenu {

	SequencePopupMenu(Item item, Component src, int where, PlaybackController owner) {
		super(item, src, where, owner);
	}
}
