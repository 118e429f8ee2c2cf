package seq;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * A progress dialog which can be used to update a window containing what is
 * happening in the background.
 */
public class ProgressDialog extends BaseDialog implements DialogWindow {
    private int maxValue = 100;
    private volatile int progress = 0;
    private volatile int lastProgress = 0;
  
    @SuppressWarnings("unused")
    private volatile boolean active = true;
    
    private String title = strings[4];
    private String baseMessage;
    
    private JProgressBar progressBar;    
    boolean cancelled = false;
    
    /** Items listed in the dialog, one per step */
    Vector items;
    
    int currentIndex;
    private SequenceRecord currentItem;
    
    private JLabel[] itemIcons;
    private JLabel[] itemLabels;
  
    private JLabel statusLabel;
    
    private static ImageIcon pendingIcon;
    private static ImageIcon doneIcon;
  
    public ProgressDialog(String title, String baseMessage, Vector items) {
       super(App.getMainFrame(), title, false);
       try {
           setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
           this.title = title;

           this.items = items;
           this.baseMessage = baseMessage;
           buildUi();
           
           pack();
           setResizable(false);
           LayoutHelper.center(this);
        
           currentIndex = -1;
           advance();
           
           show();
       } catch(Throwable e) {
           e.printStackTrace();
       }
    }
  
    private void buildUi() {
        getContentPane().setLayout(new GridBagLayout());
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        
        main.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                baseMessage + strings[1]));
        int size = items.size();
        itemIcons = new JLabel[size];
        itemLabels = new JLabel[size];

        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridy = 0;
      
        for (int i = 0; i < size; i++) {
            SequenceRecord data = (SequenceRecord)items.elementAt(i);
            JLabel icon = new JLabel(pendingIcon);
            icon.setDisabledIcon(doneIcon);
            itemIcons[i] = icon;
            gbc.gridx = 0;
            main.add(icon, gbc);
            
            JLabel label = new JLabel(data.getSequence());
            label.setFont(new Font(strings[3], Font.PLAIN, 12));
            itemLabels[i] = label;
            label.setToolTipText(data.getQuality());
            gbc.gridx = 1;
            main.add(label, gbc);

            gbc.gridy++;
        }
    
        progressBar = new JProgressBar();
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setValue(0);
        
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5);
        main.add(progressBar, gbc);
        
        statusLabel = new JLabel(baseMessage + strings[2]);
        statusLabel.setFont(new Font(strings[3], Font.ITALIC, 11));
        gbc.gridy = -1;
        main.add(statusLabel, gbc);

        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(main, gbc);
        
        JPanel buttons = new JPanel();
        Dimension buttonSize = new Dimension(75, 25);
        JButton cancel = ComponentFactory.createButton(strings[10], 'C', "", buttonSize);
        cancel.addActionListener(new FlagSetListener(this));
        buttons.add(cancel);
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        getContentPane().add(buttons, gbc);
        
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
  
    public void advance() {
        if ((currentIndex >= 0) && (items != null)) {
            if (currentIndex < items.size()) {
                SequenceRecord data = (SequenceRecord)items.elementAt(currentIndex);
                itemLabels[currentIndex].setText(data.getSequence());
                itemLabels[currentIndex].setFont(new Font(strings[3], Font.PLAIN, 12));
                itemIcons[currentIndex].setEnabled(false);
            }
        }
    
        currentIndex += 1;
        if (currentIndex < items.size()) {
            currentItem = (SequenceRecord)items.elementAt(currentIndex);
            itemLabels[currentIndex].setText(currentItem.getSequence() + strings[11]);
            itemLabels[currentIndex].setFont(new Font(strings[3], Font.BOLD, 12));
        
            progressBar.setValue(0);
            lastProgress = 0;
            setDefaultClose(0);
            setPosition(100);
            statusLabel.setText("");
        }
    }
  
    /**
     * Updates the size of the maximum progress
     * @param newMaxValue the value which corresponds to 100 percent complete
     */
    @Override
    public void setPosition(int newMaxValue) {
        this.maxValue = newMaxValue;
        progressBar.setMaximum(this.maxValue);
    }
  
    /**
     * Pushes the current progress to the progress bar and status text.
     */
    @Override
    public void dispose2() {
        try {
            if (progress == lastProgress) 
                return;
        
            lastProgress = progress;
            progressBar.setValue(progress);      
            updateStatusText();
        } catch(Throwable e) {
        }
    }
        
    private void updateStatusText() {
        try {
            if (progressBar.isIndeterminate()) return;
    
            int percentage = 100 * progress / maxValue;
            percentage = Math.min(100, percentage);
    
            String text = currentItem.getSequence() + strings[0] + 
                    percentage + strings[9];
    
            statusLabel.setText(text);
        } catch(Throwable e) {
        }
    }
  
    /**
     * Sets the current progress.
     *
     * @param newProgress - the progress towards the maximum position value.
     */
    @Override
    public void setHeight(int newProgress) {
        this.progress = newProgress;
    }
    
    @Override
    public void setResizable2(boolean manual) {
        try {        
            UIManager.put(strings[7], new Integer(100));
            Class clazz = progressBar.getClass();
            Method m = clazz.getMethod(strings[6], new Class[] { boolean.class });
            m.invoke(progressBar, new Object[] { new Boolean(manual) });
        } catch(Throwable e) {
        }
    }
  
    @Override
    public void setWidth(int increment) {
        this.progress += increment;
    }
  
    @Override
    public void setDefaultClose(int newProgress) {
        this.progress = newProgress;
    }
  
    @Override
    public void pack2() {
        dispose();
        items = null;
        itemIcons = null;
        itemLabels = null;
    }
    
    @Override
    public boolean isCancelled() {
        return cancelled;
    }
    
    @Override
    public void hide2() {
        cancelled = true;
    }
    
    @Override
    public void show() {
        super.show();
        toFront();
        requestFocus();
    }
    
    @Override
    public void setTitle2(String newTitle) {
        statusLabel.setText(newTitle);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0004';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int mask = 66;
            offset++;
            String part = packedLength > 0 ? packed.substring(offset, offset + partLength) : "";
            int stage = -1;
            while (true) {
                String text = xorDecode(mask, toXorChars(part));
                switch (stage) {
                    case 0:
                        {
                            decoded[count++] = text;
                            if ((offset += partLength) < packedLength) {
                                partLength = packed.charAt(offset);
                                break;
                            }
                            strings = decoded;
                            pendingIcon = IconLoader.loadIcon(strings[8]);
                            doneIcon = IconLoader.loadIcon(strings[5]);
                            break outer;
                        }
                    default:
                        decoded[count++] = text;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0006';
                        offset = -1;
                        break;
                }
                mask = 10;
                offset++;
                part = packedLength > 0 ? packed.substring(offset, offset + partLength) : "";
                stage = 0;
            }
        }
    }

    /** XOR decode strings */
        private static final char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
            
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 68);
        }
    
        return chars;
    }

    /** XOR decode strings */
    private static final String xorDecode(int mask, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
           char c = chars[i];
           int index = i % 7;
           int xor;
    
           switch (index) {
               case 0:
                 xor = 64;
                 break;
               case 1:
                 xor = 16;
                 break;
               case 2:
                 xor = 12;
                 break;
               case 3:
                 xor = 35;
                 break;
               case 4:
                 xor = 60;
                 break;
               case 5:
                 xor = 72;
                 break;
               default:
                 xor = 68;
                 break;
           }
    
           c ^= mask ^ xor ;
           chars[i] = c;
        }
        return new String(chars).intern();
    }
}
