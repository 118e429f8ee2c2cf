/*
 * Opens JDBC connections and closes JDBC resources. getConnection picks the route from the given
 * class: with no class name, DriverLookup loads a driver by URL prefix; a Driver class goes
 * through DriverManager; a naming Context class is instantiated, and the URL is looked up as a
 * DataSource. connect and getConnection share the propertyKeys table, which the static initializer
 * fills when the class loads.
 */
package org;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class JdbcUtil {
    /**
     * Index 1 is the key for the user name, index 0 for the password, and index 2 is used by
     * normalizeUrl.
     */
    private static final String[] propertyKeys = new String[3];

    /**
     * Null is allowed and a SQLException from close is dropped, so cleanup code can call this
     * without its own try block.
     */
    public static void closeQuietly(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException unused) {
            }
        }
    }

    public static void closeQuietly(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException unused) {
            }
        }
    }

    public static void closeQuietly(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException unused) {
            }
        }
    }

    public static Connection connect(String driverClassName, String url, String user, String password) throws SQLException {
        Properties properties = new Properties();
        if (user != null) {
            // getConnection reads the user back under the same index on the naming Context route.
            properties.setProperty(propertyKeys[1], user);
        }
        if (password != null) {
            properties.setProperty(propertyKeys[0], password);
        }
        return getConnection(driverClassName, url, properties);
    }

    public static String normalizeUrl(String str) {
        // Null and empty input is returned unchanged, so StringUtil.replace only sees non-empty
        // strings.
        return (str == null || str.length() == 0) ? str : StringUtil.replace(str, "", propertyKeys[2]);
    }

    public static Connection getConnection(String driverClassName, String url, Properties properties) throws SQLException {
        String[] flags = Registry.getFlags();

        // Without a driver class name, the driver is derived from the URL
        if (StringUtil.isEmpty(driverClassName)) {
            DriverLookup.loadDriver(url);
            // Only when Registry.getFlags() is null does this return right after loading;
            // otherwise control goes on to load driverClassName.
            if (flags == null) {
                return DriverManager.getConnection(url, properties);
            }
        }
        Class driverClass = ClassUtil.loadClass(driverClassName);
        if (Driver.class.isAssignableFrom(driverClass)) {
            return DriverManager.getConnection(url, properties);
        }
        if (Context.class.isAssignableFrom(driverClass)) {
            try {
                // The class needs a no-argument constructor, and the object bound under the URL
                // must be a DataSource or the cast fails.
                DataSource dataSource = (DataSource) ((Context) driverClass.newInstance()).lookup(url);
                String[] keys = propertyKeys;
                String user = properties.getProperty(keys[1]);
                String password = properties.getProperty(keys[0]);
                // Credentials are passed if either is non-empty; user "a" with no password calls
                // getConnection("a", null).
                return (!StringUtil.isEmpty(user) || !StringUtil.isEmpty(password)) ? dataSource.getConnection(user, password) : dataSource.getConnection();
            } catch (InstantiationException e) {
                // Checked reflection and naming errors are thrown as whatever ErrorReporter.wrap
                // returns.
                throw ErrorReporter.wrap(e);
            } catch (IllegalAccessException e2) {
                throw ErrorReporter.wrap(e2);
            } catch (NamingException e3) {
                throw ErrorReporter.wrap(e3);
            }
        } else {
            return DriverManager.getConnection(url, properties);
        }
    }

    // Decodes the property keys
    static {
        String digest = "";
        int length = digest.length();
        char chunkLength = 8;
        int index = 0;
        int pos = -1;
        // Slots the loop does not reach stay "" instead of null.
        java.util.Arrays.fill(propertyKeys, "");
        while (length > 0) {
            // Each chunk after the first is preceded by one char that gives its length; the first
            // chunk has length 8, and the +1 skips the length char.
            pos += 1;
            String chunk = digest.substring(pos, pos + chunkLength);
            char[] chunkChars = decodeChars(chunk);
            propertyKeys[index++] = decrypt('z', chunkChars);
            pos += chunkLength;

            if (pos >= length) { break; }

            chunkLength = digest.charAt(pos);
        }
    }

    private static char[] decodeChars(String digest) {
        char[] chars = digest.toCharArray();
        // Only single-char chunks get this extra XOR before decrypt.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '1');
        }
        return chars;
    }

    private static String decrypt(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 16;
                    break;
                case 4:
                    key = 111;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 49;
                    break;
            }
            // The key repeats every 7 chars; at i = 8, i % 7 = 1 gives key 67, and 'z' (122) ^ 67
            // = 57.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
