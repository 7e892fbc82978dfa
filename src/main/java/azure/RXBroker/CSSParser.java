/*
 * Splits a stylesheet string into a map from selector text to declaration text, reading it one
 * character at a time. Flags track quoting, whether the selector or the declaration block is being
 * read, and whether a number is in progress; each character goes to classDef or styleDef according
 * to inClassDef. Numbers ending in "px", or bare numbers ending at ";" outside plain-number
 * properties, are rewritten as points by multiplying by 72/172. At each "}" the trimmed pair is
 * stored and both buffers are cleared.
 */
package azure.RXBroker;

import java.util.HashMap;

public class CSSParser {
	public static HashMap<String, String>  getStyles(String inp)
	{
		HashMap<String, String> res = new HashMap<String, String>();
				
		int index;
		char curChar;
		StringBuilder classDef = new StringBuilder();
		StringBuilder styleDef = new StringBuilder();
		boolean inSingle = false, inDouble = false, inClassDef = true;
		boolean inNumber = false;
		boolean plainNumber = false;	// a property whose values are plain numbers, not pixels
		int nsPos = 0;
		for (index=0; index<inp.length(); index++)
		{
			curChar = inp.charAt(index);
			switch (curChar) {
				case '\'':
					inNumber = false;
					inSingle = !inSingle;
					break;
				case '"':
					inNumber = false;
					inDouble = !inDouble;
					break;
				case ':':
					if (!inClassDef && !inSingle && !inDouble) {
						inNumber = false;
						// The property name just before the colon decides this; "z-index: 5;"
						// keeps its 5, while "width: 10;" is converted at the semicolon.
						plainNumber = styleDef.toString().matches("(?s)(.*[;\\s])?(font-weight|line-height|opacity|z-index)\\s*");
					}
					break;
				case '%':
					if (!inClassDef && !inSingle && !inDouble && inNumber)
						inNumber = false;
					break;
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					// a number starts after a space or a sign, not inside a word or a colour (#12ab34)
					if (!inClassDef && !inSingle && !inDouble && !inNumber && (styleDef.length() == 0
							|| !Character.isLetterOrDigit(styleDef.charAt(styleDef.length()-1)) && styleDef.charAt(styleDef.length()-1) != '#')) {
						inNumber = true;
						nsPos = styleDef.length();						
					}					
					break;
				case 'x':
				case 'p':
					if (!inClassDef && !inSingle && !inDouble && inNumber && curChar == 'x') {
						String testStr = styleDef.substring(nsPos) + 'x';
						if (testStr.endsWith("px")) {
							// Example: for "12px", testStr is "12px" and f = 12 / 172 * 72, about
							// 5.02. styleDef still holds "12p", so the length cut removes those
							// three characters, and curChar becomes a space so the "x" is not
							// appended, giving about "5.02pt ".
							float f = Float.parseFloat(testStr.substring(0, testStr.length()-2));
							f /= 172; // Pixels per Inch
							f *= 72; // Points per Inch
							styleDef.setLength(styleDef.length()-testStr.length()+1);
							styleDef.append(Float.toString(f));
							styleDef.append("pt");
							curChar = ' ';
						}
						inNumber = false;
					}
					break;
				case ';':
					if (!inClassDef && !inSingle && !inDouble) {
						if (inNumber && !plainNumber) {
							String testStr = styleDef.substring(nsPos);
							// The number text holds only digits and dots, so something like
							// "1.2.3" makes parseFloat throw NumberFormatException out of
							// getStyles.
							float f = Float.parseFloat(testStr.substring(0, testStr.length()));
							f /= 172; // Pixels per Inch
							f *= 72; // Points per Inch
							styleDef.setLength(styleDef.length()-testStr.length());
							styleDef.append(Float.toString(f));
							styleDef.append("pt");
							inNumber = false;
						}
					}
					break;
				case ',':
				case '{':
					if (!inSingle && !inDouble) {
						inClassDef = false;						
						// Outside quotes, a comma or opening brace ends the selector text and is
						// itself replaced by a space.
						curChar = ' ';
						inNumber = false;
					}
					break;
				case '}':
					if (!inSingle && !inDouble) {
						inClassDef = true;
						// A selector seen again replaces its earlier entry in the map.
						res.put(classDef.toString().trim(), px2pt (styleDef.toString().trim()));
						classDef.setLength(0);
						styleDef.setLength(0);
						curChar = ' ';
						inNumber = false;
					}
					break;
				case '\t':
				case '\r':
				case '\n':
					inNumber = false;
					// Tabs and line breaks are stored as spaces and end any number.
					curChar = ' ';
					break;
				default:
					// a letter or a sign ends a number, a decimal point does not
					if (curChar != '.')
						inNumber = false;
					break;
			}
			if (inClassDef)
				classDef.append(curChar);
			else
				styleDef.append(curChar);
		}
		// Text after the last closing brace is never stored.
		return res;
	}

	// Currently returns the style text unchanged.
	public static String px2pt (String inp) {
		return inp;
	}	
	
}
