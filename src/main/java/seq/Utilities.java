package seq;

import java.awt.Image;
import javax.swing.ImageIcon;

// Image loading for the tables' sort icons.
class Utilities {
    // The image of that name on the class path, or null when there is none.
    static Image loadImageFromFile(String name) {
        ImageIcon icon = IconLoader.load(name);
        return icon == null ? null : icon.getImage();
    }
}
