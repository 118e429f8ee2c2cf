package seq;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import keyserver.DefaultMessageException;
import keyserver.PayloadException;

public class SequenceWindow extends TextEditDialog
{
   public static String defaultName;
   static String pendingSequence;
   boolean newSequence;
   boolean clean = true;
   Item document;
   Task settings;
   EventList savedState;
   private DocumentWatcher editor;
   private EventList target;
   private JComboBox typeBox;
   private int rangeStart;
   private int rangeEnd;
   private String lastSelection;
   private HeaderLineFormatter namer;

   private static final String[] texts;

   // Builds the string table from the encoded data
   static {
      final String[] G = new String[15];
      int idx = 0;
      String q = "";
      int m = "".length();
      char ch = '\'';
      int v = -1;
      java.util.Arrays.fill(G, "");
      outer:
      while (true) {
         int s = 22;
         v += 1;
         String r = m > 0 ? q.substring(v, v + ch) : "";
         int sg = -1;
         while (true) {
            String decoded = decodeString14(s, toXorChars3(r));
            switch (sg) {
               case 0:
                  G[idx++] = decoded;
                  if ((v += ch) < m) {
                     ch = q.charAt(v);
                     break;
                  }
                  texts = G;

                  String[] p = texts;
                  defaultName = p[1];
                  pendingSequence = p[3];

                  break outer;
               default:
                  G[idx++] = decoded;
                  if ((v += ch) < m) {
                     ch = q.charAt(v);
                     continue outer;
                  }
                  q = "";
                  m = "".length();
                  ch = '\u0002';
                  v = -1;
                  break;
            }
            s = 92;
            v += 1;
            r = m > 0 ? q.substring(v, v + ch) : "";
            sg = 0;
         }
      }
   }

   //~--- constructors -------------------------------------------------------

   public SequenceWindow(Frame parent, Item doc)
   {
      this(parent, texts[9] + doc.getTitle(), doc);
   }

   SequenceWindow(Frame parent, String title, Item doc)
   {
      super(parent, title);
      document = doc;
      newSequence = true;

      namer = new HeaderLineFormatter(false);
      settings = buildSettings(pendingSequence);
      settings.setContext(defaultName);
      restoreState(doc.getEvents(), settings.getText());
      onTypeChanged();
   }

   public SequenceWindow(Dialog parent, Item doc, Task s, EventList target, String text)
   {
      super(parent, texts[12] + doc.getTitle());
      document = doc;
      settings = s;
      newSequence = false;
      namer = new HeaderLineFormatter(true);

      restoreState(target, text);
   }

   private void restoreState(EventList tl, String text)
   {
      target = tl;
      savedState = (EventList) document.getEvents().clone();
      buildUi(text);
   }

   //~--- methods ------------------------------------------------------------

   protected Task getSettings()
   {
      return settings;
   }

   private Task buildSettings(String event)
   {
      boolean Cp0 = BasePanel.isNotDebug();
      Task currSettings = ElementFactory.create(event, document);

      if (document instanceof Document2)
      {
         currSettings.setName(texts[13]);
         if (Cp0)
         {
            currSettings.setName(texts[7]);
         }
      }
      else
      {
         currSettings.setName(texts[7]);
      }

      int range[] = document.getSelectedIndices();
      int startRaw = 0;
      int endRaw = 0;

      if (range.length > 0)
      {
         startRaw = range[0];
         endRaw = range[range.length - 1];
      }

      currSettings.setStartRaw(startRaw);
      currSettings.setEndRaw(endRaw);
      String name = namer.format(currSettings, event, startRaw, endRaw, "");
      currSettings.setText(name);

      return currSettings;
   }

   private void buildUi(String name)
   {
      Container contentPane = getContentPane();
      DisposeOnCloseAdapter closeListener = new DisposeOnCloseAdapter(this);
      addWindowListener(closeListener);
      contentPane.setLayout(new GridBagLayout());

      JPanel dataPanel = new JPanel(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      contentPane.add(dataPanel, gridBagConstraints);

      String keys[] = LookupTable.getKeys();
      typeBox = new JComboBox(keys);

      String LG = settings.getCategory();
      lastSelection = LG;
      rangeStart = settings.startIndex();
      rangeEnd = settings.endIndex();
      typeBox.setSelectedItem(LG);
      typeBox.addActionListener(new SequenceTypeListener(this));

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      Insets insets = new Insets(3, 3, 3, 3);
      constraints.insets = insets;
      constraints.gridx = 0;
      constraints.gridy = 0;

      String[] pz = texts;
      JLabel label = new JLabel(pz[2]);
      dataPanel.add(label, constraints);
      constraints.gridy = 1;

      dataPanel.add(typeBox, constraints);
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.gridheight = 2;
      editor = new DocumentWatcher();

      dataPanel.add(editor, constraints);

      ButtonBarPanel buttons = new ButtonBarPanel(getRootPane(), new ExecuteAction(this), new AcceptAction(this), pz[6], pz[10]);
      buttons.addTo(contentPane);
      buttons.setSecondVisible(true);

      editor.setTask(settings);
      editor.setHeaderText(name);
      pack();
      setResizable(false);
      LayoutHelper.center(this);
      editor.addChangeListener(new SequenceChangeListener(this));
      HelpManager.createHelpDialog(this, pz[5]);
   }

   public boolean isClean()
   {
      return clean;
   }

   @Override
   protected void onEscape()
   {
   }

   // Only the masks 0, 1 and 3 map to the editor's text component
   @Override
   protected JTextComponent getTextField(int mask)
   {
      boolean okay = (mask == 0) ? true : false;
      okay = okay || ((mask == 1) ? true : false);
      okay = okay || ((mask == 3) ? true : false);
      JTextComponent result = null;
      if (okay)
      {
         result = editor.getTextComponent();
      }
      return result;
   }


   final void saveAndRefresh()
   {
      refreshSequence();
      editor.setComment(defaultName);
   }

   final void onTypeChanged()
   {
      String type = (String) typeBox.getSelectedItem();
      boolean Cp0 = BasePanel.isNotDebug();

      if (texts[14].equals(type))
      {
         // Adjust start/end values on the fly
         rangeStart = editor.getStart() + 1;
         rangeEnd = editor.getEnd() + 1;

         if (!document.isFixedLength())
         {
            int count = document.getLength();
            editor.setEnd(count);

            if (!Cp0)
            {
               lastSelection = type;
               return;
            }
         }

         editor.setStart(1);

         if (!Cp0)
         {
            lastSelection = type;
            return;
         }
      }

      if (texts[14].equals(lastSelection))
      {
         if (!document.isFixedLength())
         {
            editor.setEnd(rangeEnd);
            if (Cp0)
            {
               editor.setStart(rangeStart);
            }
         }
         else
         {
            editor.setStart(rangeStart);
         }
      }

      lastSelection = type;
   }

   // utilities -------------------------------------------------------------
   private void refreshSequence()
   {
      int begin = editor.getStart();
      int end = editor.getEnd();
      String LG = (String) typeBox.getSelectedItem();
      String seq = namer.format(settings, LG, begin, end, editor.getComment());
      editor.setHeaderText(seq);
      editor.setDate(new Date(System.currentTimeMillis()));
   }

   void save()
   {
      try
      {
         String LG = prepareSettings();

         try
         {
            if (newSequence)
            {
               applyEdit(LG);
            }
         }
         catch (PayloadException payEx)
         {
            throw wrapException(payEx);
         }

         dispose();
      }
      catch (PayloadException ignore)
      {
      }
      catch (CodedException cx)
      {
         JFrame frame = App.getMainFrame2();
         new OptionDialog(frame,
                         texts[11], cx.getMessage(),
                         0, false, texts[8]);
      }
      catch (DefaultMessageException mex)
      {
      }
      catch (Exception ex)
      {
         AppRuntime.printError(ex, texts[0], "");
         dispose();
      }
   }

   void applyEdit(String LG) throws PayloadException
   {
      document.fireChanged(16);
      AppRuntime.addEdit(new SnapshotEdit(document, savedState, texts[4]));

      pendingSequence = LG;
   }

   private String prepareSettings() throws Exception
   {
      String LG = (String) typeBox.getSelectedItem();
      Task controller = buildSettings(LG);
      editor.updateTask(controller);
      settings = controller;
      settings.visit(target);
      target.addItem(settings);
      clean = false;
      return LG;
   }

   private static PayloadException wrapException(PayloadException pex)
   {
      return pex;
   }

   private static char[] toXorChars3(String str)
   {
      char[] chars = str.toCharArray();

      if (chars.length != 1)
      {
         return chars;
      }

      chars[0] ^= 0x5B;

      return chars;
   }

   private static String decodeString14(int key, char[] chars)
   {
      char[] temp = chars;
      int xor = key;
      int start = 0;
      int length = chars.length;

      while (length > start)
      {
         char value = temp[start];
         int mask;

         switch (start % 7)
         {
            case 0:
               mask = 0x76;

               break;

            case 1:
               mask = 0x3A;

               break;

            case 2:
               mask = 0x1D;

               break;

            case 3:
               mask = 0x50;

               break;

            case 4:
               mask = 0x45;

               break;

            case 5:
               mask = 0x20;

               break;

            default:
               mask = 0x5B;
         }

         temp[start] = (char) (value ^ (xor ^ mask));

         start += 1;
      }

      return new String(temp).intern();
   }
}
