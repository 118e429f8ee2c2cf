/*
 * Pairs a SequencePanel with mutable start and size values; the GroupTag constructor argument is
 * ignored.
 */
package seq;

class LayoutSlot {
  private LayoutSlot(SequencePanel sequencepanel)
  {
    component = sequencepanel;
  }

  LayoutSlot(SequencePanel sequencepanel, GroupTag grouptag)
  {
    this(sequencepanel);
  }

  int start;
  int size;
  final SequencePanel component;
}
