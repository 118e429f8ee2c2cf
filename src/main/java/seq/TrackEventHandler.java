/*
 * Routes the Events of one Document2 to the open workspace panels that show it: selection, data,
 * titled data, playlist, page view and column panels. For each enabled event, handle() first
 * gathers the matching panels into a ModelBuilder with collectTargets. It then runs
 * dispatchToTargets to update the document's own selection, and calls one apply method for each
 * kind of panel found. Most helpers branch on event.kind codes and on a flag read from Selection
 * at call time, which decides whether they stop after the first matching kind or go on to later
 * checks. The static ready field, changed by setReady and by reselectSegments, decides whether
 * handle makes its Initializer update.
 */
package seq;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * Registered both as a listener on its document and with the application config, so one instance
 * serves one document.
 */
public class TrackEventHandler implements TaskHandler {
   private final boolean logEvents = false;
   private final boolean logSelection = false;
   private final boolean logLayout = false;
   /**
    * Document whose events this handler reacts to; set in the constructor and set to null by
    * dispose.
    */
   private Document2 target;
   /**
    * Static and shared by every instance: set true when the static initializer finishes, set false
    * for the duration of reselectSegments' item loop, and read by handle before it calls
    * updateSelection.
    */
   private static boolean ready;
   /**
    * Table of 25 strings built by the static initializer; it is indexed only inside the
    * debug-print branches below.
    */
   private static final String[] debugMessages;

   static {
      // Builds the message table by reading the encoded text as a sequence of chunks, each
      // followed by one character whose code is the length of the next chunk.
      String[] result = new String[25];
      int count = 0;
      String encoded = "";
      int len = "".length();
      // Length of the first chunk; every later length is read from the text itself.
      int sep = 34;
      // Starts at -1 because it is incremented before the first substring, so the first chunk
      // begins at index 0.
      int idx = -1;

      // Pre-fills every slot, so any entry the loop does not reach is an empty string rather than
      // null.
      java.util.Arrays.fill(result, "");
      outer:
      while(len > 0) {
         int xk = 3;
         idx++;
         // Each chunk goes through xorChars and then decodeString, with key 3 in the first block
         // and key 30 in the second.
         String chunk = encoded.substring(idx, idx + sep);
         int phase = -1;

         while(true) {
            String decoded = decodeString(xk, xorChars(chunk));
            if(phase == 0) {
               result[count++] = decoded;
               idx += sep;
               if(idx >= len) {
                  break outer;
               }

               // The character right after a chunk gives the length of the next chunk.
               sep = encoded.charAt(idx);
            } else {
               result[count++] = decoded;
               idx += sep;
               if(idx < len) {
                  sep = encoded.charAt(idx);
                  continue outer;
               }

               // second block of encoded messages
               encoded = "";
               len = "".length();
               // The first chunk of the second block has a fixed length of 44.
               sep = 44;
               idx = -1;
            }

            // Chunks of the second block use key 30, and phase 0 keeps the loop in the
            // second-block branch until the text ends.
            xk = 30;
            idx++;
            chunk = encoded.substring(idx, idx + sep);
            phase = 0;
         }
      }

      debugMessages = result;
      // Set last, so that handle's updateSelection step is only enabled once the table exists.
      ready = true;
   }

   /**
    * Subscribes to the target's hub and registers with the config; for kind 8 events,
    * dispatchToTargets removes the listener and then calls dispose to undo the registration.
    */
   public TrackEventHandler(Document2 target) {
      this.target = target;
      this.target.addListener(this);
      AppRuntime.getConfig().register(this);
   }

   /**
    * Entry point for every notification from a hub this handler listens on; values that are not
    * Events, and disabled events, are ignored.
    */
   @Override
   public void handle(ListenerHub source, Object value) {
      if(value != null && value instanceof Event) {
         Event event = (Event)value;
         if(!event.getEnabled()) {
            return;
         }

         // Panels are collected again for each event, so panels opened or closed between events
         // are taken into account.
         ModelBuilder targets = this.collectTargets();
         // The document-level update runs before any panel is touched, so panels see the document
         // state after the change.
         this.dispatchToTargets(source, event, targets);
         if(targets.selectionPanel != null) {
            this.applyToSelectionPanel(source, event, targets.selectionPanel);
         }

         if(targets.dataPanel != null) {
            this.applyToDataPanel(source, event, targets.dataPanel);
         }

         if(targets.titledPanels.size() > 0) {
            this.forwardToAll(source, event, targets.titledPanels);
         }

         if(targets.playlistPanel != null) {
            // The playlist view learns whether a selection panel is also open; for kinds 15 and 17
            // this decides whether its queue is rebuilt.
            this.applyToView(source, event, targets.playlistPanel, targets.selectionPanel != null);
         }

         if(targets.pageViews.size() > 0) {
            this.repaintAll(event, targets.pageViews);
         }

         if(targets.columnPanel != null) {
            this.forwardToColumnPanel(source, event, targets.columnPanel);
         }

         // Skipped while ready is false, which reselectSegments sets for the duration of its loop
         // over items.
         if(ready) {
            this.updateSelection(event);
         }

         // Events with count 1, such as the ones reselectSegments creates, do not refresh the
         // active panel.
         if(!App.getWorkspace().isEmpty() && event.count != 1) {
            AbstractDetailPanel active = App.getWorkspace().getActivePanel();
            if(active != null) {
               active.refresh();
            }
         }
      }
   }

   /**
    * Scans the workspace panels and records those tied to target: a selection panel (type 1) or
    * playlist panel (type 2) showing target, a data panel (type 5) or titled panel (type 6) that
    * accepts it, any column panel (type 0), and page views (type 4) whose current Item is target
    * or is contained in it. A later match of a single-slot type overwrites an earlier one, while
    * titled panels and page views accumulate. A failed check skips the remaining type tests for
    * that panel, and when the flag is true the loop stops after the first panel.
    */
   private ModelBuilder collectTargets() {
      boolean flag = Selection.fastFlag();
      ModelBuilder builder = new ModelBuilder(this, null);
      AbstractDetailPanel[] panels = App.getWorkspace().getPanels();
      int index = 0;

      while(index < panels.length) {
         AbstractDetailPanel panel = panels[index];
         check: {
            if(panel.isPanelType(1)) {
               // Selection panels bound to another document are passed over.
               if(!((Selection)panels[index]).getDocument().equals(this.target)) {
                  break check;
               }

               builder.selectionPanel = (Selection)panel;
               if(!flag) {
                  break check;
               }
            }

            if(panel.isPanelType(5)) {
               if(!((DataPanel)panels[index]).accepts(this.target)) {
                  break check;
               }

               builder.dataPanel = (DataPanel)panel;
               if(!flag) {
                  break check;
               }
            }

            if(panel.isPanelType(2)) {
               if(!((PlaylistPanel)panels[index]).getAlbum().equals(this.target)) {
                  break check;
               }

               builder.playlistPanel = (PlaylistPanel)panel;
               if(!flag) {
                  break check;
               }
            }

            if(panel.isPanelType(0)) {
               // Column panels are recorded without checking which document they show.
               builder.columnPanel = (ColumnSettings)panel;
               if(!flag) {
                  break check;
               }
            }

            if(panel.isPanelType(6)) {
               if(!((TitledDataPanel)panel).accepts(this.target)) {
                  break check;
               }

               builder.titledPanels.add(panel);
               if(!flag) {
                  break check;
               }
            }

            if(panel.isPanelType(4)) {
               Object current = panel.getCurrentObject();
               if(current != null && current instanceof Item) {
                  Item item = (Item)current;
                  // Page views also match when they show an item nested inside target, not only
                  // target itself.
                  if(item.equals(this.target) || this.target.contains(item)) {
                     builder.pageViews.add((PageViewPanel)panel);
                  }
               }
            }
         }

         ++index;
         if(flag) {
            break;
         }
      }

      return builder;
   }

   /**
    * Only events whose source is an Item are passed on to the column panel.
    */
   private void forwardToColumnPanel(ListenerHub source, Event event, ColumnSettings panel) {
      if(source instanceof Item) {
         panel.handleEvent(source, event);
      }

   }

   /**
    * Three cases. Theme changes and a fixed set of kinds refresh the panel's detail visibility and
    * content; kind 8 from target itself schedules a workspace refresh; kind 51 from any source
    * does the same. When the flag is false, the first matching case ends the method. Titled panels
    * reuse this method through forwardToAll.
    */
   private void applyToDataPanel(ListenerHub source, Event event, DataPanel panel) {
      boolean flag = Selection.fastFlag();
      if(source instanceof ThemeSettings || event.kind == 31 || event.kind == 3 || event.kind == 2 || event.kind == 11
            || event.kind == 6 || event.kind == 16 || event.kind == 30 || event.kind == 32) {
         panel.updateDetailVisibility();
         panel.refresh2();
         if(!flag) {
            return;
         }
      }

      if(event.kind == 8) {
         // Kind 8 from any source other than target is dropped without further checks.
         if(source != this.target) {
            return;
         }

         App.getWorkspace().scheduleRefresh(panel);
         if(!flag) {
            return;
         }
      }

      if(event.kind == 51) {
         App.getWorkspace().scheduleRefresh(panel);
      }

   }

   /**
    * Runs applyToDataPanel for each collected titled panel; collectTargets only adds panels that
    * passed the TitledDataPanel cast, so the cast here holds. When the flag is true, only the
    * first panel is handled.
    */
   private void forwardToAll(ListenerHub source, Event event, Vector panels) {
      boolean flag = Selection.fastFlag();
      int index = 0;

      while(index < panels.size()) {
         this.applyToDataPanel(source, event, (TitledDataPanel)panels.elementAt(index));
         ++index;
         if(flag) {
            break;
         }
      }

   }

   /**
    * Repaints page views only for kind 34. While the flag is true the do-while repaints every view
    * until the iterator is used up; when the flag is false it repaints only the first view.
    */
   private void repaintAll(Event event, Vector<PageViewPanel> views) {
      boolean flag = Selection.fastFlagAlt();
      if(event != null && event.kind == 34) {
         Iterator iterator = views.iterator();

         do {
            if(!iterator.hasNext()) {
               return;
            }

            ((PageViewPanel)iterator.next()).repaint();
         } while(flag);
      }

   }

   /**
    * Drives the playlist panel and its PlaybackController. Theme changes reset the controller and
    * repaint. A Document2 source is handled by kind: refresh, restart playback, schedule a redraw,
    * requeue, schedule a refresh or reload tracks. An Item source has its own kind table. Unlike
    * the other helpers, this one breaks out after a match when the flag is true, and when the flag
    * is false a Document2 source also goes on into the Item checks.
    */
   private void applyToView(ListenerHub source, Event event, PlaylistPanel panel, boolean hasSelectionPanel) {
      boolean flag = Selection.fastFlagAlt();
      boolean debug = false;
      if(debug) {
         PrintStream err = System.err;
         StringBuilder builder = new StringBuilder();
         String[] messages = debugMessages;
         err.println(builder.append(messages[8]).append(source).append(messages[2]).append(event.describe()).toString());
      }

      PlaybackController controller = panel.getController();
      // Theme changes take priority over the event kind and end processing here.
      if(source instanceof ThemeSettings) {
         controller.reset();
         panel.repaint();
         return;
      }

      if(source instanceof Document2) {
         // Null events are ignored for document and item sources, but a theme source never looks
         // at the event.
         if(event == null) {
            return;
         }

         if(debug) {
            System.err.println(debugMessages[17] + event.describe());
         }

         Item item = (Item)source;
         branches: {
            if(event.kind == 3 || event.kind == 2 || event.kind == 10 || event.kind == 1) {
               if(debug) {
                  System.err.println(debugMessages[11] + event.describe());
               }

               panel.refresh();
               panel.repaint();
               if(flag) {
                  break branches;
               }
            }

            if(event.kind == 30 || event.kind == 34 || event.kind == 32) {
               if(debug) {
                  System.err.println(debugMessages[22] + event.describe());
               }

               // The controller is stopped before play restarts it from the source item.
               controller.stop();
               controller.play(item, event);
               panel.repaint();
               if(flag) {
                  break branches;
               }
            }

            if(event.kind == 9 || event.kind == 100) {
               App.getWorkspace().scheduleRedraw(panel);
               if(flag) {
                  break branches;
               }
            }

            // Kinds 15 and 17 clear the queue and replay from event.value; the queue is rebuilt
            // only when a selection panel is open, otherwise the branch ends here.
            if(event.kind == 15 || event.kind == 17) {
               if(debug) {
                  System.err.println(debugMessages[18] + event.describe());
               }

               panel.refresh();
               controller.clearQueue();
               controller.play(item, event.value, true);
               if(!hasSelectionPanel) {
                  break branches;
               }

               panel.rebuildQueue();
               if(flag) {
                  break branches;
               }
            }

            if(event.kind == 8) {
               App.getWorkspace().scheduleRefresh(panel);
               if(flag) {
                  break branches;
               }
            }

            if(event.kind == 31) {
               // Kind 31 replaces the panel's track list with the document's current items.
               panel.setTracks(((Document2)source).getItems());
            }
         }

         if(flag) {
            return;
         }
      }

      if(source instanceof Item) {
         if(event == null) {
            return;
         }

         Item item = (Item)source;
         if(debug) {
            System.err.println(debugMessages[13] + item.getName() + " " + event.describe());
         }

         // Kinds 3 and 16 prepare the controller for the item before playing event.value with true
         // as the third argument.
         if(event.kind == 3 || event.kind == 16) {
            if(debug) {
               System.err.println(debugMessages[0] + event.describe());
            }

            controller.prepare(item);
            controller.play(item, event.value, true);
            if(flag) {
               return;
            }
         }

         if(event.kind == 2 || event.kind == 10 || event.kind == 1 || event.kind == 17) {
            panel.refresh();
            controller.clearQueue();
            controller.play(item, event);
            if(flag) {
               return;
            }
         }

         if(event.kind == 30 || event.kind == 6) {
            if(debug) {
               System.err.println(debugMessages[19] + event.describe());
            }

            controller.stop();
            panel.repaint();
            if(flag) {
               return;
            }
         }

         if(event.kind == 9 || event.kind == 100) {
            controller.clearQueue();
            // Kinds 9 and 100 pass false as the third argument, while kinds 3, 15 and 16 pass
            // true.
            controller.play(item, event.value, false);
            if(flag) {
               return;
            }
         }

         if(event.kind == 15) {
            if(debug) {
               System.err.println(debugMessages[23] + item.getName() + " " + event.describe());
            }

            panel.refresh();
            controller.clearQueue();
            controller.play(item, event.value, true);
            if(!hasSelectionPanel) {
               return;
            }

            panel.rebuildQueue();
            if(flag) {
               return;
            }
         }

         if(event.kind == 31) {
            // For kind 31, event.value is cast to Item, and a null value is ignored.
            Item dropped = (Item)event.value;
            if(dropped != null) {
               panel.dropTrack(dropped);
            }

            if(flag) {
               return;
            }
         }

         if(event.kind == 7) {
            if(debug) {
               System.err.println(debugMessages[11] + item.getName() + " " + event.describe());
            }

            // Kind 7 appends the source item to the playlist.
            panel.addTrack(item);
         }
      }

   }

   /**
    * Applies document-level changes before the panels are updated; kinds 15, 30, 31 and 32 are
    * ignored here. Kinds 1 and 17 from target run reselectSegments, and those with a count other
    * than 1 also update the track selection. Kinds 3, 2, 11 and 6 adjust target's selection, kind
    * 6 also extends it, kind 111 collapses target when it has a selection, and kind 8 unsubscribes
    * from the source.
    */
   private void dispatchToTargets(ListenerHub source, Event event, ModelBuilder targets) {
      boolean flag = Selection.fastFlag();
      if(event.kind != 15 && event.kind != 30 && event.kind != 31 && event.kind != 32) {
         if(event.kind == 1 || event.kind == 17) {
            if(source == this.target) {
               this.reselectSegments(targets.selectionPanel, (Document2)source, event);
               if(!flag) {
                  return;
               }
            }

            // Count 1 marks the events built in reselectSegments; returning here keeps them out of
            // updateTrackSelection.
            if(event.count == 1) {
               return;
            }

            this.updateTrackSelection((Item)source, event, targets);
            if(!flag) {
               return;
            }
         }

         if(event.kind == 3 || event.kind == 2 || event.kind == 11 || event.kind == 6) {
            this.applyToSelection(source, event);
            if(!flag) {
               return;
            }
         }

         if(event.kind == 6) {
            this.extendSelection(source);
            if(!flag) {
               return;
            }
         }

         if(event.kind == 111 && this.target.hasSelection()) {
            this.target.collapse();
            if(!flag) {
               return;
            }
         }

         if(event.kind == 8) {
            // The listener is removed for any source, but only target itself leads to dispose,
            // which sets target to null.
            source.removeListener(this);
            if(source == this.target) {
               this.dispose();
            }
         }

      }
   }

   /**
    * Undoes the config registration and drops target; it does not remove the hub listener, which
    * dispatchToTargets does before calling this for kind 8.
    */
   public void dispose() {
      AppRuntime.getConfig().unregister(this);
      this.target = null;
   }

   /**
    * Pushes the document's selected index range down into each child item. For each item it opens
    * an edit and, if the item is marked, remembers and clears its selection. It then shifts the
    * range [first, last] into the item's local coordinates, ends the edit, and sends the item a
    * kind 1 event with count 1 that carries the union of old and new indices. ready is false
    * during the loop and is set true when the loop completes or throws; if the loop exits early on
    * the flag, ready takes the current item's marked state.
    */
   private void reselectSegments(Selection selection, Document2 document, Event event) {
      boolean flag = Selection.fastFlagAlt();
      if(selection != null) {
         selection.attachBlock(document);
      }

      Item[] items = document.getItems();
      int[] empty = new int[0];
      int[] selected = document.getSelectedIndices();
      int selectedCount = selected.length;
      int first = 0;
      int last = 0;
      // With nothing selected, first and last stay 0 and selectedCount 0 skips the shift step
      // below.
      if(selected.length > 0) {
         first = selected[0];
         last = selected[selected.length - 1];
      }

      setReady(false);
      int index = 0;
      boolean marked;
      stopped: {
         finished: {
            try {
               do {
                  if(index >= items.length) {
                     break finished;
                  }

                  int start = items[index].getStart();
                  items[index].beginEdit();
                  marked = items[index].isMarked();
                  if(!flag) {
                     break stopped;
                  }

                  int[] previous;
                  if(marked) {
                     previous = items[index].getSelectedIndices();
                     if(previous.length > 0) {
                        items[index].clearSelection();
                        // When the document has no selection, a marked item that just lost its own
                        // selection is added to the selection panel's marks.
                        if(selectedCount == 0 && selection != null) {
                           selection.getMarks().addItem(items[index]);
                           if(!flag) {
                              previous = empty;
                           }
                        }
                     }
                  } else {
                     previous = empty;
                  }

                  shift: {
                     if(selectedCount != 0) {
                        // Document range converted to item-local positions: a selection 10..14 in
                        // an item starting at 8 becomes shiftRange(2, 6).
                        items[index].shiftRange(first - start, last - start);
                        if(selection != null) {
                           if(previous.length > 0) {
                              if(items[index].isMarked()) {
                                 break shift;
                              }

                              selection.getMarks().addItem(items[index]);
                              if(flag) {
                                 break shift;
                              }
                           }

                           if(items[index].isMarked()) {
                              selection.attachBlock(items[index]);
                           }
                        }
                     }
                  }

                  items[index].endEdit();
                  int[] current = items[index].getSelectedIndices();
                  // An update is sent only if the item had a selection before or has one now.
                  if(previous.length + current.length > 0) {
                     // Merging old and new indices makes the event cover positions that were
                     // deselected as well as those newly selected.
                     int[] merged = this.mergeSorted(previous, current);
                     Event update = new Event(1, merged);
                     // Count 1 lets dispatchToTargets and handle recognise this event and skip
                     // their follow-up work.
                     update.count = 1;
                     items[index].applyEvent(update);
                  }

                  ++index;
               } while(flag);
            } catch (Throwable e) {
               setReady(true);
               throw e;
            }
         }

         marked = true;
      }

      setReady(marked);
   }

   /**
    * Handles kind 1 or 17 from a source other than target, or from target when the flag is true.
    * It checks whether target's enclosing block and, if the item is a Document2, the item itself
    * have selection panels open. It then copies the item's selection range into target, attaches
    * the item to target's selection panel, or clears target's selection when the item has no panel
    * of its own and both are marked.
    */
   private void updateTrackSelection(Item item, Event event, ModelBuilder targets) {
      boolean flag = Selection.fastFlag();
      Document2 parent = App.getSession().blockOf((Item)this.target);
      boolean hasParent = parent != null;
      boolean parentShown;
      if(App.getWorkspace().findPanel(1, parent) != null) {
         parentShown = true;
         if(flag) {
            parentShown = false;
         }
      } else {
         parentShown = false;
      }

      boolean itemShown;
      shown: {
         if(item == this.target) {
            itemShown = targets.selectionPanel != null;
            if(!flag) {
               break shown;
            }
         }

         if(item instanceof Document2) {
            itemShown = App.getWorkspace().findPanel(1, item) != null;
            if(flag) {
               itemShown = false;
            }
         } else {
            itemShown = false;
         }
      }

      // The enclosing block is shown but target has no selection panel: an unmarked item ends
      // processing, and a marked one has its range copied into target.
      if(parentShown && targets.selectionPanel == null) {
         if(!item.isMarked()) {
            return;
         }

         this.selectRange(item);
         if(!flag) {
            return;
         }
      }

      if(targets.selectionPanel != null) {
         // Events whose info field is this selection panel are ignored, so the same panel is not
         // updated again.
         if(event.info == targets.selectionPanel) {
            return;
         }

         targets.selectionPanel.attachBlock(item);
         targets.selectionPanel.refreshTrack(item);
         if(!flag) {
            return;
         }
      }

      if(!itemShown && item.isMarked() && this.target.isMarked()) {
         this.target.clearSelection();
      }

   }

   /**
    * Converts the item's local selection to document positions by adding its start: start 8 with a
    * selection of 2..5 selects 10..13 in target.
    */
   private void selectRange(Item item) {
      int start = item.getStart();
      int from = item.getSelectStart() + start;
      int to = item.getSelectEnd() + start;
      this.target.selectRange(from, to, true);
   }

   /**
    * Merges two ascending index arrays. A null or empty first array returns second unchanged, and
    * a null or empty second array returns first, so no new array is made in those cases. Otherwise
    * the result has length first.length + second.length and keeps duplicates: on the flag-false
    * path, [1,4] and [2,4] give [1,2,4,4].
    */
   private int[] mergeSorted(int[] first, int[] second) {
      boolean flag = Selection.fastFlag();
      if(first != null && first.length != 0) {
         if(second != null && second.length != 0) {
            int firstLength = first.length;
            int secondLength = second.length;
            int[] merged = new int[firstLength + secondLength];
            int i = 0;
            int j = 0;
            int k = 0;

            while(true) {
               int position;
               int limit;
               // Once first is used up, the rest of second is copied; the method returns when both
               // are used up.
               if(i >= firstLength) {
                  position = j;
                  limit = secondLength;
                  if(!flag) {
                     if(position >= limit) {
                        return merged;
                     }

                     position = i;
                     limit = firstLength;
                  }
               } else {
                  position = i;
                  limit = firstLength;
               }

               if(position >= limit) {
                  merged[k++] = second[j++];
                  if(!flag) {
                     continue;
                  }
               }

               if(j >= secondLength) {
                  merged[k++] = first[i++];
                  if(!flag) {
                     continue;
                  }
               }

               // Ties take from second first, which is why 4 from second comes before 4 from first
               // in the example.
               if(first[i] < second[j]) {
                  merged[k++] = first[i++];
                  if(!flag) {
                     continue;
                  }
               }

               merged[k++] = second[j++];
               if(flag) {
                  return merged;
               }
            }
         }

         return first;
      }

      return second;
   }

   /**
    * Maps each event kind to an action on target's selection panel. Kinds 3, 11 and 16 reset and
    * clear it; 2 and 10 go to applyDrag, 1 to applyResize, 17 to applyInsert, 100 to notifyEditor,
    * 6 to applyIfNotBase and 15 to applyShift. Kind 7 empties the range, and kinds 30, 31, 32 and
    * 111 clear the panel in different ways. Kind 8 from a Document2 updates everything, and kind
    * 115 commits changes. When the flag is false, the first matching kind ends the method.
    */
   private void applyToSelectionPanel(ListenerHub source, Event event, Selection selection) {
      boolean flag = Selection.fastFlag();
      boolean debug = false;
      if(debug) {
         System.err.println(debugMessages[12]);
      }

      if(event.kind == 3 || event.kind == 11 || event.kind == 16) {
         if(debug) {
            System.err.println(debugMessages[21]);
         }

         // Reset comes before clear, and changes are flushed only after both have run.
         selection.reset();
         this.clearSelection(selection);
         selection.flushChanges();
         if(!flag) {
            return;
         }
      }

      if(event.kind == 2 || event.kind == 10) {
         if(debug) {
            System.err.println(debugMessages[10]);
         }

         this.applyDrag(source, event, selection);
         if(!flag) {
            return;
         }
      }

      if(event.kind == 1) {
         if(debug) {
            System.err.println(debugMessages[6]);
         }

         this.applyResize(source, event, selection);
         if(!flag) {
            return;
         }
      }

      if(event.kind == 17) {
         if(debug) {
            System.err.println(debugMessages[16]);
         }

         this.applyInsert(source, event, selection);
         if(!flag) {
            return;
         }
      }

      if(event.kind == 100) {
         if(debug) {
            System.err.println(debugMessages[20]);
         }

         this.notifyEditor(source, selection);
         if(!flag) {
            return;
         }
      }

      if(event.kind == 6) {
         if(debug) {
            System.err.println(debugMessages[5]);
         }

         this.applyIfNotBase(source, selection);
         if(!flag) {
            return;
         }
      }

      if(event.kind == 15) {
         if(debug) {
            System.err.println(debugMessages[7]);
         }

         this.applyShift(source, selection);
         if(!flag) {
            return;
         }
      }

      if(event.kind == 7) {
         if(debug) {
            System.err.println(debugMessages[24]);
         }

         selection.getRange().assign(null);
         if(!flag) {
            return;
         }
      }

      if(event.kind == 30) {
         if(debug) {
            System.err.println(debugMessages[3]);
         }

         selection.clear();
         if(!flag) {
            return;
         }
      }

      if(event.kind == 8 && source instanceof Document2) {
         if(debug) {
            System.err.println(debugMessages[1]);
         }

         selection.updateAll();
         if(!flag) {
            return;
         }
      }

      if(event.kind == 31) {
         if(debug) {
            System.err.println(debugMessages[9]);
         }

         // For kind 31 the view is locked first, then the panel is reset and cleared.
         selection.lockView();
         selection.reset();
         selection.clear();
         if(!flag) {
            return;
         }
      }

      if(event.kind == 111) {
         selection.reset();
         selection.clear();
         if(!flag) {
            return;
         }
      }

      if(event.kind == 32) {
         selection.clear();
         if(!flag) {
            return;
         }
      }

      if(event.kind == 115) {
         selection.commitChanges();
      }

   }

   /**
    * Kinds 15, 3 and 16 reset the Initializer, and kinds 7, 1, 17 and 11 mark it active; handle
    * calls this only while ready is true.
    */
   private void updateSelection(Event event) {
      boolean flag = Selection.fastFlag();
      if(event.kind == 15 || event.kind == 3 || event.kind == 16) {
         Initializer.reset();
         if(!flag) {
            return;
         }
      }

      if(event.kind == 7 || event.kind == 1 || event.kind == 17 || event.kind == 11) {
         Initializer.setActive(true);
      }

   }

   /**
    * Static, so calling it changes the Initializer gating in handle for every instance at once.
    */
   public static void setReady(boolean value) {
      ready = value;
   }

   /**
    * When target has a selection and the event comes from a child, rebuilds target's selection
    * inside a beginEdit/endEdit pair. Kind 2 shifts target's items by the event data from the
    * child's start, and repeats the shift in the enclosing block with offsets rebased by the
    * child's start. Kind 3 shifts a window around the child, padded by one plus the number of data
    * entries and clamped to the document. Kinds 11 and 6 just reset target's item list. Pending
    * changes are flushed after endEdit.
    */
   private void applyToSelection(ListenerHub source, Event event) {
      boolean flag = Selection.fastFlag();
      if(this.target.hasSelection() && source != this.target) {
         this.target.beginEdit();
         this.target.commitEdits();
         Item item = (Item)source;
         branches: {
            if(event.kind == 2) {
               int start = item.getStart();
               RangeShifter.shift(this.target, this.target.getItems(), start, event.data);
               Document2 parent = App.getSession().blockOf((Item)this.target);
               if(parent != null && parent.hasSelection()) {
                  int offset = this.target.getStart();
                  // Child-local offsets become target-local by adding the child's start; they are
                  // then applied in the enclosing block starting at target's own start.
                  int[] shifted = this.shiftOffsets(event.data, item.getStart());
                  RangeShifter.shift(parent, parent.getItems(), offset, shifted);
               }

               if(!flag) {
                  break branches;
               }
            }

            if(event.kind == 3) {
               int margin = 1;
               if(event.data != null) {
                  margin += event.data.length;
               }

               // Example: a child at start 100 with left pad 2, right pad 5 and 3 data entries
               // gives margin 4, from 98 and to 109, before clamping to 0 and to total length
               // minus 1.
               int from = item.getStart() + item.getLeftPad() - margin;
               int to = item.getRightPad() + item.getStart() + margin;
               if(from < 0) {
                  from = 0;
               }

               if(to > this.target.getTotalLength() - 1) {
                  to = this.target.getTotalLength() - 1;
               }

               RangeShifter.shift(this.target, this.target.getItems(), from, to);
               if(flag) {
                  // Wrapping the items in a new Vector gives target a fresh list that holds the
                  // same items.
                  this.target.setItems(new Vector(java.util.Arrays.asList(this.target.getItems())));
               }
            } else {
               this.target.setItems(new Vector(java.util.Arrays.asList(this.target.getItems())));
            }
         }

         this.target.endEdit();
         if(this.target.hasPending()) {
            this.target.flushPending();
         }
      }

   }

   /**
    * Returns null for null input; on the flag-false path each value gets offset added, so [0, 3]
    * with offset 10 gives [10, 13] in a new array.
    */
   private int[] shiftOffsets(int[] values, int offset) {
      boolean flag = Selection.fastFlag();
      if(values == null) {
         return null;
      }

      int[] shifted = new int[values.length];
      int index = 0;

      while(index < values.length) {
         if(flag) {
            return shifted;
         }

         shifted[index] = values[index] + offset;
         ++index;
         if(flag) {
            break;
         }
      }

      return shifted;
   }

   /**
    * For kind 6 from a child, shifts target's items from the child's start, floored at 0, up to
    * target's last position; events from target itself change nothing.
    */
   private void extendSelection(ListenerHub source) {
      if(source != this.target) {
         Item item = (Item)source;
         int start = Math.max(0, item.getStart());
         RangeShifter.shift(this.target, this.target.getItems(), start, this.target.getLength() - 1);
      }

   }

   /**
    * Handles kinds 2 and 10 on the selection panel. For kind 2 with a selection in target, indices
    * come from event.data when target is the source and are cleared otherwise. The panel is then
    * reset if the source is target or an item the session contains, and pending changes are
    * flushed. For a child source, the affected range is computed in target coordinates and, with
    * the flag false, applied to every item of target before finishUpdate.
    */
   private void applyDrag(ListenerHub source, Event event, Selection selection) {
      boolean flag = Selection.fastFlag();
      if(this.target.hasSelection() && event.kind == 2) {
         if(source == this.target) {
            selection.setIndices(event.data);
            if(flag) {
               selection.setIndices((int[])null);
            }
         } else {
            selection.setIndices((int[])null);
         }

         if(source == this.target || source instanceof Item && App.getSession().containsItem((Item)source)) {
            selection.reset();
         }

         if(selection.hasPending()) {
            selection.flushPending();
         }
      }

      if(source != this.target) {
         Item item = (Item)source;
         int start = item.getStart();
         int from;
         int to;
         // Without data the whole child is used, clipped to target's length: a child at start 20
         // with length 10 gives 20..29. With data [2,5] at start 20 the range is 22 up to 26, one
         // past the last index.
         if(event.data == null) {
            from = 0 + start;
            to = Math.min(item.getLength() - 1 + start, this.target.getLength() - 1);
            if(flag) {
               from = event.data[0] + start;
               to = event.data[event.data.length - 1] + start;
               ++to;
            }
         } else {
            from = event.data[0] + start;
            to = event.data[event.data.length - 1] + start;
            ++to;
         }

         Item[] items = this.target.getItems();
         int index = 0;

         do {
            if(index >= items.length) {
               break;
            }

            selection.applyRange(items[index], from, to);
            ++index;
            if(flag) {
               return;
            }
         } while(!flag);
      }

      selection.finishUpdate();
   }

   /**
    * Handles kind 17. For a child source it moves target to the child's start plus its leading
    * gap, offset by target's start, then pushes the event and indices into the selection panel and
    * flushes. For target itself, or when the flag is true, it clears the panel selection and sets
    * indices from event.data. Synchronized on this handler, like applyResize.
    */
   private synchronized void applyInsert(ListenerHub source, Event event, Selection selection) {
      boolean flag = Selection.fastFlag();
      if(source != this.target) {
         Item item = (Item)source;
         int position = item.getLeadingGap() + item.getStart();
         if(item != this.target) {
            position += this.target.getStart();
         }

         this.target.moveTo(position, source);
         selection.applyEvent(item, event);
         selection.applyIndices(item, event.data);
         selection.finishUpdate();
         selection.clearSelection();
         selection.flushChanges();
         if(!flag) {
            return;
         }
      }

      selection.clearSelection();
      selection.setIndices(event.data);
      if(selection.hasPending()) {
         selection.flushPending();
      }

   }

   /**
    * Handles kind 1; the event is always applied to the panel first. For a child source, a false
    * result from applyIndices ends processing, otherwise finishUpdate runs. When target is the
    * source, or the flag is true, indices come from event.data and pending changes are flushed.
    */
   private synchronized void applyResize(ListenerHub source, Event event, Selection selection) {
      boolean flag = Selection.fastFlag();
      selection.applyEvent((Item)source, event);
      if(source != this.target) {
         if(!selection.applyIndices((Item)source, event.data)) {
            return;
         }

         selection.finishUpdate();
         if(!flag) {
            return;
         }
      }

      selection.setIndices(event.data);
      if(selection.hasPending()) {
         selection.flushPending();
      }

   }

   /**
    * Handles kind 15. A child source moves target to the child's start plus its leading gap,
    * offset by target's start; then, for any source, the panel finishes its update, clears its
    * selection and flushes, in that order.
    */
   private void applyShift(ListenerHub source, Selection selection) {
      boolean debug = false;
      if(debug) {
         System.err.println(debugMessages[15] + source);
      }

      if(source != this.target) {
         Item item = (Item)source;
         int position = item.getLeadingGap() + item.getStart();
         if(debug) {
            PrintStream err = System.err;
            StringBuilder builder = new StringBuilder();
            String[] messages = debugMessages;
            err.println(builder.append(messages[4]).append(item.getName()).append(messages[14]).append(position).toString());
         }

         this.target.moveTo(position + this.target.getStart(), source);
      }

      selection.finishUpdate();
      selection.clearSelection();
      selection.flushChanges();
   }

   /**
    * Kind 6 clears the selection panel only when the source is not a Document2.
    */
   private void applyIfNotBase(ListenerHub source, Selection selection) {
      if(!(source instanceof Document2)) {
         selection.clear();
      }

   }

   private void clearSelection(Selection selection) {
      selection.clear();
   }

   /**
    * Kind 100 schedules a redraw of the selection panel only for events from target.
    */
   private void notifyEditor(ListenerHub source, Selection selection) {
      if(source == this.target) {
         App.getWorkspace().scheduleRedraw(selection);
      }

   }

   /**
    * Returns null once dispose has run.
    */
   public Document2 getTarget() {
      return this.target;
   }

   /**
    * Returns the characters of value as a new array; a one-character string also has that
    * character XORed with '%'.
    */
   private static char[] xorChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= '%';
      }

      return chars;
   }

   /**
    * XORs each character with the key combined with a mask that cycles through seven fixed values
    * by position, then interns the resulting string.
    */
   private static String decodeString(int key, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 54;
            break;
         case 1:
            mask = 3;
            break;
         case 2:
            mask = 26;
            break;
         case 3:
            mask = 111;
            break;
         case 4:
            mask = 100;
            break;
         case 5:
            mask = 97;
            break;
         default:
            mask = 37;
            break;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
