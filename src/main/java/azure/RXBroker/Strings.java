package azure.RXBroker;

import java.util.Vector;

public class Strings {

    /**
     * Returns a string from which all characters from chars have been
     * removed. e.g. Strings.remove_characters("John Jerry Smith", " ") would
     * return "JohnJerrySmith"
     *
     *
     * @param string
     * @param chars
     * @return
     */
    public static String remove_characters(String string, String chars) {
        StringBuffer output = new StringBuffer();
        if (string != null && chars != null) {
            for (int i = 0; i < string.length(); i++) {
                if (chars.indexOf(string.charAt(i)) == -1) {
                    output.append(string.charAt(i));
                }
            }
        }
        return output.toString();
    }

    /**
     * remove trailing ,
     *
     * @param sb
     */
    public static void strip_last_comma(StringBuffer sb) {
        if (sb != null) {
            while (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                sb.setLength(sb.length() - 1);
            }
        }
    }

    /**
     * Removes a set of characters from the given string buffer in-place.
     *
     * @param string The string buffer to remove characters from.
     * @param chars A string of characters, then method removes from the string
     * buffer.
     */
    public static void remove_characters(StringBuffer string, String chars) {
        if (string != null && chars != null) {
            for (int i = 0; i < string.length(); i++) {
                if (chars.indexOf(string.charAt(i)) > -1) {
                    // Stepping i back makes the character that shifts into position i get checked
                    // too, so adjacent removable characters are all deleted.
                    string.deleteCharAt(i--);
                }
            }
        }
    }

    /**
     * Strip all white space characters from string (white space is defined as
     * any of [ \n\t] (spaces, linefeed or tab character)
     *
     * @param str
     * @return
     */
    public static String strip_whitespace(String str) {
        return Strings.remove_characters(str, " \n\t");
    }

    /**
     * Strips new lines, carriage returns and converts tabs to single space.
     *
     * @param str
     * @return
     */
    public static String strip_tabs_and_lines(String str) {
        return Strings.replace(Strings.remove_characters(str, "\n\r"), "\t", " ");
    }
    
    public static String strip_tabs_and_trim_lines(String str) {
        if (str != null) {
            String l = "\n\r";
            int i = 0;
            str = Strings.replace(str, "\t", " ");
            // The empty loop body only advances i past leading CR and LF characters. Spaces,
            // including converted tabs, are kept.
            for (i = 0;i < str.length() && l.indexOf(str.charAt(i)) != -1;i++);
            str = str.substring(i);
            for (i = str.length() - 1;i >= 0 && l.indexOf(str.charAt(i)) != -1;i--);
            str = str.substring(0,i+1);
        }
        return str;
    }

    /**
     * Convert encoded special characters back into ASCII.
     *
     * @param str
     * @return
     */
    public static String convert_special(String str) {
        // &amp; is decoded last so that "&amp;lt;" becomes "&lt;" rather than "<".
        return Strings.replace(Strings.replace(Strings.replace(
                Strings.replace(Strings.replace(Strings.replace(str, "&lt;", "<"), "&gt;", ">"), "&quot;", "\""), "&apos;", "'"), "&pound;", "\u00a3"), "&amp;", "&");
    }

    /**
     * counts how many times a given character appears in a string.
     *
     * @param str
     * @param c
     * @return
     */
    public static int count(String str, char c) {
        int n = 0;
        // str must not be null.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /**
     * Remove anything anything not an ascii printable character.
     *
     * @param str
     * @return
     */
    public static String clean(String str) {
        str = Strings.deLimit(str);
        StringBuffer tmp = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            // Characters above 127 give negative bytes and are dropped along with control codes
            // below 32.
            byte b = (byte) str.charAt(i);
            if (b >= 32 && b <= 127) {
                tmp.append((char) b);
            }
        }
        return tmp.toString();
    }

    /**
     * Lookup table from a character code to its escaped text. Only entries 0 to 255 are ever
     * indexed by deLimit.
     */
    private static String[] traxBuf = new String[512];

    static {
        for (int l = 0; l < 512; l++) {
            Strings.traxBuf[l] = "";
        }
        // Every code first maps to itself, and the lines below override the ones that need
        // escaping inside a quoted literal.
        for (int l = 255; l >= 0; l--) {
            Strings.traxBuf[l] = new Character((char) l).toString();
        }
        Strings.traxBuf['\0'] = " ";
        Strings.traxBuf['\''] = "\\'";
        Strings.traxBuf['"'] = "\\\"";
        Strings.traxBuf['\r'] = "\\n";
        Strings.traxBuf['\n'] = "\\n";
        Strings.traxBuf['<'] = "<";
        Strings.traxBuf['>'] = ">";
        Strings.traxBuf['\\'] = "\\\\";
    }

    /**
     * Similar to deLimitAndBreak - but strips / treats whitespace.
     *
     * @param str
     * @return
     */
    public static String wrapDeLimitAndBreak(String str) {
        int l = str.length();

        String cline = "";
        StringBuffer out = new StringBuffer();

        boolean haswhite = false;
        boolean hasblack = false;
        int lastpos = 0;

        for (int n = 0; n < l; n++) {
            switch (str.charAt(n)) {
                case '\0':
                case ' ':
                case '\t':
                    haswhite = true;
                    continue;
                case '\n':
                case '\r':
                    // A line holding only whitespace becomes a double break. A line with no
                    // characters at all becomes an empty string.
                    if (haswhite && !hasblack) {
                        cline = "<br><br>";
                    } else {
                        cline = Strings.deLimit(str.substring(lastpos, n));
                    }
                    lastpos = n + 1;
                    haswhite = false;
                    hasblack = false;
                    out.append(cline + " ");
                    break;
                default:
                    hasblack = true;
            }
        }
        // Text after the last line break is kept only if it holds a non-whitespace character.
        if (hasblack) {
            out.append(Strings.deLimit(str.substring(lastpos)) + " ");
        }
        return Strings.doBreak(out.toString());
    }

    public static String deLimit(String str) {
        int l = str.length();
        int n = 0;
        StringBuffer sb = new StringBuffer(l * 2);
        // On failure the position and input are printed, and whatever was escaped so far is
        // returned.
        try {
            for (; n < l; n++) {
                // The byte cast gives -128 to 127, and adding 256 maps it into 0 to 255. For
                // example, char 0xE9 becomes byte -23 and then index 233. Chars above 255 keep
                // only their low byte.
                int bv = (byte) str.charAt(n);
                if (bv < 0) {
                    bv += 256;
                }
                // CR and LF each map to the two-character escape \n, so skipping the CR of a CRLF
                // pair yields a single \n.
                if (bv == '\r' && n + 1 < l && str.charAt(n + 1) == '\n') {
                    continue; // a CRLF is one line break
                }
                sb.append(Strings.traxBuf[bv]);
            }

        } catch (Exception e) {
            System.out.println("deLimit!");
            System.out.println(e.getMessage());
            System.out.println(n);
            System.out.println(str);
        }
        return sb.toString();
    }

    /**
     *
     * @param str
     * @return Encoded string.
     */
    public static String deLimitAndBreak(String str) {
        return Strings.doBreak(Strings.deLimit(str));
    }

    /**
     * Does NOT escape
     *
     * @param str
     * @return
     */
    public static String doBreak(String str) {
        StringBuffer splitter = new StringBuffer(str);
        // The step is 1028 because each insert adds 4 characters. This keeps breaks about 1024
        // source characters apart.
        for (int n = 1024; n < splitter.length(); n += 1028) {
            int escapes = 0;
            // An odd run of backslashes just before n means n sits right after an unpaired escape,
            // so the split moves one place earlier.
            while (escapes < n && splitter.charAt(n - 1 - escapes) == '\\') {
                escapes++;
            }
            if (escapes % 2 == 1) {
                n--; // break before the escape, not inside it
            }
            splitter.insert(n, "\"+\n\"");
        }
        return splitter.toString();
    }

    public static String breakAndDelimit(String str, int len) {
        Vector<String> lineList = new Vector<String>();
        for (int n = 0; n < str.length(); n += len) {
            // Chunks are cut before escaping, so each quoted piece holds len source characters.
            // The last piece is not followed by +.
            lineList.add(str.substring(n, Math.min((n + len), str.length())));
        }

        StringBuffer splitter = new StringBuffer();
        for (int n = 0; n < lineList.size(); n++) {
            splitter.append("\"" + Strings.deLimit(lineList.get(n)) + "\"" + (n == lineList.size() - 1 ? "" : "+\n"));
        }
        return splitter.toString();
    }

    public static String linedText(String str, byte lb) {
        // Quotes are escaped first, so their added backslashes pass the printable check below.
        str = Strings.replace(Strings.replace(str, "\"", "\\\""), "'", "\\'");
        StringBuffer tmp = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            byte b = (byte) str.charAt(i);
            if (b == lb) {
                tmp.append("<br>");
            } else if (b >= 32 && b <= 127) {
                tmp.append((char) b);
            } else {
                System.out.println(b);
            }
        }
        return tmp.toString();
    }

    public static String lPad(String str, char pad, int len) {
        str = (str == null ? "" : str);
        // Pads one character at a time on the left. A string already at or above len is returned
        // unchanged, and null becomes all padding.
        for (; str.length() < len; str = "" + pad + str) {
        }
        return str;
    }

    /**
     * Replace all instances of strFind in str with strReplace, returning the
     * result as a new string, without modifying str.
     */
    public static String replace(String str, String strFind, String strReplace) {
        String returnStr = str;
        int start = returnStr.indexOf(strFind);
        while (start >= 0) {
            returnStr = returnStr.substring(0, start) + strReplace
                    + returnStr.substring(start + strFind.length(), returnStr.length());
            // Searching resumes after the inserted text, so a replacement that contains strFind is
            // not replaced again.
            start = returnStr.indexOf(strFind, start + strReplace.length());
        }

        return returnStr;
    }

    public static String strip_end_commas(String str) {
        if (str != null && str.length() > 0) {
            // At most one comma is removed from each end, unlike strip_last_comma, which removes
            // every trailing comma.
            if (str.startsWith(",")) {
                str = str.substring(1);
            }
            if (str.length() > 0 && str.charAt(str.length() - 1) == ',') {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    public static String trim(String str) {
        String whites = " \t\0\r\n";
        if (str != null) {
            while (str.length() > 0 && whites.indexOf(str.charAt(0)) != -1) {
                str = str.substring(1);
            }
            while (str.length() > 0 && whites.indexOf(str.charAt(str.length() - 1)) != -1) {
                str = str.substring(0, (str.length() - 1));
            }
        }
        return str;
    }

    /**
     * Removes all character in which from the end of sstr
     *
     * @param sstr Initial string.
     * @param which The string of character to strip from the end.
     * @return New string, with which stripped from the end.
     */
    public static String stripFromEnd(String sstr, String which) {
        if (sstr != null) {
            StringBuffer str = new StringBuffer(sstr);
            while (str.length() > 0 && which.indexOf(str.charAt(str.length() - 1)) > -1) {
                str.deleteCharAt(str.length() - 1);
            }
            return (str.toString());
        }
        return null;
    }
}
