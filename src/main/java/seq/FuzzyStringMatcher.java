package seq;

/**
 * compares strings supporting ambiguity codes and mismatches
 */

public class FuzzyStringMatcher
{
private static boolean[][] compatibility;
private boolean _match5Forward;

private final static String[] labels;

static
{
	// entries are packed as length-prefixed runs in two blocks,
	// each block decoded with its own key
	String[] values = new String[12];
	int count = 0;
	String packed = "";
	int length = "".length();
	char size = '\u0002';
	int key = 58;
	boolean lastBlock = false;
	int pos = -1;
	java.util.Arrays.fill(values, "");
	while(length > 0)
	{
		pos++;
		values[count++] = decode(key, toChars(packed.substring(pos, pos + size)));
		if((pos += size) < length)
			size = packed.charAt(pos);
		else if(!lastBlock)
		{
			packed = "";
			length = "".length();
			size = '\u0006';
			key = 121;
			lastBlock = true;
			pos = -1;
		}
		else
			break;
	}
	labels = values;
}

public FuzzyStringMatcher()
{
    if(compatibility==null)
        initTable();
}

/**
 * returns absolute match position else -1
 */
public int findMatch(String p_subject, String p_pattern, int p_from,
						boolean p_eachDirection, int p_maxMismatch)
{
    int forward = scanAt(p_pattern, p_subject, p_from, p_maxMismatch);
    if(p_eachDirection)
    {
        int reverse = scanAt(
            DnaUtils.reverseComplement(p_pattern),
            p_subject, p_from, p_maxMismatch);
        if(reverse >= 0 && (forward < 0 || reverse < forward))
        {
            _match5Forward = false;
            return reverse;
        }
        else
        {
            _match5Forward = true;
            return forward;
        }
    }
    else
    {
        _match5Forward = true;
        return forward;
    }
}

private int scanAt(String p_pattern, String p_subject, int p_from,
                   int p_maxMismatch)
{
    byte[] pattern = p_pattern.getBytes();
    byte[] subject = p_subject.getBytes();
    int limit = subject.length - pattern.length;
	for(int pos = p_from;(pos <= limit);pos++)
	{
		int mismatch = 0;
		for(int i = 0;(mismatch <= p_maxMismatch && i < pattern.length);i++)
		{
			byte a = pattern[i];
			byte b = subject[pos + i];
			if(!compatibility[a & 0xff][b & 0xff])
				mismatch++;
		}
		if(mismatch <= p_maxMismatch)
			return pos;
	}
    return -1;
}

private void initTable()
{
	compatibility = new boolean [256][256];
	for(int i = 0;(i < 256);i++)
	{
		for(int j = 0;(j < 256);j++)
			compatibility[i][j] = false;
		compatibility[i][i] = true;      // identical bytes match
	}
	
	// make both cases of each listed character compatible
	
	String bases = labels[3];
	for(int i = 0;(i < bases.length());i++)
	{
		char base = bases.charAt(i);
		byte upper = (byte)Character.toUpperCase(base);
		byte lower = (byte)Character.toLowerCase(base);
		compatibility[upper][lower] = true;
		compatibility[lower][upper] = true;
	}
	addDefaultGroups();
}

private void addDefaultGroups()
{
	addGroup('M', labels[9]);
	addGroup('R', labels[4]);
	addGroup('W', labels[5]);
	addGroup('S', labels[0]);
	addGroup('Y', labels[8]);
	addGroup('K', labels[11]);
	addGroup('V', labels[6]);
	addGroup('H', labels[2]);
	addGroup('D', labels[10]);
	addGroup('B', labels[7]);
	addGroup('N', labels[1]);
}

private void addGroup(char p_degen, String p_bases)
{
	byte degenUpper = (byte)Character.toUpperCase(p_degen);
	byte degenLower = (byte)Character.toLowerCase(p_degen);
	for(int j = 0;(j < p_bases.length());j++)
	{
		char base = p_bases.charAt(j);
		// force degenerates to be compatible with own cases and bases
		byte upperBase = (byte)Character.toUpperCase(base);
		byte lowerBase = (byte)Character.toLowerCase(base);
		compatibility[degenUpper][degenLower] = true;
		compatibility[degenLower][degenUpper] = true;
		compatibility[degenUpper][upperBase] = true;
		compatibility[degenLower][upperBase] = true;
		compatibility[degenUpper][lowerBase] = true;
		compatibility[degenLower][lowerBase] = true;
		compatibility[upperBase][degenUpper] = true;
		compatibility[upperBase][degenLower] = true;
		compatibility[lowerBase][degenUpper] = true;
		compatibility[lowerBase][degenLower] = true;
	}
}

/**
 * indicates if match was found in forward orientation
 */
public boolean isLastMatchForward()
{
    return _match5Forward;
}

private static String decode(int key, char[] ciphertext)
{
        char[] plaintext = new char[ciphertext.length];
        for(int i=0; i < ciphertext.length; i++)
                plaintext[i] = (char)(((int)ciphertext[i]) ^ (key ^ (i%7==0 ? 0x68 : (i%7==1 ? 0x42 : (i%7==2 ? 0x03 : (i%7==3 ? 0x49 : (i%7==4 ? 0x2f : (i%7==5 ? 0x72 : 0x4a)))))) ));
        return new String(plaintext).intern();
}

private static char[] toChars(String s)
{
        char[] cs = s.toCharArray();
        if(cs.length == 1)
                cs[0] ^= 0x4A;
        return cs;
}

}
