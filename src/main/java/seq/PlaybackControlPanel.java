package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 *  Control panel with a toggle button, a slider and information labels
 */

public class PlaybackControlPanel extends JPanel {

	//UI components
	private JLabel titleLabel;
	private RangeLabel artistLabel;
	private FormattedLabel infoLabel;
	private JCheckBox checkBox;
	Item currentSong;
	
	private Font baseFont;
	private Font smallFont;

	private JSlider volumeSlider;

	private JButton iconButton;

	private final int tickSpacing = 10;
	
	private static final String[] strings;

	static {
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0006';
		int key = 120;
		boolean secondPart = false;
		int pos = -1;
		// Entries follow one another, each after the first preceded by its length;
		// the two packed parts are decoded with different keys
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decodeString(key, toXorChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
			} else if (!secondPart) {
				packed = "";
				packedLength = "".length();
				partLength = '\u0012';
				key = 75;
				secondPart = true;
				pos = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	private void initVolumeSlider() {
		int volume = App.getSettings().getVolumeSetting();
		
		volumeSlider = new JSlider(JSlider.HORIZONTAL, 1, 21, volume);
		
		Dimension sliderDim = new Dimension(80, 24);
		volumeSlider.setPreferredSize(sliderDim);
	    volumeSlider.setSize(sliderDim);
	    volumeSlider.setMaximumSize(sliderDim);
	    
		volumeSlider.setMajorTickSpacing(tickSpacing);

		volumeSlider.setPaintTicks(true);

	}

	protected double getScale() {
		int volume = getVolume();
        String state = PlaybackController.getState();
		double scale;
		if (volume < 11 && state == null) {
			scale = 1 - (11 - volume)/ 11.0;
		} else if (volume == 11 && state == null) {
			scale = 1;
		} else {
			scale = 1 + (volume - 11)* 0.5;
		}
		return scale;
	}

	protected int getVolume() {
        String state = PlaybackController.getState();
        int volume;
        if (volumeSlider == null) {
        	volume = App.getSettings().getVolumeSetting();
        	if (state == null) {
        		return volume;
        	}
        }
        volume = volumeSlider.getValue();
		return volume;
	}

	protected void addButtonActionListener(ActionListener listener) {
		iconButton.addActionListener(listener);
	}

	protected void addButtonMouseListener(MouseListener listener) {
		iconButton.addMouseListener(listener);
	}

	protected void updateState(boolean play, boolean hasSong) {
        String state = PlaybackController.getState();
		ImageIcon icon;
		if (play) {
			icon = IconLoader.loadIcon(strings[5]);
	        if (state != null) {
	        	icon = IconLoader.loadIcon(strings[6]);
	        }
		} else {
			icon = IconLoader.loadIcon(strings[6]);
		}
		iconButton.setIcon(icon);
		updateTooltip(play, hasSong);
	}

	protected void updateTooltip(boolean play, boolean hasSong) {
        String state = PlaybackController.getState();
		String command;
		if (play) {
			command = strings[2];
	        if (state != null) {
	        	command = strings[1];
	        }
		} else {
			command = strings[1];
		}
		
		if (hasSong) {
			StringBuilder sb = new StringBuilder();
			sb.append(strings[0]);
			sb.append(command);
			sb.append(strings[7]);
			sb.append(strings[4]);
			sb.append(strings[9]);
			command = sb.toString();
		}
		iconButton.setToolTipText(command);
	}

	protected void addSliderChangeListener(ChangeListener changeListener) {
		volumeSlider.addChangeListener(changeListener);
	}

	public PlaybackControlPanel() {
		initFonts();

		checkBox = new JCheckBox(strings[3], true);
		checkBox.setFont(smallFont);

		initVolumeSlider();

		// Initialize components
		titleLabel = new JLabel();
		titleLabel.setFont(baseFont);		

		artistLabel = new RangeLabel(this, baseFont);

		infoLabel = new FormattedLabel(this, baseFont);

		Dimension btnDim = new Dimension(20, 20);

		iconButton = new JButton(IconLoader.loadIcon(strings[6]));
		iconButton.setPreferredSize(btnDim);
		ButtonBarPanel.removeFocusPaint(iconButton);
		iconButton.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		iconButton.setToolTipText(strings[1]);

		// Add components with spacing
		add(iconButton);
		add(Box.createHorizontalStrut(5));
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(volumeSlider);
		if (App.getSettings().getBoolean(strings[8], false)) {
			add(Box.createHorizontalStrut(5));
			add(checkBox);
		}
		add(Box.createHorizontalStrut(10));
		add(titleLabel);
		add(Box.createHorizontalStrut(5));
		
		add(Box.createHorizontalGlue());
		add(artistLabel);
		add(Box.createHorizontalStrut(5));
		add(Box.createHorizontalGlue());
		add(infoLabel);
		add(Box.createHorizontalStrut(20));

		Dimension panelSize = super.getPreferredSize();
		setPreferredSize(new Dimension(10, panelSize.height));
	}

	protected void initFonts() {
		baseFont = FontManager.fontForMode(2);
		baseFont = FontManager.withFamily(baseFont);
		smallFont = new Font(baseFont.getName(), Font.ITALIC, baseFont.getSize() - 1);
		if (checkBox != null) {
			checkBox.setFont(smallFont);
		}
		if (titleLabel != null)
			titleLabel.setFont(baseFont);
		if (artistLabel != null)
			artistLabel.setFont(baseFont);
		if (infoLabel != null)
			infoLabel.setFont(baseFont);
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}

	public void setSong(Item song) {
		this.currentSong = song;
		
        String state = PlaybackController.getState();
		if (song == null) {
			clearDisplay();
		} else {
			int pos = song.getPosition();
			titleLabel.setText(song.getTitle());
			
			Document2 d = App.getSession().getDocument(song);
			boolean loaded = d.isReady();
			if (loaded) {
				int i = pos + song.getOffset();
				if (i >= 0 && i < d.getCount()) {
					artistLabel.updateRangeText(pos, song.getLength(), i);
					infoLabel.setValues(song.getValue(pos), d.getValue(i));
					if (state != null) {
						artistLabel.updateText(pos, song.getLength());
				        infoLabel.setFirstValue(song.getValue(pos));
					}
				} else {
					artistLabel.updateText(pos, song.getLength());
					infoLabel.setFirstValue(song.getValue(pos));
				}
		        if (state == null) {
					return;
		        }
			}
			artistLabel.updateText(pos, song.getLength());
		        infoLabel.setFirstValue(song.getValue(pos));
		}
	}
	
	public void clearDisplay() {
		titleLabel.setText(" ");
		artistLabel.setText("");
        infoLabel.setText("");
	}

	private static char[] toXorChars(String text) {
		char[] c = text.toCharArray();
		switch (c.length) {
		case 1:
			c[0] ^= 91;
			break;
		}
		
		return c;
	}

	private static String decodeString(int key, char[] chars) {
		int length = chars.length,
		index = 0,
		mask;
		
		while (true) { 
			if (index >= length)
				break;
			char c = chars[index];
			
			switch(index % 7) {
			case 0:
				mask = 90;
				break;
			case 1:
				mask = 41;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 89;
				break;
			case 4:
				mask = 56;
				break;
			case 5:
				mask = 83;
				break;
			default:
				mask = 91;
			}

			c ^= key ^ mask;
			chars[index++] = c;
		}
		String res = new String(chars).intern();
		return res;
	}
	
}
