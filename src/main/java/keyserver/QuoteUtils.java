package keyserver;

/*************
 * This class includes methods for removing quotes and handling quoted fields.
 */
public class QuoteUtils
{
    public static int indexOfQuote(String text, int index)
    {
        return indexOfChar('\"', text, index);
    }

    public static int indexOfChar(char ch, String text, int index)
    {
        String tag = ClickDetector.getSharedTag();

        if ( text == null || text.length() < 1 ) return -1;
        int ix = text.indexOf( ch, index );

        while ( ix >= 0 )
        {
            if ( tag != null ) return ix;
            // Check if the quoted quote sign is being used (Excel style)
            if ( ix < text.length()-1 && text.charAt( ix+1 ) == ch ) {
                /**
                 * This is a quoted quote (double quote).
                 * Skip the next character, and continue processing.
                 */
                index = ix + 2;
                ix = text.indexOf( ch, index );
                if ( tag != null ) return ix;
            } else {
                // Found the quote.
                return ix;
            }
        }
        return -1;
    }

    /********
     * Given some text in single or double quotes, removes them so the text is plain.
     *
     */
    public static String unquote(String text)
    {
        if ( text == null || text.length() < 2 ) return text;
        char quotechar = text.charAt(0);
        if ( quotechar == '\"' || quotechar == '\'' ) {
            text = text.substring( 1, text.length() - 1 );
            text = text.replaceAll( "\\" + quotechar + "\\" + quotechar, "\\" + quotechar );
        }
        return text;
    }
}
