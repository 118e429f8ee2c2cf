package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class TracePanel extends JPanel implements ActionListener, WheelScrollHandler {
   private final int zero = 0;
   private final int gap = 15;
   private final int sampleCount = 32384;
   Item sequence;
   private Document2 timeline;
   private boolean active;
   volatile int total;
   int[] xPositions;
   Glyph[] columns;
   boolean built = false;
   private int cellWidth = 0;
   int viewSize;
   int offset;
   int span = 0;
   private int scale = 10;
   int position;
   private int maxPosition;
   private double ratio = 1.0;
   int cursor;
   int extent;
   int anchor;
   int drawEnd;
   int drawStart;
   double scaleFactor;
   private SequencePanel2 canvas;
   PlaybackController host;
   private JPanel buttonPanel;
   ThemeSettings settings;
   static final Color mutedColor;
   static final Color alertColor;
   boolean showLines = true;
   boolean showNotes = true;
   boolean showVelocity = true;
   boolean showGrid = true;
   private JScrollBar hScroll;
   private JScrollBar vScroll;
   private final boolean readOnly;
   CurveNode musicInfo;
   SignalMatrix primary;
   SignalMatrix secondary;
   SignalMatrix tertiary;
   private boolean dirty;
   int maxIndex;
   private static final String[] texts;

   public TracePanel(PlaybackController host, Item sequence, int width, int height) {
      String state = PlaybackController.state();
      this.readOnly = false;

      try {
         this.sequence = sequence;
         this.musicInfo = sequence.getCurveNode();
         this.total = this.musicInfo.getCount();
         this.primary = this.musicInfo.buildSnapshot();
         if (this.musicInfo.hasRight()) {
            this.secondary = this.musicInfo.getRight().buildSnapshot();
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      if (this.musicInfo.hasLeft()) {
         this.tertiary = this.musicInfo.getLeft().buildSnapshot();
         this.ratio = (double) this.tertiary.getAverage() / this.primary.getAverage();
      }

      this.dirty = sequence.isModified();
      this.settings = App.getSettings();
      this.timeline = App.getSession().openDocument(this.sequence);
      this.active = this.timeline.isEditable();
      this.host = host;
      this.setLayout(new GridBagLayout());
      this.buttonPanel = new JPanel(new GridBagLayout());
      this.hScroll = new JScrollBar(0);
      this.vScroll = new JScrollBar(1);
      this.vScroll.setMinimum(1);
      this.vScroll.addAdjustmentListener(new ScrollBarListener(this, null));
      this.canvas = new SequencePanel2(this, this.hScroll, null);
      Insets insets = new Insets(0, 0, 0, 0);
      LayoutHelper.place(this, this.buttonPanel, 0, 0, 1, 2, 0, 0, 0, 18, insets);
      LayoutHelper.place(this, this.canvas, 1, 0, 1, 1, 1, 1, 1, 18, insets);
      LayoutHelper.place(this, this.hScroll, 1, 1, 1, 1, 1, 0, 2, 16, insets);
      LayoutHelper.place(this, this.vScroll, 2, 0, 1, 1, 0, 0, 1, 13, insets);
      Dimension buttonSize = new Dimension(20, 20);
      JButton upButton = new JButton(IconLoader.load(texts[0]));
      upButton.setPreferredSize(buttonSize);
      upButton.setToolTipText(texts[1]);
      upButton.setActionCommand(texts[1]);
      upButton.addActionListener(this);
      LayoutHelper.place(this.buttonPanel, upButton, 0, 0, 1, 1, 1, 1, 3, 11, insets);
      JButton downButton = new JButton(IconLoader.load(texts[7]));
      downButton.setPreferredSize(buttonSize);
      downButton.setToolTipText(texts[2]);
      downButton.setActionCommand(texts[2]);
      downButton.addActionListener(this);
      LayoutHelper.place(this.buttonPanel, downButton, 0, 1, 1, 1, 1, 1, 3, 11, insets);
      JButton centerButton = new JButton(IconLoader.load(texts[6]));
      centerButton.setPreferredSize(buttonSize);
      centerButton.setToolTipText(texts[9]);
      centerButton.setActionCommand(texts[9]);
      centerButton.addActionListener(this);
      LayoutHelper.place(this.buttonPanel, centerButton, 0, 2, 1, 1, 1, 1, 3, 11, insets);
      ArrowPad arrowPad = new ArrowPad(this, null);

      try {
         arrowPad.setLayout(new GridBagLayout());
         arrowPad.setPreferredSize(buttonSize);
         arrowPad.setToolTipText(texts[3]);
         LayoutHelper.place(this.buttonPanel, arrowPad, 0, 3, 1, 1, 1, 1, 3, 11, insets);
         this.cursor = this.sequence.getCursor();
         this.updateIndex(this.cursor);
         this.setOffset(Math.max(0, this.cursor - this.toUnits(width) / 2));
         if (this.position == 0) {
            this.initScale(height);
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      float lengthPerCell = (float) this.musicInfo.getCachedLength() / this.cellWidth;
      this.maxPosition = Math.max(100, (int) (this.position * lengthPerCell * 1.25));
      int startPosition = this.position;

      try {
         this.vScroll.setMaximum(this.maxPosition);
         this.vScroll.setUnitIncrement(1);
         this.vScroll.setBlockIncrement(10);
         if (!this.settings.getBoolean(texts[8], false)) {
            this.adjustPosition(height);
         } else {
            this.vScroll.setValue(startPosition);
            if (state != null) {
               ListenerHub.setDisabled(ListenerHub.isDisabled());
               this.adjustPosition(height);
            }
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      SequenceMouseHandler mouseHandler = new SequenceMouseHandler(this);
      this.canvas.addMouseListener(mouseHandler);
      this.canvas.addMouseMotionListener(mouseHandler);
      this.addKeyListener(new PageScroller(this, sequence));
      WheelListenerInstaller.installReflective(this, this);
   }

   private void adjustPosition(int height) {
      String state = PlaybackController.state();

      try {
         int previous = this.position;
         int max = this.computeMax();
         if (this.host.mode() == 5 && this.musicInfo.hasRight()
               || this.host.mode() == 4 && this.musicInfo.hasRight()
               || this.host.hasPrimary() && this.tertiary != null) {
            max = (int) (max / this.ratio);
         }

         int newPosition = this.scaleFor(height, max);
         if (newPosition < 1) {
            newPosition = 1;
            if (state != null && newPosition > this.maxPosition) {
               newPosition = this.maxPosition;
            }
         } else if (newPosition > this.maxPosition) {
            newPosition = this.maxPosition;
         }

         int diff = Math.abs(newPosition - previous);
         if (diff > 0) {
            this.position = newPosition;
            this.vScroll.setValue(this.position);
         }
      } catch (Exception e) {
         this.vScroll.setValue(this.position);
      }
   }

   private int computeMax() {
      String state = PlaybackController.state();
      int max;
      if (this.musicInfo.isReadOnly()) {
         max = this.musicInfo.getCachedLength();
         if (state == null) {
            return max;
         }
      }

      int start = this.offset;
      int end;
      if (this.viewSize < 100) {
         end = this.offset + 1000;
         if (state != null) {
            end = this.offset + this.viewSize;
         }
      } else {
         end = this.offset + this.viewSize;
      }

      SignalMatrix data = this.pickData(0);
      max = this.computeCeiling(data.getAScores(), data.getCScores(), data.getGScores(), data.getTScores(), start, end);
      return max;
   }

   // Largest sample in the range, capped at twice the 90th percentile.
   private int computeCeiling(short[] aScores, short[] cScores, short[] gScores, short[] tScores, int start, int end) {
      if (start < 0) {
         start = 0;
      }

      if (end > aScores.length) {
         end = aScores.length;
      }

      int count = end - start;
      short[] merged = new short[count * 4];
      System.arraycopy(aScores, start, merged, 0, count);
      System.arraycopy(cScores, start, merged, count, count);
      System.arraycopy(gScores, start, merged, 2 * count, count);
      System.arraycopy(tScores, start, merged, 3 * count, count);
      Arrays.sort(merged);
      return Math.min(merged[count * 4 - 1], merged[(int) ((double) (count * 4) * 0.9)] * 2);
   }

   private void initScale(int height) {
      try {
         this.cellWidth = this.sequence.getCount();
         if (this.cellWidth > 2000) {
            this.scale = 1;
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      this.position = this.scaleFor(height, this.cellWidth);
   }

   private int scaleFor(int height, int max) {
      int margin = 20;
      if (this.getSubdivision() > 0) {
         margin += (int) (1.5 * this.metrics().getHeight());
      }

      int result = max * this.scale / (height - margin);
      if (result <= 0) {
         result = 1;
      }

      return result;
   }

   final FontMetrics metrics() {
      return this.getFontMetrics(this.host.font());
   }

   void scrollTo(int offset) {
      this.setOffset(offset);
      SequencePanel2.setScrollPosition(this.canvas, offset);
      this.canvas.repaint();
   }

   final void setOffset(int offset) {
      this.offset = offset;
   }

   public int getOffset() {
      return this.offset;
   }

   public int getVisibleCount() {
      return this.viewSize;
   }

   final int getVisibleRows() {
      return (this.extent - this.getTotalHeight()) / this.getLaneCount();
   }

   final int rowY(int lane) {
      return this.extent - this.getVisibleRows() * lane;
   }

   final void buildColumns() {
      String state = PlaybackController.state();

      try {
         this.built = false;
         int lanes = this.getLaneCount();
         this.columns = new Glyph[lanes];
         int limit = this.extent;
         this.computeXPositions();
         this.getVisibleRows();
         int laneTotal = this.position * lanes;

         for (int lane = 0; lane < lanes; ++lane) {
            SignalMatrix data = this.pickData(lane);
            this.columns[lane] = new Glyph(this, data.getAScores().length);
            int baseline = this.rowY(lane);
            short[] aScores = data.getAScores();
            short[] cScores = data.getCScores();
            short[] gScores = data.getGScores();
            short[] tScores = data.getTScores();
            int divisor = this.computeLaneScale(lane, laneTotal, data);
            if (state != null) {
               return;
            }

            for (int i = 0; i < aScores.length; ++i) {
               int level = aScores[i] * this.scale / divisor;
               if (level <= limit) {
                  Glyph.aRow(this.columns[lane])[i] = baseline - level;
               }

               level = cScores[i] * this.scale / divisor;
               if (level <= limit) {
                  Glyph.cRow(this.columns[lane])[i] = baseline - level;
               }

               level = gScores[i] * this.scale / divisor;
               if (level <= limit) {
                  Glyph.gRow(this.columns[lane])[i] = baseline - level;
               }

               level = tScores[i] * this.scale / divisor;
               if (level <= limit) {
                  Glyph.tRow(this.columns[lane])[i] = baseline - level;
               }
            }
         }

         this.drawEnd = this.extent;
         this.drawStart = this.anchor;
         this.built = true;
      } catch (RuntimeException e) {
         AppRuntime.printError(e, texts[4], null);
      }
   }

   private int computeLaneScale(int lane, int value, SignalMatrix data) {
      String state = PlaybackController.state();
      boolean scaled = false;
      if (this.host.mode() == 3) {
         scaled = true;
         if (state != null && (this.host.mode() == 5 || lane == 0 && this.host.mode() == 4)) {
            scaled = this.musicInfo.hasRight();
         }
      } else if (this.host.mode() == 5 || lane == 0 && this.host.mode() == 4) {
         scaled = this.musicInfo.hasRight();
      }

      if (scaled) {
         return Math.max(1, (int) (value * this.ratio));
      }

      return value;
   }

   private void syncData() {
      if (this.dirty == this.sequence.isModified()) {
         return;
      }

      this.primary.reverse();
      if (this.tertiary != null) {
         this.tertiary.reverse();
      }

      if (this.secondary != null) {
         this.secondary.reverse();
      }

      this.dirty = !this.dirty;
   }

   private SignalMatrix pickData(int lane) {
      String state = PlaybackController.state();
      this.syncData();
      SignalMatrix data;

      choose: {
         if (this.host.mode() == 4 && lane == 0 && this.musicInfo.hasRight()) {
            if (this.secondary == null) {
               this.secondary = this.musicInfo.getRight().buildSnapshot();
            }

            data = this.secondary;
            if (state == null) {
               break choose;
            }
         }

         if (this.host.mode() == 5 && this.musicInfo.hasRight()) {
            if (this.secondary == null) {
               this.secondary = this.musicInfo.getRight().buildSnapshot();
            }

            data = this.secondary;
            if (state == null) {
               break choose;
            }
         }

         if (this.host.hasPrimary() && this.tertiary != null) {
            data = this.tertiary;
            if (state == null) {
               break choose;
            }
         }

         if (this.host.isAuto()) {
            data = this.sequence.getCurves().buildSnapshot();
            if (state == null) {
               break choose;
            }
         }

         data = this.primary;
      }

      this.total = data.getAScores().length;
      this.updateView();
      return data;
   }

   final void computeXPositions() {
      this.scaleFactor = this.host.ratio();
      this.xPositions = new int[32384];
      String state = PlaybackController.state();

      for (int i = 0; i < 32384; ++i) {
         this.xPositions[i] = this.toPixels(i);
         if (state != null) {
            break;
         }
      }
   }

   protected boolean differsAt(int index, boolean skip, char expected) {
      boolean differs = false;

      try {
         if (this.active && !skip) {
            int shifted = index + this.sequence.getShift();
            if (shifted >= 0) {
               if (shifted < this.timeline.length()) {
                  char actual = this.timeline.charAt(shifted);
                  if (Character.toLowerCase(expected) != Character.toLowerCase(actual)) {
                     differs = true;
                  }

                  return differs;
               }
            }
         }

         return differs;
      } catch (RuntimeException e) {
         throw passThrough(e);
      }
   }

   final int getSubdivision() {
      try {
         if (App.getSettings().getBoolean(texts[5], false)) {
            return 0;
         } else if (App.getSettings().getBoolean(texts[10], false) && this.sequence != null) {
            LabelSet frame = this.sequence.getLabelSet();
            return frame != null ? Math.min(2, 1 + frame.getRowCount()) : 1;
         } else {
            return 1;
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }
   }

   final int getTotalHeight() {
      int lineHeight = this.metrics().getHeight();
      return this.getSubdivision() * lineHeight;
   }

   final int getLaneCount() {
      try {
         return this.host.mode() != 4 ? 1 : (this.musicInfo.hasRight() ? 2 : 1);
      } catch (RuntimeException e) {
         throw passThrough(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String state = PlaybackController.state();
      AppRuntime.markStart();
      String command = event.getActionCommand();
      if (command.equals(texts[1])) {
         this.host.onUp(this);
         if (state == null) {
            return;
         }
      }

      if (command.equals(texts[2])) {
         this.host.onDown(this);
         if (state == null) {
            return;
         }
      }

      if (command.equals(texts[9])) {
         this.host.onCenter(this);
      }

   }

   final void updateIndex(int width) {
      this.maxIndex = this.sequence.snapToGrid(this.offset + this.toUnits(width) - 1);
   }

   final void scrollForward() {
      try {
         if (this.offset >= this.total - 1) {
            return;
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      int units = this.toUnits(this.viewSize);

      try {
         this.setOffset(this.offset + units / 20);
         if (this.offset > this.total - 1 - units - 1) {
            this.setOffset(this.total - 1 - units - 1);
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      this.canvas.updateScrollRange(this.viewSize);
      this.repaint();
   }

   final void scrollBack() {
      try {
         if (this.offset == 0) {
            return;
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      int units = this.toUnits(this.viewSize);

      try {
         this.setOffset(this.offset - units / 20);
         if (this.offset < 0) {
            this.setOffset(0);
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      this.canvas.updateScrollRange(this.viewSize);
      this.repaint();
   }

   public int getEndOffset() {
      return this.offset + this.toUnits(this.viewSize * 3 / 2);
   }

   public int getStartOffset() {
      return this.offset - this.toUnits(this.viewSize) / 2;
   }

   final void extendSelection(int end) {
      String state = PlaybackController.state();
      int start = this.maxIndex;
      boolean forward = true;
      if (this.maxIndex > end) {
         forward = false;
         start = end;
         end = this.maxIndex;
      }

      int lastIndex = this.sequence.size() - 1;
      if (start < this.sequence.size()) {
         this.sequence.selectRange(start, end, forward);
         if (state != null) {
            this.sequence.clearSelection();
         }
      } else {
         this.sequence.clearSelection();
      }

      int[] selection = this.sequence.getSelection();
      if (selection != null && selection.length == 1) {
         this.cursor = selection[0];
      }

   }

   final void moveCursor(int x, int base) {
      this.cursor = base + this.toUnits(x);
      int index = this.sequence.snapToGrid(this.cursor);
      this.cursor = this.sequence.snapValue(index);
      this.notifyChange(this.cursor);
      this.repaint();
   }

   final void focusAndRefresh() {
      this.host.bind(this.sequence);
      this.host.notifySelected(this.sequence);
      this.requestFocus();
      this.host.repaint();
   }

   private void notifyChange(int cursor) {
      this.sequence.setCaret(cursor);
   }

   public Item getSequence() {
      return this.sequence;
   }

   public void updateView() {
      this.canvas.updateScrollRange(this.viewSize);
   }

   public void resetView() {
      SequencePanel2.invalidateBuffer(this.canvas);
   }

   private boolean needsScroll() {
      boolean needed = false;

      try {
         int cursor = this.sequence.getCursor();
         if (this.toPixels(cursor - this.offset) >= this.viewSize - 15) {
            needed = true;
         }

         if (cursor < this.offset + 15) {
            if (this.offset != 0) {
               return true;
            }
         }

         return needed;
      } catch (RuntimeException e) {
         throw passThrough(e);
      }
   }

   public void autoScroll() {
      String state = PlaybackController.state();
      if (this.needsScroll()) {
         int step = this.toUnits(this.viewSize) / 10;
         int half = this.toUnits(this.viewSize) / 2;
         int distance = this.sequence.getCursor() - this.offset;
         int target;
         choose: {
            if (distance < step) {
               if (distance + step > 15) {
                  target = this.offset - step;
                  if (state != null) {
                     target = this.sequence.getCursor() - half;
                  }
               } else {
                  target = this.sequence.getCursor() - half;
               }

               if (state == null) {
                  break choose;
               }
            }

            if (distance - step < this.toUnits(this.viewSize - 15)) {
               target = this.offset + step;
               if (state != null) {
                  target = this.sequence.getCursor() - half;
               }
            } else {
               target = this.sequence.getCursor() - half;
            }
         }

         this.setOffset(target);
         SequencePanel2.setScrollPosition(this.canvas, target);
         this.canvas.repaint();
         if (state != null) {
            this.canvas.repaint();
         }
      } else {
         this.canvas.repaint();
      }

      this.host.notifyScroll(this);
   }

   public void setLevels(int[] levels) {
      SequencePanel2.setSelection(this.canvas, levels);
   }

   public int getPosition() {
      return this.position;
   }

   public int getExtent() {
      return this.extent;
   }

   public boolean isShowLines() {
      return this.showLines;
   }

   public boolean isShowVelocity() {
      return this.showVelocity;
   }

   public boolean isShowNotes() {
      return this.showNotes;
   }

   public boolean isShowGrid() {
      return this.showGrid;
   }

   protected void resetToggles() {
      this.showLines = true;
      this.showNotes = true;
      this.showGrid = true;
      this.showVelocity = true;
      this.resetView();
      this.repaint();
   }

   protected void toggleOption(char option) {
      String state = PlaybackController.state();
      toggle: {
         if (option == 'A') {
            this.showLines = !this.showLines;
            if (state == null) {
               break toggle;
            }
         }

         if (option == 'C') {
            this.showVelocity = !this.showVelocity;
            if (state == null) {
               break toggle;
            }
         }

         if (option == 'G') {
            this.showGrid = !this.showGrid;
            if (state == null) {
               break toggle;
            }
         }

         this.showNotes = !this.showNotes;
      }

      this.resetView();
      this.repaint();
   }

   protected void setOptionMode(char option) {
      String state = PlaybackController.state();
      select: {
         if (option == 'A') {
            this.showLines = true;
            this.showNotes = false;
            this.showGrid = false;
            this.showVelocity = false;
            if (state == null) {
               break select;
            }
         }

         if (option == 'T') {
            this.showLines = false;
            this.showNotes = true;
            this.showGrid = false;
            this.showVelocity = false;
            if (state == null) {
               break select;
            }
         }

         if (option == 'G') {
            this.showLines = false;
            this.showNotes = false;
            this.showGrid = true;
            this.showVelocity = false;
            if (state == null) {
               break select;
            }
         }

         if (option == 'C') {
            this.showLines = false;
            this.showNotes = false;
            this.showGrid = false;
            this.showVelocity = true;
         }
      }

      this.resetView();
      this.repaint();
   }

   @Override
   public void onWheel(int rotation, int modifiers, int x, int y, int amount) {
      String state = PlaybackController.state();
      JScrollBar bar;
      int delta;
      if (WheelListenerInstaller.isZoomModifier(modifiers)) {
         bar = this.vScroll;
         delta = amount;
         if (state != null) {
            bar = this.hScroll;
            delta = this.hScroll.getUnitIncrement() * rotation;
         }
      } else {
         bar = this.hScroll;
         delta = this.hScroll.getUnitIncrement() * rotation;
      }

      bar.setValue(bar.getValue() + delta);
   }

   final int toPixels(int units) {
      return (int) ((double) units * this.host.ratio());
   }

   final int toUnits(int pixels) {
      return (int) ((double) pixels / this.host.ratio());
   }

   private static <E extends Exception> E passThrough(E e) {
      return e;
   }

   private static char[] prepare(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x18;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
         int mask;
         switch (pos % 7) {
            case 0:
               mask = 8;
               break;
            case 1:
               mask = 92;
               break;
            case 2:
               mask = 120;
               break;
            case 3:
               mask = 26;
               break;
            case 4:
               mask = 81;
               break;
            case 5:
               mask = 13;
               break;
            default:
               mask = 24;
               break;
         }
         chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }

   // Decodes the string table from two packed, length-prefixed segments.
   static {
      String[] decoded = new String[11];
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunk = '\u000b';
      int index = -1;
      java.util.Arrays.fill(decoded, "");
      outer: while (true) {
         int key = 51;
         index++;
         String part = length > 0 ? packed.substring(index, index + chunk) : "";
         int stage = -1;
         while (true) {
            String value = decode(key, prepare(part));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((index += chunk) < length) {
                     chunk = packed.charAt(index);
                     break;
                  }
                  texts = decoded;
                  mutedColor = Color.gray;
                  alertColor = Color.red;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((index += chunk) < length) {
                     chunk = packed.charAt(index);
                     continue outer;
                  }
                  packed = "";
                  length = "".length();
                  chunk = '\u0013';
                  index = -1;
                  break;
            }
            key = 107;
            index++;
            part = length > 0 ? packed.substring(index, index + chunk) : "";
            stage = 0;
         }
      }
   }
}
