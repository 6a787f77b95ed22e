package ir.dalnobex;

/**
 * Shapes Persian text for displays that do not join Arabic letters: each letter becomes its
 * isolated, final, initial or medial presentation form by whether its neighbours join it. The text
 * stays in logical order.
 */
public final class TextConverter {
	/** The letters that are shaped, and the isolated presentation form of each. */
	private static final String LETTERS = "\u0621\u0622\u0623\u0624\u0625\u0626\u0627\u0628\u0629\u062A\u062B\u062C\u062D\u062E\u062F\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u0649\u064A\u067E\u0686\u0698\u06A9\u06AF\u06CC";
	/**
	 * Must keep the same length and order as LETTERS: index i here is the isolated form of LETTERS
	 * index i.
	 */
	private static final String ISOLATED = "\uFE80\uFE81\uFE83\uFE85\uFE87\uFE89\uFE8D\uFE8F\uFE93\uFE95\uFE99\uFE9D\uFEA1\uFEA5\uFEA9\uFEAB\uFEAD\uFEAF\uFEB1\uFEB5\uFEB9\uFEBD\uFEC1\uFEC5\uFEC9\uFECD\uFED1\uFED5\uFED9\uFEDD\uFEE1\uFEE5\uFEE9\uFEED\uFEEF\uFEF1\uFB56\uFB7A\uFB8A\uFB8E\uFB92\uFBFC";
	/** Letters that join only the letter before them; hamza joins neither side. */
	private static final String RIGHT_JOINING = "\u0622\u0623\u0624\u0625\u0627\u0629\u062F\u0630\u0631\u0632\u0648\u0649\u0698";
	private static final char HAMZA = '\u0621';
	private static final char LAM = '\u0644';
	/** Alef forms that follow lam in a ligature, and the isolated form of each ligature. */
	private static final String LAM_ALEF = "\u0622\u0623\u0625\u0627";
	private static final String LAM_ALEF_ISOLATED = "\uFEF5\uFEF7\uFEF9\uFEFB";

	private static boolean isLetter(char c) {
		return LETTERS.indexOf(c) >= 0;
	}

	/** Whether the letter joins the one after it. */
	private static boolean joinsNext(char c) {
		// Hamza is in LETTERS but not in RIGHT_JOINING, so it is excluded here on its own.
		return isLetter(c) && c != HAMZA && RIGHT_JOINING.indexOf(c) < 0;
	}

	public static CharSequence convert(CharSequence text) {
		StringBuilder shaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!isLetter(c)) {
				shaped.append(c);
				continue;
			}
			// Only the preceding char decides. A space, ZWNJ or other non-letter in between breaks
			// the join.
			boolean joinedBefore = i > 0 && joinsNext(text.charAt(i - 1));
			// 0 stands for no next char. It is not a letter, so the last letter never joins
			// forward.
			char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
			if (c == LAM && LAM_ALEF.indexOf(next) >= 0) {
				// The ligature takes the alef's place and, like it, ends the joined run.
				shaped.append((char) (LAM_ALEF_ISOLATED.charAt(LAM_ALEF.indexOf(next)) + (joinedBefore ? 1 : 0)));
				// Skips the alef, which the ligature has used up.
				i++;
				continue;
			}
			// A following hamza never joins, so the letter before it takes its final or isolated
			// form.
			boolean joinedAfter = joinsNext(c) && isLetter(next) && next != HAMZA;
			// Example: beh U+0628 has isolated U+FE8F, final U+FE90, initial U+FE91 and medial
			// U+FE92. Right-joining letters never get +2 or +3, because joinedAfter is false for
			// them.
			char isolated = ISOLATED.charAt(LETTERS.indexOf(c));
			// The forms follow the isolated one in the order final, initial, medial.
			if (c == HAMZA)
				shaped.append(isolated);
			else if (joinedBefore && joinedAfter)
				shaped.append((char) (isolated + 3));
			else if (joinedAfter)
				shaped.append((char) (isolated + 2));
			else if (joinedBefore)
				shaped.append((char) (isolated + 1));
			else
				shaped.append(isolated);
		}
		return shaped.toString();
	}
}
