/*
 * Keeps application settings in a PropertyStore inside a per-platform data directory, and stores
 * long and secret string values as hex text produced by SecretCodec. The constructor finds that
 * directory and creates it if absent, then opens the store. When the store holds no values, it
 * merges entries from a legacy store file and renames that file into place. The directory depends
 * on the platform, an environment variable, system properties, fixed candidate paths and
 * LicenseKey state. All literal text comes from the strings table that the static block builds
 * before the static path fields are set.
 */
package keyserver;

import java.io.File;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import seq.AppRuntime;
import seq.Platform;
import seq.PropertyStore;

public class EncryptedSettings {

    private PropertyStore store ;

    /**
     * Sentinel passed as the default to store.getString, so getSecretString can tell an absent key
     * from a stored one by equality.
     */
    private final String missingValue = strings[2];

    public EncryptedSettings ()
    {
        /* Create directory if none to hold app files */
        File f = new File( getDataDir());

        if (!f.exists()) {
            f.mkdirs();
        }
        // getDataDir is called again here; off Mac it runs findEnvDir afresh, so the environment
        // and properties are read a second time.
        store = new PropertyStore( storeName, getDataDir());
        // Migration runs only when the newly opened store has no values, so legacy data never
        // replaces an existing store.
        if (store .values().size()==0)
            migrateStore();
    }

    private void migrateStore()
    {
        /* copy the legacy store file data to the current store */

        String dataDir = getDataDir();
        // The legacy directory and name are both made by replacing the placeholder token in the
        // current directory and store name, so they follow whatever getDataDir resolved.
        String legacyStorePath = substitutePlaceholder( dataDir, strings[24] );
        String legacyStoreName = substitutePlaceholder( storeName, strings[32] );
        File newStoreFile = new File( dataDir, storeName);
        File legacyStoreFile = new File( legacyStorePath, legacyStoreName);

        if (!legacyStoreFile.exists()) {
            /* There is no legacy file to copy */
            AppRuntime.logLine( strings[18] );
            // Returning here leaves the new store empty, so the next construction tries migration
            // again.
            return;
        }
        AppRuntime.logLine( strings[26] );
        // Entries are copied into the in-memory store before the legacy file is renamed onto the
        // current store file name in dataDir; a rename failure that throws is only logged.
        mergeFrom(legacyStoreName, legacyStorePath);
        try {
            /* Rename legacy data file */
            legacyStoreFile.renameTo( newStoreFile );
        } catch (Throwable e) {
            AppRuntime.logException(strings[20],e);
        }
    }

    /** Read the data from the store file at storeName, storePath
     * and load it into this property store
     *
     * @param storeName
     * @param storePath
     */
    private void mergeFrom(String storeName, String storePath) {
        PropertyStore fromStore = new PropertyStore(storeName, storePath);
        // When LicenseKey.isUnchecked is true the loop stops after the first entry, so only one
        // key is copied; otherwise every legacy key is put into the store.
        boolean unlocked = LicenseKey.isUnchecked();
        Enumeration<Object> e = fromStore.keys();

        while (e.hasMoreElements()) {
            Object k = e.nextElement();
            Object v = fromStore.get(k) ;
            store.put(k,v );
            AppRuntime.logLine( strings[13]+k+ strings[0]+v + "" );
            /* only transfer one key */
            if (unlocked)
                break;
        }
    }

    private String substitutePlaceholder(String path, String pattern) {
        StringBuffer newPath = new StringBuffer(path) ;
        // Only the first occurrence of the token is replaced; if the token is absent, indexOf
        // gives -1 and replace throws StringIndexOutOfBoundsException, so callers depend on the
        // token being present.
        int locate = newPath.indexOf( strings[11] );
        newPath.replace( locate, locate+strings[11].length(), pattern);
        return new String( newPath );
    }

    public static final String storeName;
    private static final String storePath;
    private static final  String storeFileName;

    public boolean getBoolean(String k, boolean d)
    {
       return  store.getBoolean(k,d);
    }
    public void setBoolean(String k, boolean v)
    {
        store.setBoolean( k,v );
    }

    public String getString(String k, String d)
    {
        return  store.getString(k,d);
    }

    public int getInt(String k, int d)
    {
        return  store.getInt(k,d);
    }
    public void setInt(String k, int v)
    {
        store.setInt(k,v );
    }

    /**
     * The default is turned into a String array for the store, and the returned array is wrapped
     * in a new RangeList even when it is the default; d must not be null.
     */
    public RangeList getStringArray(String k, RangeList d) {
        String[] newD = d.toStringArray();
        String[] sa = store.getStringArray( k,newD );
        RangeList rl = new RangeList( sa );
        return rl;
    }

    public void setStringArray(String k, RangeList v) {
        String[] sa = v.toStringArray();
        store.setStringArray( k,sa );
    }

    public boolean isEmpty() {
        return store.isEmptyStore();
    }

    public String getDataDir()
    {
        String dir ;

        // Mac uses the fixed path built in the static block; other platforms resolve the path
        // through findEnvDir on each call.
        if (Platform.isMac()) {
            dir = storePath;
        } else {
            dir = findEnvDir();
        }
        return  dir;
    }
    private static String findEnvDir()
    {
        // The environment directory is returned only when it exists and LicenseKey.isChecked is
        // true; in every other case the default directory is used and the lookup is logged.
        boolean unlocked = LicenseKey.isChecked();

        String envVar = strings[25];
        String envDir = null ;
        String dir ;

        try {
            // If getenv throws, envDir stays null and the default directory is chosen.
            envDir = System.getenv(envVar);
        } catch (Throwable e) {
            AppRuntime.logException( strings[14] ,e);
        }

        if (envDir != null) {
            if (new File(envDir).exists()) {
                dir = envDir + File.separator + storeFileName;
                if (unlocked) return dir;
            }
        }
        dir = defaultDataDir();
        AppRuntime.logLine( strings[9] + envDir + strings[10]  );
        return dir ;
    }
    private static String defaultDataDir()
    {
        String dir ;

        String defaultDataFolder = AppRuntime.getAppName() + strings[33];

        boolean unlocked = LicenseKey.isChecked();

        String property = property( strings[21] );
        String lowerProperty = property == null ? "" : property.toLowerCase();
        // A match at index 0 counts as no match. The property's parent directory is used when the
        // first marker appears or the second does not, giving parent/strings[30]/storeFileName.
        boolean hasFirstMarker = lowerProperty.indexOf( strings[23] ) > 0 ;
        boolean hasSecondMarker =  lowerProperty.indexOf( strings[8] ) > 0 ;
        if (property != null && (hasFirstMarker || !hasSecondMarker)) {
            String path = new File( property ).getParent();
            dir = path + File.separator + strings[30] + File.separator + storeFileName;
            if (unlocked) return dir;
        }

        // Two fixed candidates are probed in order, and the first one that exists wins, but it is
        // returned only when unlocked.
        File path = new File(strings[22]);
        boolean fileFound = path.exists();
        if (!fileFound) {
            path = new File(strings[27]);
            fileFound = path.exists();
        }

        if (fileFound) {
            dir = path + File.separator + storeFileName;
            if (unlocked) return dir;
        }
        String baseDir = property( strings[15] );
        // Last fallback: the app folder under the directory named by another system property, or,
        // when that property is absent, resolved against the working directory.
        dir = baseDir == null ? new File( defaultDataFolder ).getAbsolutePath() : baseDir + File.separator + defaultDataFolder;
        return dir ;
    }

    // a hidden (empty) property name reads as an absent property
    private static String property(String key)
    {
        return key.length() == 0 ? null : System.getProperty( key );
    }

    /**
     * Longs go through the secret-string path, so they are stored encrypted like secrets.
     */
    public void setLong (String k, long v)
    {
        setSecretString( k, Long.toString( v ) );
    }

    public long getLong(String k, long d)
    {
        String sv = getSecretString( k, Long.toString( d ) );
        // An empty decoded string yields the default. For a missing key with d=42, getSecretString
        // returns "42" and parseLong gives 42. Other non-numeric text makes parseLong throw
        // NumberFormatException.
        if (sv.length()==0) return d;
        return Long.parseLong( sv );
    }

    public void setSecretString(String k, String v)
    {
        String hex = "";
        try {
            // 45 is the key argument, and getSecretString must pass the same value; if encryption
            // throws, hex stays empty and the empty string is stored.
            hex = SecretCodec .encryptHex( v, 45 );
        } catch (BadPaddingException e) {
            AppRuntime.logException(strings[4],e);
        } catch (IllegalBlockSizeException e) {
            AppRuntime.logException(strings[4],e);
        }

        AppRuntime.logLine( strings[28] + k +
                strings[16] + hex + "");

        store.setString( k,hex );
    }

    public String getSecretString(String k, String d)
    {
        String hex = store.getString( k,missingValue );
        if (hex.equals( missingValue )) {
            AppRuntime.logLine( strings[1]+k+ strings[5] );
            return d ;
        }
        // If decryption throws, s keeps the caller's default.
        String s = d;
        try {
            s =  SecretCodec.decryptHex( hex, 45 );
        } catch (BadPaddingException e) {
            AppRuntime.logException( strings[29], e);
        } catch (IllegalBlockSizeException e) {
            AppRuntime.logException( strings[29], e);
        }

        AppRuntime.logLine( strings[1] + k + strings[31] + hex + "");
        return s ;
    }

    /* Short chunks get their first char unmasked before decoding */
    private static char[] toCodeChars(String str) {
        char[] letterCode = str.toCharArray();
        // Only single-char chunks get this extra XOR with 0x1c; longer chunks reach decode
        // unchanged.
        if (letterCode.length == 1) {
            letterCode[0] ^= 0x1c;
        }
        return letterCode;
    }

    private static String decode(int code, char[] letterCode) {
        for (int slot = 0; letterCode.length > slot; slot++) {
            int mask;
            // The mask cycles through seven values by slot; for example, slot 8 gives 8%7=1, so
            // mask 51 is XORed with code and then with the char.
            switch (slot%7)
            {case 0: mask=24; break;
             case 1: mask=51; break;
             case 2: mask=82; break;
             case 3: mask=66; break;
             case 4: mask=80; break;
             case 5: mask=20; break;
             default: mask=28; break;
            }
            letterCode[slot] = (char)( letterCode[slot]^(mask ^code));
        }
        return new String(letterCode).intern();
    }

    private static final String[] strings;
    static {
        String[] strArr = new String[34];
        int count = 0;
        String str = "";
        int strLength = "".length();
        int chunkLength = '\016';
        int pos = -1;
        int code = 15;
        boolean secondBlock = false;

        /* Each chunk's length is stored in the char that follows the previous chunk */
        java.util.Arrays.fill(strArr, "");
        // Each pass decodes chunkLength chars starting just after pos, then reads the next chunk's
        // length from the char after the chunk. Starting at pos=-1 with length 14, chars 0 to 13
        // are decoded and char 14 holds the next length.
        while (strLength > 0) {
            pos++;
            String str2 = str.substring( pos, pos + chunkLength );
            strArr[count++] = decode( code, toCodeChars( str2 ) );
            if ((pos += chunkLength) < strLength) {
                chunkLength = str.charAt( pos );
                continue;
            }
            // When the first block's text runs out, the loop restarts on the second block with its
            // own start length and code; the end of the second block ends the loop.
            if (secondBlock) {
                break;
            }
            /* The second block is decoded with another key */
            str = "";
            strLength = "".length();
            chunkLength = '\021';
            pos = -1;
            code = 126;
            secondBlock = true;
        }
        strings = strArr;
        // The path fields are built only after strings is assigned, since they index into it.
        storePath = File.separator + strings[6] + File.separator + strings[12] + File.separator +
                AppRuntime.getAppName() + strings[33];
        storeFileName = strings[3] + File.separator + AppRuntime.getAppName();
        storeName = AppRuntime.getAppVersion() + strings[19];
    }
}
