package seq;

import java.util.StringTokenizer;

public class CommaTokenizer extends StringTokenizer {
    public CommaTokenizer(String s) {
        super(s, ",");
    };

    @Override
    public String nextToken() {
        try {
            return super.nextToken();
        } catch (Exception e)
        // return empty string when no token can be read
        {
            return "";
        }
    };

    // returns the rest of the string, without a leading comma
    public String remainder() {
        String retval = "";

        if (hasMoreTokens()) {
            retval = nextToken("");

            if (retval.startsWith(","))
                retval = retval.substring(",".length());
        }

        return retval;
    };
} // CommaTokenizer
