/*
 * Public mutable fields grouping a size string with word count and length figures.
 */
package util;

public class Stats {
    public String size;
    public int wordCount;
    public int maxLength;
    public double avgLength;
}
