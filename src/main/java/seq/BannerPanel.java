package seq;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** displays a banner graphic with application info */
@SuppressWarnings("serial")
public class BannerPanel extends JPanel {
	
	
	/** banner text information */
	private String text;
	
	/** x-coordinate for drawing banner text */
	private int textX;
	
	/** y-coordinate for drawing banner text */
	private int textY;
	
	/** icon label */
	private JLabel iconLabel;
	
	/** constructs a banner panel loading a status icon */
	public BannerPanel(String resourcePath) {
		this(resourcePath, 205, 110);
	}
	
	/** constructs a banner panel loading a status icon */
	public BannerPanel(String resourcePath, int textX, int textY) {
		super(new GridBagLayout());
		text = AppRuntime.getStatusText();
		if ((text != null) && (text.length() > 0)) {
			this.textX = textX;
			this.textY = textY;
			
			if (text.contains(strings[0]))
				text = strings[2] + text;
			
			else
				text = strings[4] + text;
		}
		URL iconURL = ClassLoader.getSystemResource(resourcePath);
		try {
			ImageIcon icon = new ImageIcon(iconURL);
			iconLabel = new JLabel(icon);
			add(iconLabel);
		}
		catch (RuntimeException e) {
			// no usable icon resource: fall back to a text-only banner
			iconLabel = new JLabel(" " + text + " ");
			JPanel box = new JPanel();
			box.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			box.add(new JLabel(AppRuntime.getAppName()), c);
			box.add(new JLabel(strings[1]), c);
			box.add(iconLabel, c);
			box.add(new JLabel(strings[1]), c);
			box.add(new JLabel(strings[5]), c);
			add(box);
		}
	}
	
	/** paints the component */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if ((text != null) && (text.length() > 0)) {
			Font cf = g.getFont();
			Font f;
			if (Platform.isWindows() && AppRuntime.getEnvironmentInfo().contains(strings[3]))
				f = new Font(cf.getName(), Font.BOLD, 12);
			
			else
				f = new Font(cf.getName(), Font.BOLD, 10);
			
			FontMetrics fm = g.getFontMetrics(f);
			g.setFont(f);
			FontManager.applyTextAntialias((Graphics2D)g);
			int stringWidth = fm.stringWidth(text);
			int xOffset = stringWidth / 2;
			g.drawString(text, textX - xOffset, textY);
		}
	}
	

	
	/** encoded strings */
	private static final String[] strings;
	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0007';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (true) {
			int key = 60;
			pos++;
			String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\b';
					pos = -1;
					break;
				}
				key = 5;
				pos++;
				chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}
	
	/** converts a packed chunk to chars, masking single-character chunks */
	private static char[] toChars(String chunk) {
		char[] chars = chunk.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7c;
		}
		return chars;
	}
	
	/** decodes one packed string */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int salt;
			switch (i % 7) {
			case 0:
				salt = 91;
				break;
			case 1:
				salt = 15;
				break;
			case 2:
				salt = 90;
				break;
			case 3:
				salt = 112;
				break;
			case 4:
				salt = 89;
				break;
			case 5:
				salt = 22;
				break;
			default:
				salt = 124;
				break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ salt));
		}
		return new String(chars).intern();
	}
	

}
