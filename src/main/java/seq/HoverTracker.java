package seq;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

class HoverTracker extends MouseAdapter {

	final SettingsDialog owner;
	private Hashtable componentNames;
	private Component lastComponent;

	HoverTracker(SettingsDialog owner) {
		componentNames = new Hashtable();
		this.owner = owner;
	}

	protected void register(Component component, String str) {
		componentNames.put(component, str);
		component.addMouseListener(this);
	}

	public void mouseEntered(MouseEvent m) {
		updateHover(m);
	}

	public void mouseExited(MouseEvent e) {
		owner.onTabChanged();
	}

	public void mousePressed(MouseEvent e) {
		updateHover(e);
	}

	private void updateHover(MouseEvent e) {
		// Identificamos qué componente provocó el evento
		Component thisComponent = e.getComponent();
		// Registramos primero, para no mandar el mismo evento más de una vez
		if (thisComponent == lastComponent) {
			return; // Dos veces el mismo componente
		}
		String tabName = (String) componentNames.get(thisComponent);
		if (tabName != null) {
			// Es un componente que nos interesa, hay que servir
			owner.selectSection(tabName);
		}
		// Por último, actualizamos la contabilidad con el último componente
		lastComponent = thisComponent;
	}

	/**
	 * Cancela el control de duplicidad, de forma que el mismo argumento que se usó
	 * del último evento, puede volver a someterse a análisis. Parece como si el
	 * cursor se hubiera movido hasta afuera y luego hubiera reingresado en la
	 * misma pestaña.
	 */
	private void clearLast() {
		lastComponent = null;
	}

	static void resetTracker(HoverTracker hoverTracker) {
		hoverTracker.clearLast();
	}

}
