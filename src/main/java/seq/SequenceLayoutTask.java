/*
 * Runs a sequence layout pass over the given items, each of which carries a range note found by
 * name. loadItems pairs every item that has such a note with a best-scoring partner taken from the
 * items that lack one. resolveConflicts places an aligned item for each pair through the Monitor.
 * runPhase groups the placed items by parent folder and reports each group. applyAssignments then
 * rewrites every range note with a computed label. run() calls these steps in that order. The
 * hasWarnings and hasErrors flags are set per group and later choose the wording of the status
 * line and the summary dialog.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;


/**
 * Runs the sequence layout task.
 */
public class SequenceLayoutTask extends BaseTask
{
  /**
   * Input items, stored as given by the constructor; loadItems throws when this is null or empty,
   * and fillFromList walks it in order.
   */
  Item[] items;

  private final int MIN_GAP_UNITS = 10;
  private final int MAX_GAP_UNITS = 50;
  private final int DEFAULT_GAP_UNITS = 60;

  /**
   * Folder store used for every parent-folder lookup, for selection and display, and for refresh.
   */
  FolderStore settings = App.getSession();
  /**
   * Preferences whose mode is switched only for the duration of the Monitor call in
   * resolveConflicts.
   */
  private Preferences2 session = App.getPreferences();
  /**
   * Receives status lines, progress values and step lists, and is polled for cancellation between
   * units of work.
   */
  private SettingsWriter progress = App.getProgress();
  /**
   * Set by placeItem for each pair as the pair's end and start; they are read only within that
   * call.
   */
  private Item currentItem;
  private Item previousItem;
  /**
   * Set by showGroupMessage for complete and incomplete folders; runPhase and showError choose
   * text from them, and both set or both clear fall to the same third message.
   */
  private boolean hasWarnings = false;
  private boolean hasErrors = false;

  /** Action steps. */
  private Vector steps;

  /**
   * Message and note-name table indexed throughout the class; strings[66] names the range note
   * that getInfo looks up and strings[13] names the note that writeNotes registers.
   */
  private static final String[] strings;

  static {
      String[] decoded = new String[74];
      int index = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '!';
      int pos = -1;
      // Every slot starts as a non-null string, so indexes that receive no decoded chunk can still
      // be concatenated safely.
      java.util.Arrays.fill(decoded, "");
      // Each pass reads the chunk starting just after the current position, using the preceding
      // char as the chunk length, decodes it, and stores it at the next index; the loop body runs
      // only while length is positive.
      outer:
      while (length > 0) {
          int key = 1;
          pos++;
          String chunk = packed.substring(pos, pos + chunkLength);
          int stage = -1;
          while (true) {
              String value = decode(key, toChars(chunk));
              switch (stage) {
                  case 0:
                      decoded[index++] = value;
                      if ((pos += chunkLength) < length) {
                          chunkLength = packed.charAt(pos);
                          break;
                      }
                      break outer;
                  default:
                      decoded[index++] = value;
                      if ((pos += chunkLength) < length) {
                          chunkLength = packed.charAt(pos);
                          continue outer;
                      }
                      // When the last chunk has been consumed, the source and counters are reset,
                      // so the outer condition ends the loop.
                      packed = "";
                      length = "".length();
                      chunkLength = '\f';
                      pos = -1;
                      break;
              }
              // A second chunk in the same pass is decoded with a different key and stored by the
              // case 0 branch.
              key = 117;
              pos++;
              chunk = packed.substring(pos, pos + chunkLength);
              stage = 0;
          }
      }
      strings = decoded;
  }

  /** Create the task.*/
  public SequenceLayoutTask(Item[] items)
  {
    this.items = items;
  }

  /** Run the task. */
  @Override
  public void run()
  {
      // pairs stays null unless loadItems returns, and the finally block uses it only when
      // tryWrite is still true, which needs loadItems to have succeeded without cancellation.
      ElementList pairs = null;
      int totalItems = 0;
      // -10 is also the value resolveConflicts returns on cancellation, so a skipped conflict pass
      // looks the same in the summary.
      int conflictCount = -10;
      int handledCount = 0;
      // Built with the same note name that getInfo searches, for showAssignments.
      FormatOptions opt = FormatOptions.createMinimal(new String[] { strings[66] });
      boolean tryWrite = true;

      try {
          // Run state 8 marks the task as active; the finally block always sets it back to 0.
          AppRuntime.setRunState(8);
          progress.setStatus(strings[61], 1);
          // Starts the progress display with the step list; finishProgress in the finally block
          // closes it.
          initDialogs();
          progress.setStatus(strings[29], true);
          // The Vector is filled by loadItems with the items that have no range note, and these
          // become the partner candidates.
          pairs = this.loadItems(new Vector());
          if (progress.isCancelled()) {
              tryWrite = false;
          } else {
              totalItems = this.reportProgress(pairs);
              this.flushProgress();
              // Conflict resolution runs only when some pair is active.
              if (pairs.countActive() > 0 && !progress.isCancelled()) {
                  conflictCount = resolveConflicts(pairs);
              }
              if (!progress.isCancelled()) {
                  // Groups are committed before applyAssignments rewrites the notes, so labels are
                  // computed against the committed folders.
                  handledCount = this.runPhase(pairs);
                  this.applyAssignments(pairs);
                  progress.setStatus(strings[47], 1);
              }
          }
      } catch (DetailedException de) {
          // A DetailedException from loadItems (no items, or no range notes) ends the run with a
          // message at level 4 and no summary.
          progress.showMessage(strings[53] + de.getMessage(), 4);
          tryWrite = false;
      } catch (RuntimeException re) {
          progress.setStatus(strings[37], 1);
          App.handleError(re);
          tryWrite = false;
      } finally {
          // Cancellation is sampled before finishProgress and passed to showError, which appends
          // an extra line when it was set.
          boolean wasCancelled = progress.isCancelled();
          progress.finishProgress();
          if (tryWrite) {
              this.showError(totalItems, pairs.countActive(), conflictCount, handledCount, wasCancelled);
              // Lists every start item and each resolved target, in pair order.
              showAssignments(buildTargetArray(pairs), opt, strings[40], strings[25], strings[44]);
          }
          App.finishAll();
          AppRuntime.setRunState(0);
      }
  }

  private Item[] buildTargetArray(ElementList elementList) {
      // Each pair adds at most two items, its start and a non-null target; for example, 3 pairs
      // with one target missing yield 5 items.
      int capacity = elementList.size() * 2;
      Vector vector = new Vector(capacity);
      Enumeration elems = elementList.elements();
      while (elems.hasMoreElements()) {
          PageRange pair = (PageRange) elems.nextElement();
          vector.add(pair.getStart());
          Item end = pair.resolveTarget();
          if (end != null) {
              vector.add(end);
          }
      }
      return (Item[]) vector.toArray(new Item[vector.size()]);
  }

  private void applyAssignments(ElementList ell) {
      // For each pair, a slot is computed for the start in its parent folder; when a target
      // exists, it is first aligned to the start and given its own slot. Both labels use accepted,
      // which is true only when the two slots match. A start with no target is still labelled,
      // with accepted false.
      int byDiffCount = 0;
      Enumeration iter = ell.elements();

      while (iter.hasMoreElements()) {
          PageRange einfo = (PageRange) iter.nextElement();
          Item oldItem = einfo.getStart();
          Item newItem = einfo.resolveTarget();

          Document2 block = settings.getParentFolder(oldItem);

          // Side 0 is tried first; computeSlot retries itself once with an offset of 10.
          PageLabel selectedInfo = computeSlot(oldItem, block, 0);
          boolean accepted = false;

          if (newItem != null) {
              Document2 sideBlock = settings.getParentFolder(newItem);
              boolean oppositeSide = sameSide(oldItem, block,
                      newItem, sideBlock);
              if (!oppositeSide) {
                  byDiffCount++;
              }

              // Must run before the target's slot is computed, because computeSlot reads the
              // target's range note, which alignment positions.
              alignNode(oldItem, newItem, sideBlock);

              PageLabel newInfo = computeSlot(newItem, sideBlock, 0);

              accepted = selectedInfo.matches(newInfo);
              applyLabel(newItem, sideBlock, newInfo, accepted);
          }

          applyLabel(oldItem, block, selectedInfo, accepted);
      }
  }

  private PageLabel computeSlot(Item item, Document2 block, int side) {
      PageLabel ret = new PageLabel(this, null);
      // The scan starts at the note's start for forward items and at its end for reversed ones,
      // moved outward by side; with start 40 and side 10, a forward scan begins at 30.
      Task info = getInfo(item);
      int incr;
      int i;
      if (item.isReversed()) {
          i = info.getEnd() + side;
          incr = -1;
      } else {
          i = info.getStart() - side;
          incr = 1;
      }

      // j is the matching position in the block, offset by the item length; lastMatchIX follows it
      // step for step.
      int j = i + item.getLength();
      boolean found = false;
      int pos = i;
      int lastMatchIX = j;
      boolean lastItemIsLetter = false;
      int maxMatches = 15;
      int matchCt = 0;
      int lastBlockI = 0;

      // step back while either side still shows a letter
      while (pos > 0 && lastMatchIX > 0 && pos < item.getMaxLength()
              && lastMatchIX < block.getMaxLength()) {
          // Stops backing up at the first pair of positions where neither side has a letter; every
          // position must stay above 0 and below its own sequence's maximum length.
          if (!item.isLetter(pos) && !block.isLetter(lastMatchIX)) {
              break;
          }
          pos -= incr;
          lastMatchIX -= incr;
          lastBlockI -= incr;
      }

      // move forward until item and block disagree
      while (!found && matchCt < maxMatches && pos > 0 && lastMatchIX > 0
              && pos < item.getMaxLength() && lastMatchIX < block.getMaxLength()) {
          // At most 15 forward steps look for the first position where exactly one side has a
          // letter (XOR); its item index becomes the label index.
          lastItemIsLetter = item.isLetter(pos);
          if (lastItemIsLetter ^ block.isLetter(lastMatchIX)) {
              found = true;
              ret.index = pos;
          } else {
              pos += incr;
              lastMatchIX += incr;
          }
          matchCt++;
      }

      // If no disagreement is found, the scan is retried once with side 10; a second failure
      // returns an invalid label, which applyLabel ignores.
      if (!found) {
          if (side == 0) {
              return computeSlot(item, block, 10);
          }
          ret.valid = false;
          return ret;
      }

      ret.valid = true;
      // Type 1 means the item has the letter and the block has a gap at that point; type 2 means
      // the reverse.
      if (lastItemIsLetter) {
          ret.type = 1;
      } else {
          ret.type = 2;
      }
      ret.numPage = countMatches(item, pos, incr, lastItemIsLetter,
              block, lastMatchIX, true, ret);
      // Only type 2 is checked against the block text; it can become type 3 there.
      if (ret.type == 2) {
          markSegment(item, pos, incr, block, lastMatchIX, ret);
      }
      return ret;
  }

  private void markSegment(Item item, int itemPos, int incr,
          Document2 block, int blockPos, PageLabel sar) {

      // Compares numPage non-letter characters of the item with the block read in both directions;
      // a case-insensitive match with either sets type 3.
      String itemString = buildLabel(item, itemPos, sar.numPage, incr);
      String blockString1 = buildLabel(block, blockPos, sar.numPage, incr);
      String blockString2 = buildLabel(block, blockPos,
              sar.numPage, -incr);

      if (itemString.equalsIgnoreCase(blockString1)
              || itemString.equalsIgnoreCase(blockString2)) {
          sar.type = 3;
          return;
      }
      sar.type = 2;
  }

  /** Collect up to rowIndex non-letter characters, walking from itemPos in steps of incr. */
  private String buildLabel(Item item, int itemPos, int rowIndex, int incr) {
      // Stops early at either end of the item, so the result may be shorter than rowIndex.
      StringBuffer sb = new StringBuffer(rowIndex);
      int n = 0;
      int nPos = item.getMaxLength();
      int pos = itemPos;
      while (n < rowIndex) {
          if (pos < 0 || pos >= nPos) {
              break;
          }
          if (!item.isLetter(pos)) {
              sb.append(item.charAt(pos));
              n++;
          }
          pos += incr;
      }

      // A backward walk collects characters from high to low index; reversing returns them in
      // ascending order, so positions 10, 9, 8 read as 8, 9, 10.
      if (incr < 0) {
          sb.reverse();
      }
      return sb.toString();
  }

  private void applyLabel(Item item, Document2 block,
          PageLabel info, boolean isKept) {

      // The note's existing text is kept as a trailing suffix, unless it is null or equals
      // strings[62] ignoring case.
      Task range = this.getInfo(item);
      String name = "";
      String suffix = range.getText();
      if (suffix == null || suffix.equalsIgnoreCase(strings[62])) {
          suffix = "";
      }
      if (info.valid) {
          String label = name + info.numPage;
          // The extra marker strings[73] goes on labels whose pair did not match or whose slot is
          // flagged.
          if (!isKept || info.isFlagged()) {
              label = label + strings[73];
          }
          String txt1 = label + strings[67] + info.label() + strings[48];
          int begin = info.index;
          // The range is cut just before the disagreement index: with begin 57, a forward item's
          // end becomes 56 and a reversed item's start becomes 58.
          if (!item.isReversed()) {
              range.setEnd(begin - 1);
          } else {
              range.setStart(begin + 1);
          }
          // The block position is appended only when a block exists and the index is positive,
          // measured at begin plus the item length.
          if (block != null && begin > 0) {
              String text2 = strings[8] + block.describePosition(begin + item.getLength()) + " ";
              txt1 = txt1 + text2;
          }
          range.setText(txt1 + suffix);
      }
  }

  private int countMatches(Item itemB, int itemB_pos, int incr,
          boolean lastItemIsLetter, Document2 itemA, int lastMatchIX,
          boolean isTop, PageLabel info) {

      int maxMatches = 6;
      boolean stop = false;
      // The count starts at 1 and grows at each step where the two sides are not both letters. The
      // walk stops once the side that held the letter runs out, or at either bound. For example,
      // with the item holding the letter, steps (letter, gap), (letter, letter), (gap, …) return 2
      // before any look-ahead.
      int mr = 1;
      int itemI = itemB_pos + incr;
      int blockI = lastMatchIX + incr;

      while (!stop) {
          if (itemI <= 0 || blockI <= 0 || itemI >= itemB.getMaxLength()
                  || blockI >= itemA.getMaxLength()) {
              break;
          }
          boolean itemChar = itemB.isLetter(itemI);
          boolean blockChar = itemA.isLetter(blockI);
          if (lastItemIsLetter && !itemChar) {
              stop = true;
          } else if (!lastItemIsLetter && !blockChar) {
              stop = true;
          } else if (!(itemChar && blockChar)) {
              mr++;
          }
          // The indexes advance even on the stopping step, so the look-ahead starts one position
          // past the stop.
          itemI += incr;
          blockI += incr;
      }

      // Only the top-level call looks ahead, up to six steps on the sequence that held the letter.
      // At the first letter found there with a gap on the other side, it adds one nested count and
      // marks info.last. Nested calls pass isTop false, so recursion is one level deep.
      if (isTop) {
          Item probe = lastItemIsLetter ? itemB : itemA;
          int probeStart = lastItemIsLetter ? itemI : blockI;
          try {
              for (int k = 1; k <= maxMatches; k++) {
                  int offset = k * incr;
                  if (!probe.isLetter(probeStart + offset)) {
                      continue;
                  }
                  boolean otherSideGap = lastItemIsLetter
                          ? !itemA.isLetter(blockI + k)
                          : !itemB.isLetter(itemI + k);
                  if (otherSideGap) {
                      mr += countMatches(itemB, itemI + offset, incr,
                              lastItemIsLetter, itemA, blockI + offset, false, info);
                      info.last = true;
                      break;
                  }
              }
          } catch (RuntimeException e) {
              // a probe past either end stops the look-ahead
          }
      }
      return mr;
  }

  private void alignNode(Item itemO, Item itemC, Document2 sideBlock) {
      // The anchor is the start's range start, or its end for a reversed start, shifted by the
      // length difference; anchor 100 with lengths 500 and 480 gives 120.
      Task range = getInfo(itemO);
      int n;
      if (itemO.isReversed()) {
          n = range.getEnd();
      } else {
          n = range.getStart();
      }
      int oldY = (n + itemO.getLength()) - itemC.getLength();
      Runner.placeLabel(itemC, oldY, strings[0]);
  }

  private boolean sameSide(Item item1, Document2 block1, Item item2, Document2 block2) {
      // True only when both items sit in the same non-null, read-only folder and run in the same
      // direction.
      if (block1 == null || block1 != block2 || !block1.isReadOnly()) {
          return false;
      }
      return item1.isReversed() == item2.isReversed();
  }

  private void showError(int totalItems, int pairCount, int conflicts,
          int itemCount, boolean wasCancelled) {

      String styleA1 = totalItems > 1 ? "" : "";
      String styleB1 = pairCount > 1 ? "" : "";
      String styleD1 = itemCount > 1 ? "" : "";
      String caption;
      // The caption follows the same three-way choice as runPhase: warnings only, errors only, or
      // anything else.
      if (hasWarnings && !hasErrors) {
          caption = strings[18];
      } else if (!hasWarnings && hasErrors) {
          caption = strings[33];
      } else {
          caption = strings[54];
      }

      StringBuilder sb = new StringBuilder();
      // The summary states the items processed, the active pair count, and the groups handled with
      // the chosen caption; cancellation adds strings[52].
      sb.append(strings[5]).append(totalItems).append(strings[23]);
      sb.append(styleA1);
      sb.append(strings[63]).append(strings[24]).append(totalItems)
              .append(strings[23]);
      sb.append(styleA1);
      sb.append("");
      sb.append(strings[69]).append(pairCount)
              .append(strings[10]);
      sb.append(styleB1).append("").append(strings[20]);
      sb.append(caption).append(itemCount).append(strings[42]);
      sb.append(styleD1).append("");
      String errMsg = sb.toString();
      if (wasCancelled) {
          errMsg = errMsg + strings[52];
      }

      String title = strings[32];
      JOptionPane.showMessageDialog(
              App.getMainFrame2(), errMsg, title, JOptionPane.INFORMATION_MESSAGE,
              null);
      // Runs after the message dialog is closed.
      BaseDialog.reset();
  }

  private int reportProgress(ElementList pairs) {
      // Edit preparation and a state reset come before each start item is aligned at its pair
      // index.
      App.prepareEdit();
      settings.resetState();

      int pairCt = pairs.size();
      int itemNo2 = 0;
      double progressIndex2 = 0.0;
      // Progress moves in equal shares of 100; for example, 4 pairs add 25 each. With zero pairs
      // the loop never runs.
      double progressStep2 = 100.0 / pairCt;
      CellAligner mt = new CellAligner();
      for (int i = 0; i < pairCt; i++) {
          PageRange info = pairs.getItem(i);
          Item itemO = info.getStart();
          mt.align(itemO, info.getIndex());

          itemNo2++;
          progressIndex2 += progressStep2;

          progress.setProgressValue((int) Math.round(progressIndex2));
          progress.setStatus(strings[45] + itemO.getName(), 1);

          // The count returned includes the item processed when cancellation was seen.
          if (progress.isCancelled()) {
              progress.setStatus(strings[14], 1);
              break;
          }
      }
      progress.setStatus(strings[36], 1);

      return itemNo2;
  }

  /**
   * Resolve conflicts through the monitor.
   */
  private int resolveConflicts(ElementList list) {
      progress.setStatus(strings[39], true);
      App.prepareEdit();
      settings.resetState();

      ItemList iter = new ItemList();
      // Places an aligned item for every pair and gathers the new items in iter.
      collectSelection(list, iter);

      if (progress.isCancelled()) {
          progress.setStatus(strings[71], 1);
          // Cancellation while placing returns the same -10 that run() starts with.
          return -10;
      }
      // The placed items become the store's items and are shown before the Monitor runs over them.
      settings.setItems(iter.asArray(), false);
      settings.setActive(false);
      Vector blocks = iter.asVector();
      settings.showFolders(blocks, true);
      flushProgress();

      String mmCode_o = session.getMode();
      // The session mode is switched to strings[49] only around performWith and then restored.
      session.setMode(strings[49]);
      Monitor.getInstance().performWith(iter, null);
      session.setMode(mmCode_o);

      // Notes are written after the Monitor run and before its result is read.
      writeNotes(list);

      int returnValue = Monitor.getInstance().getResult();
      String msg;
      // The Monitor result -10 and -20 each pick their own status line, and any other value picks
      // a third; the raw value is returned to run().
      if (returnValue == -10) {
          msg = strings[41];
      } else if (returnValue == -20) {
          msg = strings[16];
      } else {
          msg = strings[34];
      }
      progress.setStatus(msg, 1);
      return returnValue;
  }

  /**
   * Same progress stepping as reportProgress; the count returned includes a pair processed when
   * cancellation is seen.
   */
  private int collectSelection(ElementList pairs, ItemList ofChosenItems) {
      int pairCt = pairs.size();
      int matchCt2 = 0;
      double progressIndex2 = 0.0;
      double progressStep2 = 100.0 / pairCt;
      for (int i = 0; i < pairCt; i++) {
          placeItem(pairs.getItem(i), ofChosenItems);
          matchCt2++;
          progressIndex2 += progressStep2;

          progress.setProgressValue((int) Math.round(progressIndex2));
          if (progress.isCancelled()) {
              break;
          }
      }
      return matchCt2;
  }

  private void writeNotes(ElementList pairs) {
      Enumeration iter = pairs.elements();

      while (iter.hasMoreElements()) {
          PageRange sar = (PageRange) iter.nextElement();
          // Only pairs that received a partner in loadItems get a note; it is registered on the
          // resolved target under strings[13], the name that scoreCandidate penalises.
          if (sar.getEnd() != null) {
              Item start = sar.getStart();
              Item end = sar.resolveTarget();
              String segMssg = "" + sar.getEnd().getName() + strings[72] + sar.getIndex();
              String note = "" + start.getName() + strings[21] + segMssg;
              LabeledRecord.register(end, strings[13], note);
          }
      }
  }

  private int runPhase(ElementList pairs) {
      progress.setStatus(strings[30], 1);
      progress.setStatus(strings[43], true);

      // Progress is measured in folders, not pairs, so the maximum is the number of distinct
      // parent folders.
      EntryTable2 groups = groupByKey(pairs);
      progress.setProgressMax(groups.size());

      fillGroups(groups, pairs);

      int doneCount = 0;
      Enumeration gIter = groups.keys();
      while (gIter.hasMoreElements()) {
          Document2 block = (Document2) gIter.nextElement();
          ItemList items = groups.getEntry(block);

          // Each folder is committed before its message box is shown; the message sets the warning
          // or error flag that the completion text reads below.
          commitGroup(block, items);
          showGroupMessage(block, items);
          doneCount++;
          progress.advanceProgress();
          // After a cancellation the number of folders finished so far is returned, and the
          // completion message is skipped.
          if (progress.isCancelled()) {
              break;
          }
      }
      if (progress.isCancelled()) {
          progress.setStatus(strings[28], 1);
          return doneCount;
      }

      String completionMsg;
      if (hasWarnings && !hasErrors) {
          completionMsg = strings[12];
      } else if (!hasWarnings && hasErrors) {
          completionMsg = strings[6];
      } else {
          completionMsg = strings[1];
      }

      StringBuilder msgBuff = new StringBuilder();
      msgBuff.append(strings[11]).append(completionMsg).append(strings[9]);
      progress.setStatus(msgBuff.toString(), 1);
      return doneCount;
  }

  private EntryTable2 groupByKey(ElementList pairs) {
      EntryTable2 etb = new EntryTable2(this);
      Enumeration iter = pairs.elements();
      while (iter.hasMoreElements()) {
          Item item = ((PageRange) iter.nextElement()).getStart();
          Document2 block = settings.getParentFolder(item);

          // Every distinct parent folder of a start item gets one empty list, so fillGroups can
          // look up each key directly.
          if (etb.get(block) == null) {
              etb.put(block, new ItemList());
          }
      }
      return etb;
  }

  private void fillGroups(EntryTable2 groups, ElementList pairs) {
      Enumeration iter = pairs.elements();
      while (iter.hasMoreElements()) {
          PageRange sar = (PageRange) iter.nextElement();
          Item item = sar.getStart();
          Item newItem = sar.resolveTarget();
          Document2 block = settings.getParentFolder(item);

          // Pairs with no resolved target or no parent folder are reported at level 3 and left out
          // of every group.
          if (newItem == null) {
              progress.setStatus(strings[7] + sar.getStart().getName() + "", 3);
              continue;
          }
          if (block == null) {
              progress.setStatus(strings[35] + item.getName() + "", 3);
              continue;
          }
          ((ItemList) groups.get(block)).addItem(newItem);
      }
  }

  private void commitGroup(Document2 block, ItemList items) {
      // The folder itself comes first, followed by its placed items, and all are shown and then
      // refreshed.
      Vector blocks = new Vector();
      blocks.add(block);
      if (items.count() > 0) {
          blocks.addAll(items.asVector());
      }
      settings.showFolders(blocks, true);
      settings.refresh();
  }

  private void showGroupMessage(Document2 block, ItemList items) {
      boolean keepSelections = false;
      MessageBox msgDialog = new MessageBox();
      Document2[] targets = null;
      // The folder's root item is appended to the group's own list, so the list also changes for
      // the caller.
      items.addItem(block.getRootItem());
      Item[] checkItems = items.asArray();

      msgDialog.setItems(checkItems, targets);
      String statusMsg;
      // A complete folder gives level 1 and a warning; any other folder gives level 2 and an
      // error.
      if (block.isComplete()) {
          msgDialog.setLevel(1);
          statusMsg = strings[22];
          hasWarnings = true;
      } else {
          msgDialog.setLevel(2);
          statusMsg = strings[26];
          hasErrors = true;
      }

      progress.setStatus(strings[15] + statusMsg + "" + block.getName(), 1);

      msgDialog.display(keepSelections);
  }

  /**
   * Decide where to place the matched item.
   */
  private void placeItem(PageRange pair, ItemList selectedItems) {
      // previousItem is the pair's start and currentItem its matched end; without an end, the pair
      // is reported at level 3 and nothing is placed.
      previousItem = pair.getStart();
      currentItem = pair.getEnd();
      if (currentItem == null) {
          progress.setStatus(strings[27] + previousItem.getName(), 3);
          return;
      }
      TrackAligner tantra = new TrackAligner();
      tantra.setReference(currentItem);
      tantra.setTarget(previousItem);

      int newIX = pair.getIndex();
      // The end position is the pair index shifted by the length difference; index 200 with a
      // start of length 480 and an end of length 500 gives 180.
      int newY = newIX + (previousItem.getLength() - currentItem.getLength());
      boolean oldSame = currentItem.isLetter(newY);
      boolean newSame = previousItem.isLetter(newIX);

      int increment;
      // Reversed starts walk upward and forward starts walk downward.
      if (previousItem.isReversed()) {
          increment = 1;
      } else {
          increment = -1;
      }

      // walk until both sides leave the lettered run or reach an edge
      while ((newSame || oldSame)
              && newY > 1 && newIX > 1
              && newY < currentItem.getMaxLength() - 1
              && newIX < previousItem.getMaxLength() - 1) {
          // Both positions move together until neither sits on a letter, or one comes within one
          // step of either end of its sequence.
          newY += increment;
          newIX += increment;
          oldSame = currentItem.isLetter(newY);
          newSame = previousItem.isLetter(newIX);
      }

      // The delay is the offset difference at the two positions reached, and the aligned item is
      // built at the start's final position.
      tantra.setDelay(currentItem.offsetAt(newY) - previousItem.offsetAt(newIX));
      Item item = tantra.align(newIX);
      // The new item joins the end's parent folder and the selection, and its name becomes the
      // pair's key.
      settings.getParentFolder(currentItem).add(item);
      selectedItems.addItem(item);
      pair.setKey(item.getName());

      StringBuilder msgBuff = new StringBuilder();
      msgBuff.append(strings[60]).append(item.getName()).append(strings[4])
              .append(currentItem.getName()).append(strings[31])
              .append(previousItem.getName()).append(strings[59])
              .append(newIX);
      progress.setStatus(msgBuff.toString(), 1);
  }

  /**
   * Loads specified items.
   */
  private ElementList loadItems(Vector newItems) throws DetailedException {
      if (items == null || items.length == 0) {
          throw new DetailedException(this, strings[38]);
      }
      ElementList targetItemInfos = new ElementList(this);
      // The Vector receives the items with no range note; these are the only partner candidates
      // below.
      int itemCount = fillFromList(targetItemInfos, newItems);
      boolean retryFlag = false;
      // When no item has a note, the user may choose a retry action, after which the list is
      // rebuilt once; an empty result then throws.
      if (itemCount < 1 && confirmRetry()) {
          retryFlag = true;
          RetryAction.getInstance().perform((ActionEvent) null);
          itemCount = fillFromList(targetItemInfos, newItems);
      }
      if (itemCount < 1) {
          throw new DetailedException(this, strings[3]);
      }

      int matchCt = 0;
      int inactCt = 0;
      for (int i1 = 0; i1 < targetItemInfos.size(); i1++) {
          PageRange targetItemInfo1 = targetItemInfos.getItem(i1);
          // Pairs without an acceptable candidate keep a null end, which later steps skip or
          // report.
          Item matchedItem = pickCandidate(newItems, targetItemInfo1);
          if (matchedItem == null) {
              inactCt++;
          } else {
              matchCt++;
              targetItemInfo1.setEnd(matchedItem);
          }
      }

      if (!retryFlag) {
          flushProgress();
      }
      return targetItemInfos;
  }

  private boolean confirmRetry() {
      String prompt = strings[55];
      OptionDialog opDlog = new OptionDialog(
              App.getMainFrame2(), strings[70], prompt, 0,
              true, strings[57], strings[51]);
      // A dialog that is not to be shown counts as consent, the same as accepting it.
      if (!opDlog.shouldShow()) {
          return true;
      }
      if (opDlog.isAccepted()) {
          return true;
      }
      return false;
  }

  /**
   * Return the currently assigned item label (sequence range) note for the item.
   */
  private Task getInfo(Item item) {
      EventList notes = item.getEvents();
      // Returns null when the item has no event list; otherwise it returns whatever findByName
      // gives for the range note name.
      if (notes != null) {
          return notes.findByName(strings[66]);
      }
      return null;
  }

  /**
   * List matching items.
   */
  private int fillFromList(ElementList pairs, Vector skipped) {
      int pairNo = 0;
      // Both outputs are cleared first, so a retry rebuilds them from scratch.
      pairs.clear();
      skipped.clear();
      for (int i = 0; i < items.length; i++) {
          Item item = items[i];

          Task info = getInfo(item);

          if (info == null) {
              skipped.add(item);
              continue;
          }

          pairNo++;
          int begin;
          // The pair index is the note's end for reversed items and its start for forward items.
          if (item.isReversed()) {
              begin = info.getEnd();
          } else {
              begin = info.getStart();
          }

          pairs.add(new PageRange(this, item, null, begin));
      }
      return pairNo;
  }

  /**
   * Pick a best-fit item for retaining the source sequence range.
   */
  private Item pickCandidate(Vector candidates, PageRange pair) {
      Item selItem = null;
      Item itemC = pair.getStart();
      // Candidates must belong to the start's parent folder, run in the same direction, and be
      // accepted by that folder at index plus length.
      int newY = pair.getIndex() + itemC.getLength();

      int maxScore = 99999;
      Document2 node = settings.getParentFolder(itemC);
      Vector unselected = node.getMembers();

      for (int i = 0; i < candidates.size(); i++) {
          Item candidate = (Item) candidates.elementAt(i);
          if (!unselected.contains(candidate)) {
              continue;
          }
          if (itemC.isReversed() != candidate.isReversed()) {
              continue;
          }
          if (!node.accepts(candidate, newY)) {
              continue;
          }
          int score = scoreCandidate(itemC, candidate);
          // Strict comparison keeps the earliest of equal scores, and a score of 99999 or more is
          // never chosen.
          if (score < maxScore) {
              maxScore = score;
              selItem = candidate;
          }
      }
      return selItem;
  }

  /**
   * Score item pair to find a best-fit item for which to assign the sequence
   * range. Lower scores fit better; 99999 marks an unusable item.
   */
  private int scoreCandidate(Item itemC, Item itemCt) {
      int lengthWt = 5;
      // The weights work out to 5 per unit of length difference, 5000 for opposite direction and
      // 2500 for an existing strings[13] note; lengths 500 and 480 give 100 minus the candidate's
      // bonus.
      int iMaxLength = Math.max(lengthWt, 1);
      int oppoDirWt = 1000 * iMaxLength;
      int badTypeWt = 500 * iMaxLength;
      int maxScore = 99999;
      // An invalid candidate gets 99999, which pickCandidate never selects.
      if (!itemCt.isValid()) {
          return maxScore;
      }
      int score = Math.abs(itemC.getLength() - itemCt.getLength()) * lengthWt
              - itemCt.scoreBonus(30);
      if (itemC.isReversed() != itemCt.isReversed()) {
          score += oppoDirWt;
      }
      if (itemCt.getEvents().findByName(strings[13]) != null) {
          score += badTypeWt;
      }
      return score;
  }

  /**
   * Initialize the step options.
   */
  private void initDialogs() {
      // The step list is rebuilt on every run: three fixed steps, then the SyncTask2 steps, then
      // one final step.
      steps = new Vector();
      TrackedItem portItem = new TrackedItem(strings[17],
              strings[56], false, false, 0);
      steps.add(portItem);
      portItem = new TrackedItem(strings[58],
              strings[2], false, false, 0);
      steps.add(portItem);
      portItem = new TrackedItem(strings[46],
              strings[64], false, false, 0);
      steps.add(portItem);
      steps.addAll(SyncTask2.getSteps());
      portItem = new TrackedItem(strings[65],
              strings[19], false, false, 0);
      steps.add(portItem);

      progress.startProgress(strings[50], strings[68], steps);
  }

  /**
   * Refresh the progress display.
   */
  private void flushProgress() {
      progress.refreshProgress();
  }

  private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      // Only single-character strings are masked with 0x17 before decoding; longer ones pass
      // through unchanged.
      if (chars.length == 1) {
          chars[0] ^= 0x17;
      }
      return chars;
  }

  private static String decode(int key, char[] chars) {
      // Each character is XORed with the key combined with a mask that repeats every seven
      // positions, and the result is interned.
      for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
              case 0:
                  mask = 61;
                  break;
              case 1:
                  mask = 127;
                  break;
              case 2:
                  mask = 38;
                  break;
              case 3:
                  mask = 42;
                  break;
              case 4:
                  mask = 127;
                  break;
              case 5:
                  mask = 3;
                  break;
              default:
                  mask = 23;
                  break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
  }
}
