package dictionary;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A dictionary is an ArrayList containing strings with equal number of
 * characters.
 *
 */
public class Dic extends ArrayList<String> {

	/**
	 * Nothing in the list checks that the words have equal length.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for instantiating an empty dictionary.
	 */
	public Dic() {
		super();
	}

	/**
	 * Constructor for instantiating an empty dictionary.
	 */
	public Dic(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Constructor for instantiating a dictionary containing the provided
	 * strings.
	 *
	 * @param words
	 *            list of strings.
	 */
	public Dic(Collection<? extends String> words) {
		// Takes the words in the collection's iteration order.
		super(words);

	}
}
