package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractMouseHandler extends keyserver.ClickDetector {

	private boolean active = false;
	protected boolean dragging = false;
	protected boolean selectableDown; // Almacena si el componente pulsado es seleccionable
	protected boolean draggableDown; // Almacena si el componente pulsado es arrastrable
	protected int pressX2 = -1;
	protected int pressY2 = -1;
	protected JPanel panel;
	private static boolean suppressed;

	private static final String[] messages2;

	static {
		setSuppressed(true);
	}

	public AbstractMouseHandler() {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void setActive(boolean value) {
		active = value;
	}

	public boolean isActive() {
		return active;
	}

	public void mouseClicked(MouseEvent m) {
		super.mouseClicked(m);
		if ((m.getComponent() instanceof JPanel) && (panel != null)) {
			LayoutHelper.refresh(panel);
		}
	}

	public void mousePressed(MouseEvent m) {
		AppRuntime.markStart();
		super.mousePressed(m);
		boolean oldSuppressed = AbstractMouseHandler.isSuppressed();
		// Solicitamos el foco al componente que originó el evento
		WorkspaceDesktop workspace = App.getWorkspace();
		m.getComponent().requestFocus();
		boolean oldSuppressed2 = oldSuppressed;
		setActive(false);
		boolean specialTrigger = m.isPopupTrigger();
		boolean shiftTrigger = m.isShiftDown();
		Component cmp0 = m.getComponent();
		selectableDown = isSelectable(cmp0);
		draggableDown = isDraggable(cmp0);
		pressX2 = m.getX();
		pressY2 = m.getY();
		if (shiftTrigger) {
			handleShiftPress(m);
			if (!oldSuppressed2) {
				ListenerHub.setDisabled(ListenerHub.isDisabled());
				handlePress(m, specialTrigger);
			}
		} else {
			handlePress(m, specialTrigger);
		}
		// El clic derecho debe mostrar el popup; según la plataforma el disparador
		// llega al oprimir o al liberar el botón, así que se atiende en ambos lados.
		if (specialTrigger) {
			showPopup(cmp0, m.getPoint(), selectableDown);
		}
	}

	public void mouseReleased(MouseEvent m) {
		AppRuntime.markStart();
		super.mouseReleased(m);
		Component component = m.getComponent();
		boolean specialTrigger = m.isPopupTrigger();
		if (isClicked()) {
			// Si la superclase confirma un clic, anularmos el arrastre
			dragging = false;
		}
		if (dragging) {
			handleDragEnd(m, component);
		}
		if (specialTrigger) {
			showPopup(component, m.getPoint(), isSelectable(component));
		}
		if ((component instanceof JPanel) && (panel != null)) {
			LayoutHelper.refresh(panel);
		}
		handleDoubleClick(m);
		pressX2 = -1;
		pressY2 = -1;
		dragging = false; // Siempre liberar esta variable
	}

	protected void handlePress(MouseEvent m, boolean specialTrigger) {
		// Sobrecargado
	}

	public void handleDoubleClick(MouseEvent m) {
		boolean leftSelect = m.getModifiers() == MouseEvent.BUTTON1_MASK;
		if ((m.getClickCount() == 2) && leftSelect) {
			DispatchOperation.getInstance().actionPerformed(null);
		}
	}

	protected void handleDragEnd(MouseEvent m, Component component) {
		// Sobrecargado
	}

	protected void handleShiftPress(MouseEvent m) {
		// Por defecto no se hace nada
	}

	protected void showPopup(Component component, Point pt, boolean onSelection) {
		// Sobrecargado
	}

	protected boolean isSelectable(Component componet) {
		return false;
	}

	protected boolean isDraggable(Component componet) {
		return false;
	}

	protected void updateToolTip(JComponent component, Item item, int rowIndex) {
		boolean suppressedNow = isSuppressed();
		EventList rowEvents = item == null ? null : item.getEvents().filterByFlag(rowIndex);
		if ((rowEvents == null) || (rowEvents.size() == 0)) {
			component.setToolTipText("");
			if (suppressedNow) {
				return;
			}
		}
		String tip = describe(rowEvents.getSpecial());
		component.setToolTipText(tip);
	}

	// Formatea de manera especial los mensajes para los tooltips
	private String describe(EventList desc) {
		String result = "";
		if (desc.size() > 0) {
			Task note = desc.first();
			String xCategory = note.getCategory();
			if (messages2[2].equals(xCategory)) {
				result = messages2[11];
			} else if (messages2[5].equals(note.getCategory())) {
				result = note.getText();
			} else {
				// Resto de las entidades sin formato específico
				result = formatHtml(messages2[14] + note.getText());
			}
		}
		return result;
	}

	protected String formatHtml(String unformatted) {
		ThemeSettings config = AppRuntime.getConfig();
		Color color4 = config.getBackgroundColor();
		String res1 = colorize(color4, messages2[9], unformatted);
		Color color3 = config.getForegroundColor();
		String res2 = colorize(color3, messages2[0], res1);
		Color color5 = config.getSelectionColor();
		String res3 = colorize(color5, messages2[3], res2);
		Color color6 = config.getCaretColor();
		String res4 = colorize(color6, messages2[12], res3);
		return messages2[8] + res4.replace("", messages2[10]) + messages2[4];
	}

	private String colorize(Color caretColor, String temp, String body) {
		StringBuilder builder = new StringBuilder();
		String color = builder.append(messages2[6]).append(caretColor.getRed()).append("").
				append(caretColor.getGreen()).append("").append(caretColor.getBlue()).append("").toString();
		return body.replace(temp, messages2[1] + color + messages2[7] + temp + messages2[13]);
	}


	public static void setSuppressed(boolean value) {
		suppressed = value;
	}

	public static boolean isSuppressed() {
		return suppressed;
	}

	public static boolean isUnsuppressed() {
		return !isSuppressed();
	}

	private static String decodeString(int k, char[] b) {
		for (int i = 0, n = b.length; i < n; ++i) {
			switch (i % 7) {
			case 0:
				b[i] = (char) (b[i] ^ (k ^ 52));
				break;
			case 1:
				b[i] = (char) (b[i] ^ (k ^ 73));
				break;
			case 2:
				b[i] = (char) (b[i] ^ (k ^ 46));
				break;
			case 3:
				b[i] = (char) (b[i] ^ (k ^ 19));
				break;
			case 4:
				b[i] = (char) (b[i] ^ (k ^ 79));
				break;
			case 5:
				b[i] = (char) (b[i] ^ (k ^ 95));
				break;
			default:
				b[i] = (char) (b[i] ^ (k ^ 116));
			}
		}
		return String.valueOf(b).intern();
	}

	private static char[] toFlippedChars(String str) {

		char[] array = str.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x74;
		}
		return array;
	}

	// tabla de mensajes: se descifra por trozos de dos bloques empaquetados,
	// cada trozo precedido por su longitud
	static {
		String[] data = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		java.util.Arrays.fill(data, "");
		decodeLoop: while (true) {
			int key = 59;
			pos++;
			String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
			int stage = -1;
			while (true) {
				String decoded = decodeString(key, toFlippedChars(chunk));
				switch (stage) {
				case 0:
					data[count++] = decoded;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					messages2 = data;
					break decodeLoop;
				default:
					data[count++] = decoded;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue decodeLoop;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0007';
					pos = -1;
					break;
				}
				key = 85;
				pos++;
				chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}

}
