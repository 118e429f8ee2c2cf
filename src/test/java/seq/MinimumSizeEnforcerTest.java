package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class MinimumSizeEnforcerTest
{
	@Test
	void resizeBelowTheMinimumIsUndone()
	{
		JPanel window = new JPanel();
		MinimumSizeEnforcer enforcer = new MinimumSizeEnforcer(640, 550);
		window.setSize(300, 800);
		enforcer.componentResized(new ComponentEvent(window, ComponentEvent.COMPONENT_RESIZED));
		assertEquals(new Dimension(640, 800), window.getSize());

		window.setSize(700, 600);
		enforcer.componentResized(new ComponentEvent(window, ComponentEvent.COMPONENT_RESIZED));
		assertEquals(new Dimension(700, 600), window.getSize());
	}
}
