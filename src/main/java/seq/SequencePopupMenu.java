package seq;

class SequencePopupMenu {
}
