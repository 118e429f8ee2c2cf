package seq;

import java.awt.event.ActionEvent;

public abstract class ShiftAction extends BaseAction
{
   boolean reverse;

   private static final String[] messages;
   // decodes the message table
   static {
      String[] strings = new String[6];
      int index = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkSize = '\u0007';
      int pos = -1;
      java.util.Arrays.fill(strings, "");
      outer:
      for(;;) {
         int key = 87;
         String chunk = encodedLength > 0 ? encoded.substring(++pos, pos + chunkSize) : "";
         int state = -1;
         for(;;) {
            String str = xorDecode(key, prepareKey(chunk));
            switch (state) {
               case 0:
                  strings[index++] = str;
                  if ((pos += chunkSize) < encodedLength) {
                     chunkSize = encoded.charAt(pos);
                     break;
                  }
                  messages = strings;
                  break outer;
               default:
                  strings[index++] = str;
                  if ((pos += chunkSize) < encodedLength) {
                     chunkSize = encoded.charAt(pos);
                     continue outer;
                  }
                  encoded = "";
                  encodedLength = encoded.length();
                  chunkSize = ' ';
                  pos = -1;
                  break;
            }
            key = 122;
            chunk = encodedLength > 0 ? encoded.substring(++pos, pos + chunkSize) : "";
            state = 0;
         }
      }
   }
   
   public ShiftAction(String name)
   {
      super(name);
   }
   
   @Override
   protected void execute(final ActionEvent e0)
   {
      final ListenerHub[] h = BatchAction2.getFilters();
      Selection3 documents = App.getDocumentSet();
      Item item;
      if (documents.isMultiSelect()) {
         item = documents.getItems().get(0);
         if (h != null) item = documents.getCurrentItem();
      } else {
         item = documents.getCurrentItem();
      }
      Document2 location = resolveTarget(item);
      if (location == null) {
         AppRuntime.printLine(messages[4] + item.getName());
         return;
      }
      EditSession edit = new EditSession(location, item);
      try {
         boolean down = (reverse == false);
         shiftElement(item, location, edit, down);
         if (location.isEditable()) {
            location.commit();
         }
         edit.addEdit(new DeferredActionEdit(item, reverse));
         edit.end();
         AppRuntime.addEdit(edit);
      } catch (TargetException e) {
         showMessage(e.getMessage());
      }
   }

   private Document2 resolveTarget(Item b)
   {
      FolderStore folders = App.getSession();
      Document2 ret = folders.getParentFolder(b);
      if (ret != null) {
         return ret;
      }
      if (b instanceof Document2) {
         return (Document2) b;
      }
      return null;
   }
   
   private void moveElement(Item a, Document2 folder, int index, boolean down)
   {
      ListenerHub[] h = BatchAction2.getFilters();
      if (folder.isEditable()) {
         a.beginEdit();
         folder.beginEdit();
         a.setStart(index);
         if (down) a.setOffset(a.getOffset() - 1);
         a.endEdit();
         folder.endEdit();
         a.setFlags(3);
         a.setCaret(index + a.getOffset());
         a.finish();
         a.setPosition(index);
         if (h == null) return;
      }
      a.setStart(index);
      a.finish();
      a.setCaret(index, index);
   }

   private void shiftBlock(EditSession edit, Document2 block, boolean down)
      throws TargetException
   {
      ListenerHub[] h = BatchAction2.getFilters();
      if (block.isReserved()) {
         throw new TargetException(this, messages[5]);
      }
      Item[] children = block.getItems();
      block.prepareChildren();
      int size = block.getPosition();
      int index = 0;
      for(;;) {
         if (index < children.length) {
            int start = children[index].getOffset();
            int end = children[index].getSize() - 1;
            if (h != null) break;
            if (start > size) {
               children[index].setOffset(start + 1);
            } else if (end + start >= size) {
               shiftElement(children[index], block, edit, false);
            }
            index++;
            continue;
         }
         block.freezeChildren();
         index = block.getPosition();
         edit.addEdit(new ViewToggleEdit(block, reverse));
         break;
      }
      block.setStart(index);
      block.commit();
      Document2 folder = resolveTarget(block);
      if ((folder != null)&&(folder.isEditable())&&(folder != block)) {
         if (down) {
            block.setOffset(block.getOffset() - 1);
            folder.commit();
            RangeShifter.shift(folder,  folder.getItems(), 0,
               folder.getChildTotal() - 1);
         }
      }
      block.setFlags(3);
      block.finish();
      block.setAnchor(index);
      SearchNavigator.applyRange(block, block, index, index);
   }
   
   private void shiftElement(Item a, Document2 folder,
      EditSession edit, boolean down)
         throws TargetException
   {
      ListenerHub[] h = BatchAction2.getFilters();
      if (a instanceof Document2) {
         shiftBlock(edit, (Document2) a, down);
         if (h == null) return;
      }
      shiftOne(edit, a, folder, down);
   }
   
   private void shiftOne(EditSession edit, Item a, Document2 folder,
      boolean up)
      throws TargetException
   {
      ListenerHub[] h = BatchAction2.getFilters();
      if (!a.isLeaf()) {
         int index = a.getPosition();
         if (index == a.getSize() - 1) ++index;
         edit.addEdit(new ViewToggleEdit(a, (up == false), index));
         moveElement(a, folder, index, up);
         if (h == null) return;
      }
      throw new TargetException(this, messages[0] + a.getName()
         + messages[3]);
   }

   private void showMessage(String text)
   {
      text = messages[2] + text;
      new OptionDialog(App.getMainFrame2(), messages[1], text, 1, false);
   }

   private static char[] prepareKey(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x7e;
      }
      return chars;
   }

   private static String xorDecode(int key, char[] chars) {
      int len = chars.length;
      char[] data = chars;
      int k = key;
      int j = 0;
      while (len > j) {
         int m;
         switch (j % 7) {
            case 0: m = 0x0e; break;
            case 1: m = 0x30; break;
            case 2: m = 0x33; break;
            case 3: m = 0x49; break;
            case 4: m = 0x7e; break;
            case 5: m = 0x37; break;
            default: m = 0x7e; break;
         }
         char prev = data[j];
         data[j] = (char) (prev ^ (k ^ m));
         ++j;
      }
      return new String(data).intern();
   }
}
