/*
 * Keeps an ordered list of components for a SequenceEditor, which holds one registry each for row
 * buttons, name boxes and value boxes. RemoveRowAction relies on the three lists staying in the
 * same row order, so one index reaches all parts of a row.
 */
package seq;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class ComponentRegistry {
    private Vector components;
    final SequenceEditor editor;

    private ComponentRegistry(SequenceEditor sequenceEditor) {
        this.editor = sequenceEditor;
        // 10 is only the initial capacity; the Vector grows as rows are added.
        this.components = new Vector(10);
    }

    ComponentRegistry(SequenceEditor sequenceEditor, ConstructorMarker3 constructorMarker3) {
        this(sequenceEditor);
    }

    protected void addComponent(JComponent component) {
        this.components.add(component);
    }

    protected void removeComponent(JComponent component) {
        this.components.remove(component);
    }

    protected int size() {
        return this.components.size();
    }

    protected int indexOf(Object obj) {
        return this.components.indexOf(obj);
    }

    protected JComponent getComponent(int index) {
        // elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size()-1.
        return (JComponent) this.components.elementAt(index);
    }

    protected String getSelectedValue(int index) {
        // The component at index must be a JComboBox holding String items, or a ClassCastException
        // is thrown.
        return (String) ((JComboBox) getComponent(index)).getSelectedItem();
    }
}
