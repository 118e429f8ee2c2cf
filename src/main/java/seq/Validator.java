package seq;

import java.awt.GraphicsEnvironment;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/** Checks the text of the option fields against their bounds. */
final class Validator {
    private Validator() {
    }

    static boolean check(String format, String text, int min, int max, boolean report) {
        boolean valid;
        try {
            int v = Integer.parseInt(text);
            valid = v >= min && v <= max;
        } catch (NumberFormatException e) {
            valid = false;
        }
        return result(valid, format, Integer.valueOf(min), Integer.valueOf(max), report);
    }

    static boolean check(String format, String text, float min, float max, boolean report) {
        boolean valid;
        try {
            float v = Float.parseFloat(text);
            valid = v >= min && v <= max;
        } catch (NumberFormatException e) {
            valid = false;
        }
        return result(valid, format, Float.valueOf(min), Float.valueOf(max), report);
    }

    static boolean check(String format, String text, TimeCode min, TimeCode max, boolean report) {
        TimeCode t = new TimeCode(text);
        boolean valid = t.isValid() && t.getSeconds() >= min.getSeconds() && t.getSeconds() <= max.getSeconds();
        return result(valid, format, min.getText(), max.getText(), report);
    }

    /** A whole number between min and max. */
    static boolean isValid(String format, String text, int min, int max, boolean report) {
        return check(format, text == null ? "" : text, min, max, report);
    }

    /** Text that holds something besides blanks. */
    static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** The trimmed choice, or a CauseException of the field when it is blank. */
    static String validate(String value, int flags, FocusAware source, String format, String field)
            throws CauseException {
        if (!isValid(value)) {
            report(format, field, null, true);
            throw new CauseException(source);
        }
        return value.trim();
    }

    private static boolean result(boolean valid, String format, Object min, Object max, boolean report) {
        if (!valid) {
            report(format, min, max, report);
        }
        return valid;
    }

    private static void report(String format, Object a, Object b, boolean report) {
        if (report && format != null && format.length() > 0 && !GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(null, MessageFormat.format(format, a, b));
        }
    }
}
