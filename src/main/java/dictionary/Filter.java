package dictionary;

import java.util.Arrays;

/**
 * The letters a word must have at given places, ' ' standing for any letter. Equal filters are
 * the keys of the filtered dictionaries in {@link DicManager}.
 */
public class Filter {

	/** One char per letter of the word; ' ' matches any letter. */
	public char[] chars;

	public Filter(int length) {
		chars = new char[length];
	}

	/**
	 * Copies the chars, so the copy does not change with the original.
	 */
	public Filter(Filter other) {
		chars = other.chars.clone();
	}

	/**
	 * @param word
	 *            a word as long as the filter
	 * @return true if the word must be left out, i.e. it differs from a non-blank char
	 */
	public boolean filter(String word) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] != ' ' && chars[i] != word.charAt(i)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Filter && Arrays.equals(chars, ((Filter) obj).chars);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(chars);
	}
}
