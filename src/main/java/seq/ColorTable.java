/*
 * Maps a base code to a display Color by finding it, in upper case, in the codes string and
 * returning the color at the matching position. Code outside this class creates instances through
 * the four-argument constructor and reads them through the static accessors.
 */
package seq;

import java.awt.Color;

class ColorTable {
  private String  name;
  private Color[] colors;
  private String  codes;

  private ColorTable(String name, Color colors[], String codes) {
    this.name   = name;
    this.colors = colors;
    this.codes  = codes;
  }

  // Lets ColorPalette reach the private constructor.
  ColorTable(String name, Color colors[], String codes, Object access) {
    this(name, colors, codes);
  }

  static String getName(ColorTable table) {
    return table.name;
  }

  static Color lookupColor(ColorTable table, String base) {
    return table.colorFor(base);
  }

  private Color colorFor(String base) {

    boolean fresh_instance = LayoutHelper.getHubs() != null;

    int index = codes.indexOf(base.toUpperCase());
    if(index >= 0) {
      // Each code takes four characters in codes, so a match at index 8 selects colors[2]. No
      // match, or a null LayoutHelper.getHubs(), gives lightGray.
      int m = index/4;
      Color color = colors[m];
      if(fresh_instance) return color;
    }
    Color color = Color.lightGray;
    return color;
  }


}
