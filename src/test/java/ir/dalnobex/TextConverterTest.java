package ir.dalnobex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The joining rules of the Persian display mode 2. */
public class TextConverterTest {
	@Test
	public void lettersTakeTheFormOfTheirJoins() {
		// Initial, medial and final; a space breaks the run.
		assertEquals("\uFE91\uFE92\uFE90 \uFE8F", TextConverter.convert("ببب ب").toString());
		// Persian letters; ژ and و join only the letter before them.
		assertEquals("\uFB58\uFB8B\uFEED\uFEEB\uFEB6", TextConverter.convert("پژوهش").toString());
		assertEquals("\uFB94\uFEE0\uFBFD", TextConverter.convert("گلی").toString());
		// Other characters are kept, in logical order, and end the run.
		assertEquals("\uFE8F1\uFE8Fa", TextConverter.convert("ب1بa").toString());
	}

	@Test
	public void lamFollowedByAlefBecomesTheLigature() {
		assertEquals("\uFEB3\uFEFC\uFEE1", TextConverter.convert("سلام").toString());
		// Alef does not join forward, so the second lam starts a new run and takes the isolated
		// ligature with آ.
		assertEquals("\uFEFB\uFEF5", TextConverter.convert("لالآ").toString());
	}
}
