package seq;

import javax.swing.JFileChooser;

public class FileChooser extends JFileChooser {
  }

/* end of file */
