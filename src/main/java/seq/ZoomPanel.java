/*
 * Lays out a minus button, a fixed-size slider and a plus button in a row. The buttons move the
 * slider one step at a time within its bounds. Callers set the range and value and read them back
 * through pass-through methods, and listen for changes through addChangeListener, which registers
 * on the slider itself.
 */
package seq;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;

public class ZoomPanel extends JPanel implements ActionListener {

    private JSlider slider;

    private JButton plusButton;
    private JButton minusButton;

    private int sliderSize = 24;
    /**
     * 22 pixels, two less than the slider height.
     */
    private int buttonSize = sliderSize-2;

    public ZoomPanel() {
        setLayout( new BoxLayout(this, BoxLayout.X_AXIS) );
        initSlider();

        minusButton = createButton("-");
        minusButton.addActionListener(this);
        add(minusButton);

        add(slider);

        plusButton = createButton("+");
        plusButton.addActionListener(this);
        add(plusButton);
    }

    private JButton createButton(String label) {

        JButton button = ComponentFactory.createButton(label,
                ' ',
                null);

        if (Platform.isMac()) {
            // The etched border is applied only on Mac with Java 5; every Mac button is fixed at
            // 22×22.
            if (Platform.isJava5()) {
                button.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );
            }

            Dimension size = new Dimension(buttonSize, buttonSize);
            button.setSize(size);
            button.setPreferredSize(size);
            button.setMaximumSize(size);
            button.setMinimumSize(size);
        }

        return button;
    }

    private void initSlider() {
        slider = new JSlider();
        // Setting the preferred, minimum and maximum sizes all to 240×24 keeps BoxLayout from
        // stretching or shrinking the slider.
        Dimension size = new Dimension(240, sliderSize);
        slider.setPreferredSize(size);
        slider.setSize(size);
        slider.setMinimumSize(size);
        slider.setMaximumSize(size);

        // Ticks at every unit with snapping, so a drag settles on whole steps that match the
        // buttons.
        slider.setMajorTickSpacing(1);
        slider.setPaintTicks(true);
        slider.setSnapToTicks(true);
    }

    public void addChangeListener(ChangeListener listener) {
        slider.addChangeListener(listener);
    }

    public int getMaximum() {
        return slider.getMaximum();
    }

    public int getValue() {
        return slider.getValue();
    }

    public int getExtent() {
        return slider.getExtent();
    }

    // Back to the lowest level, where the whole range fits.
    public void zoomToFit() {
        // Setting the minimum value also notifies any change listeners.
        slider.setValue(slider.getMinimum());
    }

    public void setMinimum(int minimum) {
        slider.setMinimum(minimum);
    }

    public void setMaximum(int maximum) {
        slider.setMaximum(maximum);
    }

    public void setValue(int value) {
        slider.setValue(value);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == plusButton) {
            increment();

        } if (source == minusButton) {
            decrement();
        }
    }

    public void increment() {
        int value = slider.getValue();
        // The bound check makes clicks at the maximum do nothing; for example, a value of 9 with
        // maximum 10 becomes 10, and further clicks are ignored.
        if (value < slider.getMaximum())
            slider.setValue(value+1);
    }

    public void decrement() {
        int value = slider.getValue();
        // Stops at the minimum in the same way as increment.
        if (value > slider.getMinimum())
            slider.setValue(value-1);
    }
}
