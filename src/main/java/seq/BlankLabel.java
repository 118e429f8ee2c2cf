/*
 * An empty JLabel subclass with no members of its own.
 */
package seq;

import javax.swing.JLabel;

class BlankLabel extends JLabel {

}
