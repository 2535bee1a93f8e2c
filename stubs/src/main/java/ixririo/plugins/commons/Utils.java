package ixririo.plugins.commons;

/** Stand-in for the maker's helpers: only the Russian numeral form. */
public class Utils {

	/** The number, a space and the word in the form that the number takes: 1 минуту, 3 минуты, 11 минут. */
	public static String numeralInCase(long n, String one, String few, String many) {
		long last = n % 10, lastTwo = n % 100;
		String word = lastTwo >= 11 && lastTwo <= 14 || last == 0 || last >= 5 ? many : last == 1 ? one : few;
		return n + " " + word;
	}
}
