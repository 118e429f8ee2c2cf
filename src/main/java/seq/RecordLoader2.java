package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

//! Loads tab-separated records and attaches them as tasks to matching items
public class RecordLoader2 {
	//! names that matched no item
	private HashSet unmatched;
	//! number of lines that could not be parsed
	private int skipped;

	public RecordLoader2() {

		unmatched = new HashSet();
		skipped = 0;
	}

	/*! import records from a file

	Reads each line of the given file and attaches the parsed record to the matching item.
	@param file the file to read
	@return the number of records attached
	@exception IOException if the file cannot be read
	*/
	public int loadFile(File file) throws IOException {

		BufferedReader thread = new BufferedReader(new FileReader(file));
		String line;
		int result = 0;
		while ((line = thread.readLine())!=null) {
			line = line.trim();
			if (!isBlankLine(line)) {
				try {
					result += parseLine(line);
				} catch (RuntimeException exc) {
					skipped += 1;
				}
			}
		}
		return result;
	}

	private int parseLine(String line) {

		StringTokenizer tabs = new StringTokenizer(line, "\t");
		String name = tabs.nextToken();
		Item item = FileChecker.getInstance().findItem(name);
		if (item==null) {
			item = App.getSession().findItem(name);
		}
		if (item==null) {
			unmatched.add(name);
			return 0;
		}
		Task task = ElementFactory.create(strings[7], item);
		item.getEvents().addItem(task);
		parseFields(task, tabs);
		return 1;
	}

	/**
	 *	Parses the remaining fields of a record into the task.
	 */
	private void parseFields(Task task, StringTokenizer tabs) {

		int count = tabs.countTokens();
		String matches = tabs.nextToken();
		String misMatches = tabs.nextToken();
		if (count>11) {
			tabs.nextToken();
			tabs.nextToken();
		}
		String seqName = tabs.nextToken();
		String refName = tabs.nextToken();
		String strand = tabs.nextToken();
		int start = Integer.parseInt(tabs.nextToken());
		int end = Integer.parseInt(tabs.nextToken());
		int seqSize = Integer.parseInt(tabs.nextToken());
		int refSize = Integer.parseInt(tabs.nextToken());
		String coverage = tabs.nextToken();
		tabs.nextToken();
		String flipped = "";
		if (end<start) {
			int temp = end;
			end = start;
			start = temp;
			flipped = strings[6];
		}
		task.setStart(start);
		task.setEnd(end);
		task.setText(
			misMatches+strings[11]+seqName+strings[1]+matches
				+strings[9]+seqSize+""+refSize+flipped+strings[2]+refName
				+strings[13]+strand+strings[4]+strings[14]+coverage+"" );
	}

	//determines if a line is to be skipped
	private boolean isBlankLine(String test) {

		if (test.length()<1||test.startsWith("")) {
			return true;
		}
		return false;
	}

	//determines if there are any errors
	public boolean hasErrors() {
		if (skipped>0||unmatched.size()>0) {
			return true;
		}
		return false;
	}

	public String getSummary() {

		String text = "";
		if (skipped>0) {
			text = skipped+strings[3];
			text += ((skipped>1)?"":"")+strings[12];
			if (unmatched.size()>0) {
				text += strings[16];
			} else {
				text += "";
			}
		}
		if (unmatched.size()>0) {
			text += unmatched.size()+strings[8];
			text += ((unmatched.size()>1)?"":"");
			text += describeUnmatched();
			text += strings[17];
		}
		return text;
	}

	//describes the unmatched names
	private String describeUnmatched() {

		String text = strings[15];
		Iterator it = unmatched.iterator();
		if (unmatched.size()==1) {
			text += it.next()+"";
		}
		else if (unmatched.size()==2) {
			text += it.next()+strings[10]+it.next()+"";
		}
		else {
			text += it.next()+strings[5]+(unmatched.size()-1)+strings[0];
		}
		return text+"";
	}

	//encoded constant strings
	private static final String[] strings;
	static {
		String[] temp = new String[18];
		int counter = 0;
		String string = "";
		int length = string.length();
		int chop = 5;
		int key = 36;
		boolean second = false;
		java.util.Arrays.fill(temp, "");
		for (int x = -1; length > 0;) {
			x += 1;
			String token = string.substring(x, x+chop);
			String decrypted = RecordLoader2.xorDecode(key, RecordLoader2.toXorChars(token));
			temp[counter++] = decrypted;
			if ((x += chop) >= length) {
				if (second) {
					break;
				}
				// continue with the second encoded block
				string = "";
				length = string.length();
				chop = 6;
				key = 89;
				second = true;
				x = -1;
			}
			else {
				chop = string.charAt(x);
			}
		}
		strings = temp;
	}
	private static char[] toXorChars(java.lang.String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (43 ^ chars[0]);
		}
		return chars;
	}
	private static String xorDecode(int key, char[] chars) {
		for (int length = chars
				.length, index = 0; length > index; index ++){
			int mask;
			switch (index % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 43;
			}
			int value = (int) chars[index];
			value = value ^ (key ^ mask);
			chars[index] = (char) value;
		}
		return new String(chars).intern();
	}
}
