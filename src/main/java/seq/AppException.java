/*
 * Abstract checked exception base that holds one string table shared by all subclasses. The static
 * initializer installs a four-slot array only if no table is set yet.
 */
package seq;

public abstract class AppException
extends Exception {
    private static String[] table;

    static {
        if (AppException.getTable() == null) {
            AppException.setTable(new String[4]);
        }
    }

    public AppException() {
    }

    public AppException(String string) {
        super(string);
    }

    public static void setTable(String[] stringArray) {
        table = stringArray;
    }

    public static String[] getTable() {
        return table;
    }
}
