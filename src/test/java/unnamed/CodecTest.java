/*
 * Checks that encrypted longs decrypt back to themselves and that bad text decrypts to -1.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CodecTest {
	@Test
	public void encryptedNumbersDecryptBack() {
		for (long v : new long[] { 42, Long.MIN_VALUE }) {
			String text = Codec.encryptLong(v);
			// The output is one or more blocks of 32 lowercase hex digits.
			assertTrue(text, text.matches("([0-9a-f]{32})+"));
			assertEquals(v, Codec.decryptLong(text));
		}
	}

	@Test
	public void textThatIsNotAnEncryptedNumberDecryptsToMinusOne() {
		String text = Codec.encryptLong(42);
		// Changing only the first digit must make the text invalid.
		String changed = (text.charAt(0) == '0' ? "1" : "0") + text.substring(1);
		// 30 characters is shorter than one 32-digit block.
		for (String bad : new String[] { "", "0", "zz", text.substring(0, 30), changed })
			assertEquals(bad, -1, Codec.decryptLong(bad));
	}
}
