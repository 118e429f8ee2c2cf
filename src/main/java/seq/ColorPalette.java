package seq;

import java.awt.Color;

/**
 * Chooses background and foreground colors from the selected color scheme and
 * the current ThemeSettings. The primary and secondary flags tell whether the
 * last computation applied one of the corresponding flag values.
 */
public class ColorPalette {

  private static boolean primaryFlag = false;
  private static boolean secondaryFlag = false;
  private static Color[] lastColors;

  private final static Color mediumGray = new Color(160, 160, 160);
  private final static Color dimGray = new Color(110, 110, 100);
  private final static Color darkGray = new Color(60, 60, 60);
  private final static Color lightGray = new Color(230, 230, 230);

  private final static Color[] darkPalette = { new Color(0xF3, 0x0, 0x85), new Color(0xF3, 0, 0x85),
      new Color(0xF3, 0x0, 0x85), new Color(0xF3, 0x0, 0x85),
      new Color(0xF3, 0x0, 0x85), // group 0 colors
      new Color(21, 168, 233), new Color(21, 168, 233), new Color(21, 168, 233), // group
      // 1
      // colors
      new Color(0x0, 0x0, 0x0), new Color(0, 0, 0), new Color(0, 0, 0),
      new Color(0, 0, 0), // group 2 colors
      new Color(221, 18, 15), // group 3 colors
      new Color(0, 101, 17), new Color(0, 101, 17), new Color(0, 101, 17),
      new Color(0, 101, 17), // group 4 colors
      new Color(28, 00, 211), new Color(28, 00, 211), new Color(28, 00, 211), // group
                                                                              // 5
                                                                              // colors
      new Color(255, 0, 0) }; // group 6 colors

  private final static Color[] lightPalette = { new Color(173, 0x0, 103), new Color(193, 0, 113),
      new Color(213, 0x0, 123), new Color(233, 0x0, 133),
      new Color(253, 0x0, 143), // group 0 colors
      new Color(21, 158, 223), new Color(21, 168, 233),
      new Color(21, 178, 243), // group 1
      // colors
      new Color(0x0, 0x0, 0x0), new Color(40, 40, 40), new Color(60, 60, 55),
      new Color(50, 80, 80), // group 2 colors
      new Color(221, 18, 15), // group 3 colors
      new Color(0, 101, 17), new Color(0, 121, 17), new Color(0, 161, 17),
      new Color(0, 141, 17), // group 4 colors
      new Color(28, 00, 191), new Color(28, 00, 211), new Color(28, 00, 231), // group
                                                                              // 5
                                                                              // colors
      new Color(255, 0, 0) }; // group 6 colors

  private static ColorTable darkScheme;

  private static ColorTable lightScheme;

  private static ColorTable[] schemes;

  static {
    // the scheme strings are stored as length-prefixed encoded chunks
    final String[] schemeStrings = new String[3];
    int count = 0;
    final String encoded = "";
    final int length = encoded.length();
    char chunkLength = 'O';
    int pos = -1;
    java.util.Arrays.fill(schemeStrings, "");
    while (length > 0) {
      pos++;
      schemeStrings[count++] = decryptString(84, stringToChars(encoded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }

    darkScheme = new ColorTable(schemeStrings[2], darkPalette, schemeStrings[0], null);
    lightScheme = new ColorTable(schemeStrings[1], lightPalette, schemeStrings[0], null);
    schemes = new ColorTable[] { lightScheme, darkScheme };
  }

  public static boolean getPrimaryFlag() {
    return primaryFlag;
  }

  public static boolean getSecondaryFlag() {
    return secondaryFlag;
  }

  /**
   * Get the list of available names of color schemes.
   *
   * @return an array of names.
   */
  public static String[] getSchemeNames() {
    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    final String[] result = new String[schemes.length];

    for (int i = 0; i < result.length; i++) {
      if (lBrkRetVals == null) {
        return result;
      }

      result[i] = ColorTable.getName(schemes[i]);
    }

    return result;
  }

  /**
   * Get the colors for the given key of the selected color scheme. Resets the
   * primaryFlag and the secondaryFlag.
   *
   * @param key
   *          the key of the color in the selected scheme
   * @param debugMode
   *          inverts the scheme color
   * @param showColors
   *          not used
   * @param offsetPrimary
   *          whether to apply the start page setting
   * @param dimPrimary
   *          whether to apply the page step setting
   * @param offsetSecondary
   *          whether to apply the sheet count setting
   * @param ignoreConfig
   *          uses fixed gray colors instead of the scheme color
   * @return the scheme color at index 0 and the text color at index 1
   */
  public static Color[] computeColors(final String key, final boolean debugMode,
      final boolean showColors, final boolean offsetPrimary, final boolean dimPrimary,
      final boolean offsetSecondary, final boolean ignoreConfig) {
    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    primaryFlag = false;
    secondaryFlag = false;
    final Color[] result = new Color[2];

    final ColorTable table = findSelectedScheme();

    Color background = Color.black;
    Color foreground = ColorTable.lookupColor(table, key);

    colorChoice: {
      if (ignoreConfig) {
        if (debugMode) {
          foreground = Color.BLACK;
          background = Color.WHITE;

          if (lBrkRetVals != null) {
            break colorChoice;
          }
        }

        foreground = lightGray;
        background = mediumGray;

        if (lBrkRetVals != null) {
          break colorChoice;
        }
      }

      if (debugMode) {
        foreground = invertColor(foreground);
      }

      if (foreground.getGreen() + foreground.getRed() + foreground.getBlue() < 255) {
        background = Color.white;
      }
    }

    final ThemeSettings config = AppRuntime.getConfig();

    final Color miscColor = pickContrastColor(background, foreground);

    if (offsetPrimary) {
      background = applyFlag(config.getStartPage(), background, miscColor);
    }
    if (dimPrimary) {
      background = applyFlag(config.getPageStep(), background, miscColor);
    }
    if (offsetSecondary) {
      background = applyFlag(config.getSheetCount(), background, miscColor);
    }

    result[0] = foreground;
    result[1] = background;

    return result;
  }

  /**
   * Choose one contrasting color between the two given, like for lines, arrows,
   * etc.
   *
   * @param background
   *          the background color
   * @param foreground
   *          the foreground text color
   * @return one of the available colors
   */
  private static Color pickContrastColor(Color background, Color foreground) {
    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    Color miscColor = Color.red;

    if (!isFarFromBoth(miscColor, background, foreground)) {
      if (isFarFromBoth(Color.YELLOW, background, foreground)) {
        miscColor = Color.YELLOW;

        if (lBrkRetVals != null) {
          return miscColor;
        }
      }

      if (isFarFromBoth(Color.PINK, background, foreground)) {
        miscColor = Color.PINK;

        if (lBrkRetVals != null) {
          return miscColor;
        }
      }

      if (isFarFromBoth(Color.GREEN, background, foreground)) {
        miscColor = Color.GREEN;

        if (lBrkRetVals != null) {
          return miscColor;
        }
      }

      if (isFarFromBoth(Color.WHITE, background, foreground)) {
        miscColor = Color.WHITE;

        if (lBrkRetVals != null) {
          return miscColor;
        }
      }

      miscColor = Color.DARK_GRAY;
    }
    return miscColor;
  }

  /**
   * Check whether a color is distinguishable (not too similar) from two other
   * colors.
   *
   * @param first
   *          color to check
   * @param second
   *          color one to compare
   * @param third
   *          color two to compare
   * @return true if the color is not similar to either of the other colors
   */
  private static boolean isFarFromBoth(Color first, Color second, Color third) {
    return !isSimilarColor(first, second) && !isSimilarColor(first, third);
  }

  /**
   * Find the currently selected color scheme.
   */
  private static ColorTable findSelectedScheme() {
    final String current = AppRuntime.getConfig().getFooterValue();

    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    ColorTable tmpTable = schemes[0];
    for (int i = 0; i < schemes.length; i++) {
      if (current.equals(ColorTable.getName(schemes[i]))) {
        tmpTable = schemes[i];
      }

      if (lBrkRetVals == null) {
        break;
      }
    }
    return tmpTable;
  }

  /**
   * Invert the given color.
   */
  private static Color invertColor(Color src) {
    return new Color(255 - src.getRed(), 255 - src.getGreen(), 255 - src.getBlue());
  }

  /**
   * Get the background/foreground colors with all options switched off.
   *
   * @param type
   *          the type character
   * @param indentLevel
   *          the current level
   * @param config
   *          the configuration object to use
   * @return background/foreground color.
   */
  public static Color[] computeDefaultColors(char type, int indentLevel, ThemeSettings config) {
    return computeColorsDetailed(type, indentLevel, config, false, false, false, false, false, false,
        false);
  }

  /**
   * Get the background/foreground colors for the given parameters. Sets the
   * primaryFlag and the secondaryFlag.
   *
   * @param type
   *          the type character
   * @param level
   *          the current level
   * @param config
   *          the configuration object to use
   * @param global
   *          whether to use plain black and white colors
   * @param showNumbers
   *          whether to apply the end page setting
   * @param showSyntax
   *          whether to apply the start page setting
   * @param showColors
   *          whether to apply the page step setting
   * @param showErrors
   *          whether to apply the sheet count setting
   * @param switchColors
   *          whether to use lightened colors
   * @param showDebug
   *          whether to keep a white background for black text
   * @return the background color at index 0 and the foreground color at index 1
   */
  public static Color[] computeColorsDetailed(
      final char type,
      final int level,
      final ThemeSettings config,
      final boolean global,
      final boolean showNumbers,
      final boolean showSyntax,
      final boolean showColors,
      final boolean showErrors,
      final boolean switchColors,
      final boolean showDebug) {

    primaryFlag = false;

    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    secondaryFlag = false;
    final boolean whiteText = config.getTextColor().equals(Color.black);

    boolean onSymbol = false;
    boolean fromLevel = false;
    Color miscColor = Color.red;

    Color foreground = Color.black;
    Color background = Color.white;
    Color[] colors = new Color[2];
    boolean useMisc = false;
    final int lineLimit = config.getLineLimit();
    baseColors: {
      if (lineLimit == ThemeSettings.styleBold) {
        colors = computeGradient(level, global, switchColors, config);

        background = colors[0];
        foreground = colors[1];
        if (lBrkRetVals != null) {
          break baseColors;
        }
      }
      if (lineLimit == ThemeSettings.styleNone) {
        background = pickLevelColor(level, config);
        foreground = Color.black;
        if (lBrkRetVals != null) {
          break baseColors;
        }
      }
      fromLevel = true;
      onSymbol = true;
      if (config.getDebugMode()) {
        foreground = Color.black;
        background = pickTypeColor(type, config);
        useMisc = true;
        if (lBrkRetVals != null) {
          break baseColors;
        }
      }
      if (whiteText && !showDebug) {
        background = Color.black;

        if (lBrkRetVals == null) {
          background = Color.white;
        }
      } else {
        background = Color.white;
      }
      foreground = pickTypeColor(type, config);
    }

    if (global) {
      globalColors: {
        if (useMisc) {
          foreground = Color.black;
          background = Color.white;
          if (lBrkRetVals != null) {
            break globalColors;
          }
        }
        if (fromLevel && whiteText) {
          foreground = Color.black;
          background = Color.white;
          if (lBrkRetVals == null) {
            foreground = Color.white;
            background = Color.black;
          }
        } else {
          foreground = Color.white;
          background = Color.black;
        }
      }
    }

    if (showNumbers) {
      if (useMisc || lineLimit == ThemeSettings.styleBold
          || lineLimit == ThemeSettings.styleNone) {
        foreground = applyFlag(config.getEndPage(), foreground, miscColor);
        if (lBrkRetVals == null) {
          background = applyFlag(config.getEndPage(), background, miscColor);
        }
      } else {
        background = applyFlag(config.getEndPage(), background, miscColor);
      }
    }

    if (showSyntax) {
      if (useMisc || lineLimit == ThemeSettings.styleBold
          || lineLimit == ThemeSettings.styleNone) {
        foreground = applyFlag(config.getStartPage(), foreground, miscColor);
        if (lBrkRetVals == null) {
          background = applyFlag(config.getStartPage(), background, miscColor);
        }
      } else {
        background = applyFlag(config.getStartPage(), background, miscColor);
      }
    }

    if (showColors) {
      if (useMisc || lineLimit == ThemeSettings.styleBold
          || lineLimit == ThemeSettings.styleNone) {
        foreground = applyFlag(config.getPageStep(), foreground, miscColor);
        if (lBrkRetVals == null) {
          background = applyFlag(config.getPageStep(), background, miscColor);
        }
      } else {
        background = applyFlag(config.getPageStep(), background, miscColor);
      }
    }

    if (showErrors) {
      if (useMisc) {
        foreground = applyFlag(config.getSheetCount(), foreground, miscColor);
        if (lBrkRetVals == null) {
          background = applyFlag(config.getSheetCount(), background, miscColor);
        }
      } else {
        background = applyFlag(config.getSheetCount(), background, miscColor);
      }
    }

    if (switchColors && config.isSupported()) {
      foreground = lightenColor(foreground, config, true);
      if (!global) {
        if (fromLevel && !useMisc && whiteText && !showDebug) {
          background = dimGray;
          if (lBrkRetVals == null) {
            background = lightGray;
          }
        } else {
          background = lightGray;
        }
        onSymbol = false;
      }
    }

    if (onSymbol && isSimilarColor(background, foreground)) {
      foreground = chooseContrastColor(background, showNumbers);
    }

    colors[0] = background;
    colors[1] = foreground;

    return colors;
  }

  /**
   * Interpret a flag value: 2 replaces the color with the extra color, 1 sets
   * the primaryFlag and 3 sets the secondaryFlag.
   *
   * @param offset
   *          the flag value to interpret
   * @param background
   *          the current color
   * @param extra
   *          the replacement color
   * @return the resulting color
   */
  private static Color applyFlag(int offset, Color background, Color extra) {
    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    if (offset == 2) {
      return extra;
    }
    if (offset == 1) {
      primaryFlag = true;
      if (lBrkRetVals != null) {
        return background;
      }
    }
    if (offset == 3) {
      secondaryFlag = true;
    }
    return background;
  }

  /**
   * Lighten the provided color. Black and dark gray are replaced by light gray.
   *
   * @param color
   *          the color to be lightened
   * @param config
   *          the configuration object
   * @param useBlueTone
   *          allows a stronger lightening in debug mode
   * @return the lightened color, or light gray for black and dark gray
   */
  public static Color lightenColor(
      final Color color, final ThemeSettings config, final boolean useBlueTone) {

    final int blue = color.getBlue();

    final int green = color.getGreen();

    final int red = color.getRed();

    int lightFactor = 175;
    final int lowLimit = 130;
    final int highLimit = 253;

    if (config.getDebugMode() && useBlueTone) {
      lightFactor = 250;
    }

    if (color.equals(Color.black) || color.equals(Color.darkGray)) {
      return Color.lightGray;
    }

    final int avg = ( red + blue + green ) / 3;

    int newBlue = blue * lightFactor / 100 + avg;
    if (newBlue < lowLimit) {
      newBlue = lowLimit;
    }
    int newGreen = green * lightFactor / 100 + avg;
    if (newGreen < lowLimit) {
      newGreen = lowLimit;
    }
    int newRed = red * lightFactor / 100 + avg;
    if (newRed < lowLimit) {
      newRed = lowLimit;
    }
    if (newRed + newBlue + newGreen < 500) {
      newRed += 30;
      newGreen += 30;
      newBlue += 30;
    }

    if (newBlue > highLimit) {
      newBlue = highLimit;
    }
    if (newGreen > highLimit) {
      newGreen = highLimit;
    }
    if (newRed > highLimit) {
      newRed = highLimit;
    }
    return new Color(newRed, newGreen, newBlue);
  }

  public static Color pickLevelColor(int indentLevel, ThemeSettings config) {
    Color color;

    if (indentLevel < 0) {
      color = Color.white;
    } else if (indentLevel <= config.getHistorySize()) {
      color = config.getErrorColor();
    } else if (indentLevel < config.getUndoLimit()) {
      color = config.getWarningColor();
    } else {
      color = config.getInfoColor();
    }
    return color;
  }

  /**
   * Get the background and text colors for the given level: a gradient from the
   * configured link color towards white, or fixed colors if whiteText or global
   * is set.
   *
   * @param indentLevel
   *          the level
   * @param whiteText
   *          uses the configured back color as text color
   * @param global
   *          uses a gray background with white text
   * @param config
   *          the configuration object
   */
  public static Color[] computeGradient(int indentLevel, boolean whiteText,
      boolean global, ThemeSettings config) {
    Color foreground = Color.black;
    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    Color background = Color.white;
    lastColors = new Color[2];
    int curLevel = indentLevel;
    if (curLevel < 0) {
      curLevel = 0;
    }
    gradient: {
      try {
        if (whiteText) {
          foreground = Color.black;
          background = config.getBackColor();
          if (!( background.equals(Color.black) || background.equals(Color.darkGray)
              || background.equals(Color.gray) || background.equals(Color.blue) )) {
            break gradient;
          }
          foreground = Color.white;
          if (lBrkRetVals != null) {
            break gradient;
          }
        }
        if (global) {
          foreground = Color.white;
          background = new Color(180, 180, 180);
          if (lBrkRetVals != null) {
            break gradient;
          }
        }
        Color linkColor = config.getLinkColor();
        int red = linkColor.getRed();
        int green = linkColor.getGreen();
        int blue = linkColor.getBlue();
        double scale = config.getIndentLevel2();
        double deltaRed = 1.0 * ( 255 - red ) / scale;
        double deltaGreen = 1.0 * ( 255 - green ) / scale;
        double deltaBlue = 1.0 * ( 255 - blue ) / scale;
        red = (int) Math.min(255, red + curLevel * deltaRed);
        green = (int) Math.min(255, green + curLevel * deltaGreen);
        blue = (int) Math.min(255, blue + curLevel * deltaBlue);

        foreground = new Color(red, green, blue);
        background = Color.black;
      } catch (Exception e) {
        System.err.println(e);
        lastColors[0] = Color.white;
        lastColors[1] = Color.black;
      }
    }

    lastColors[0] = foreground;
    lastColors[1] = background;
    return lastColors;
  }

  /**
   * Retrieve the configured color for the given type character ('a', 'c', 'g'
   * or 't' in either case); other characters get the highlight color.
   *
   * @param type
   *          the type character
   * @param config
   *          the configuration object
   * @return the appropriate color
   */
  public static Color pickTypeColor(char type, ThemeSettings config) {

    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    Color color = config.getHighlightColor();
    if (type == 'a' || type == 'A') {
      color = config.getBackgroundColor();
      if (lBrkRetVals != null) {
        return color;
      }
    }
    if (type == 'c' || type == 'C') {
      color = config.getForegroundColor();
      if (lBrkRetVals != null) {
        return color;
      }
    }
    if (type == 'g' || type == 'G') {
      color = config.getSelectionColor();
      if (lBrkRetVals != null) {
        return color;
      }
    }
    if (type == 't' || type == 'T') {
      color = config.getCaretColor();
    }

    return color;
  }

  /**
   * Check if the colors are similar by examining their red, green and blue
   * components using a Taxicab distance lower than a set amount.
   *
   * @param color1
   *          the first color to compare
   * @param color2
   *          the second color to compare
   * @return true if similar or false otherwise
   */
  private static boolean isSimilarColor(final Color color1, final Color color2) {
    final int tooSimilarDistance = 200;

    final int distance = Math.abs(color1.getGreen() - color2.getGreen())
        + Math.abs(color1.getBlue() - color2.getBlue())
        + Math.abs(color1.getRed() - color2.getRed());
    return distance < tooSimilarDistance;
  }

  /**
   * Choose a color with high contrast to the given one and return it.
   *
   * @param background
   *          the color to contrast
   * @param nonDebugMode
   *          uses gray tones instead of black and white
   * @return a color in contrast with it
   */
  private static Color chooseContrastColor(Color background, boolean nonDebugMode) {
    final int brightThreshold = 150;

    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    Color miscColor;
    if (Math.max(Math.max(background.getRed(), background.getBlue()), background.getGreen()) >= brightThreshold) {
      miscColor = nonDebugMode ? darkGray : Color.black;

      if (lBrkRetVals != null) {
        return miscColor;
      }
    }

    miscColor = nonDebugMode ? mediumGray : Color.white;

    return miscColor;
  }

  /**
   * Get the background/foreground colors from the settings only. Resets the
   * primaryFlag and the secondaryFlag before applying the flag values.
   */
  public static Color[] computeColorsFromConfig(final ThemeSettings config,
      final boolean global, final boolean showNumbers, final boolean showSyntax,
      final boolean showColors, final boolean showErrors, final boolean switchColors) {
    Color foreground = Color.black;

    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    Color background = Color.white;
    Color miscColor = Color.lightGray;
    Color[] colors = new Color[2];
    boolean useMisc = false;

    primaryFlag = false;
    secondaryFlag = false;

    final int lineLimit = config.getLineLimit();

    if (global) {
      if (useMisc) {
        foreground = Color.black;
        background = Color.white;
        if (lBrkRetVals == null) {
          foreground = Color.white;
          background = Color.black;
        }
      } else {
        foreground = Color.white;
        background = Color.black;
      }
    }

    if (showNumbers) {
      if (useMisc || lineLimit == ThemeSettings.styleBold
          || lineLimit == ThemeSettings.styleNone) {
        applyFlag(config.getEndPage(), foreground, miscColor);
        if (lBrkRetVals == null) {
          applyFlag(config.getEndPage(), background, miscColor);
        }
      } else {
        applyFlag(config.getEndPage(), background, miscColor);
      }
    }

    if (showSyntax) {
      if (useMisc || lineLimit == ThemeSettings.styleBold
          || lineLimit == ThemeSettings.styleNone) {
        applyFlag(config.getStartPage(), foreground, miscColor);
        if (lBrkRetVals == null) {
          applyFlag(config.getStartPage(), background, miscColor);
        }
      } else {
        applyFlag(config.getStartPage(), background, miscColor);
      }
    }

    if (showColors) {
      if (useMisc || lineLimit == ThemeSettings.styleBold
          || lineLimit == ThemeSettings.styleNone) {
        applyFlag(config.getPageStep(), foreground, miscColor);
        if (lBrkRetVals == null) {
          applyFlag(config.getPageStep(), background, miscColor);
        }
      } else {
        applyFlag(config.getPageStep(), background, miscColor);
      }
    }

    if (showErrors) {
      if (useMisc) {
        applyFlag(config.getSheetCount(), foreground, miscColor);
        if (lBrkRetVals == null) {
          applyFlag(config.getSheetCount(), background, miscColor);
        }
      } else {
        applyFlag(config.getSheetCount(), background, miscColor);
      }
    }

    if (switchColors && config.isSupported()) {
      foreground = lightenColor(foreground, config, true);
    }

    colors[0] = background;
    colors[1] = foreground;

    return colors;
  }

  /**
   * Returns the given exception unchanged.
   */
  private static Exception passThrough(final Exception cause) {
    return cause;
  }

  /**
   * Converts a string to characters; a single character is XORed with 21.
   */
  private static char[] stringToChars(String value) {
    final char[] accum = value.toCharArray();

    if (accum.length == 1) {
      accum[0] ^= 21;
    }

    return accum;
  }

  /**
   * Decodes the characters in place with the given seed and returns the
   * interned string.
   */
  private static String decryptString(int startSeed, char[] accum) {
    String xfs1 = null;
    for (int i = 0, max = accum.length; i < max; i++) {
      accum[i] ^= ( startSeed ^ ( ( i % 7 ) == 0 ? 103
          : ( i % 7 ) == 1 ? 98
              : ( i % 7 ) == 2 ? 126
                  : ( i % 7 ) == 3 ? 93
                      : ( i % 7 ) == 4 ? 102
                          : ( i % 7 ) == 5 ? 71
                              : 21 ) );
    }

    xfs1 = new String(accum);

    return xfs1.intern();
  }
}
