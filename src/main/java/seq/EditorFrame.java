package seq;

// The window that holds a settings panel: the panel brings it to the front after a message.
interface EditorFrame {
    void bringToFront();
}
