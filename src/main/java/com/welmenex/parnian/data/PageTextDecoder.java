package com.welmenex.parnian.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import ir.dalnobex.TextConverter;

/**
 * Decodes the book's files: single-byte Windows-1256 text, in which 0xFF ends a caption and reads
 * as a line break.
 */
public final class PageTextDecoder {
	private static final Charset PAGE_CHARSET = Charset.forName("windows-1256");

	/**
	 * Decodes the bytes from start to end inclusive; an end past the last byte is clamped to it.
	 */
	public static String decodeRaw(byte[] bytes, int start, int end) {
		// Only end is clamped, so start must already lie within the array. readLine passes end =
		// -1 for an empty line, which gives a length of 0 and the result "".
		end = Math.min(end, bytes.length - 1);
		// 0xFF decodes as U+06D2 in the code page; in these files it is the caption's line break.
		return new String(bytes, start, end - start + 1, PAGE_CHARSET).replace('\u06D2', '\n');
	}

	/**
	 * Decodes like decodeRaw, then applies the Persian display mode: 2 shapes the letters, 3
	 * reverses the text.
	 */
	public static String decode(byte[] bytes, int start, int end, int persianMode) {
		String text = decodeRaw(bytes, start, end);
		// Any mode other than 2 or 3, for example 1, returns the decodeRaw text unchanged.
		switch (persianMode) {
		case 2:
			text = TextConverter.convert(text).toString();
			break;
		case 3:
			// This reverses by char, so "\nab" becomes "ba\n".
			text = new StringBuffer(text).reverse().toString();
			break;
		}
		return text;
	}

	/**
	 * Reads the next line, decoded like the pages, without its "\n" and a "\r" before it.
	 */
	public static String readLine(InputStream stream) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// End of stream ends a line just as "\n" does. The last line therefore needs no
		// terminator, and reading past the end gives "".
		while ((b = stream.read()) != -1 && b != '\n')
			line.write(b);
		byte[] bytes = line.toByteArray();
		int length = bytes.length;
		// Drops a single trailing "\r", so both "\r\n" and "\n" endings give the same text.
		if (length > 0 && bytes[length - 1] == '\r')
			length--;
		return decodeRaw(bytes, 0, length - 1);
	}

	/**
	 * Puts typed text in the form that the pages hold: the code page has no Persian yeh (U+06CC),
	 * so the pages use the Arabic one (U+064A).
	 */
	public static String normalize(String text) {
		// Without this, a string holding U+06CC never equals page text, which holds U+064A.
		return text.replace('\u06CC', '\u064A');
	}

	/**
	 * Raises value to at least min; there is no upper bound.
	 */
	public static int rangeCheck(int value, int min) {
		return Math.max(value, min);
	}

	/**
	 * Lowers value to at most max; there is no lower bound.
	 */
	public static int rangeCheckEnd(int value, int max) {
		return Math.min(value, max);
	}
}
