/*
 * Turns a long into a hex string and back, using AES in CBC mode with a fixed key and IV held by
 * one lazily built shared instance. Encryption frames the UTF-8 decimal text behind an 8-byte
 * header of length and checksum, zero-pads it to whole 16-byte blocks, then hex-encodes it.
 * Decryption reverses each step, rejects a frame whose checksum differs, and ends failures as -1.
 */
package unnamed;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 编解码器
 */
public final class Codec {
	private static Codec instance;

	private Cipher cipher;
	private IvParameterSpec iv;
	private SecretKeySpec key;

	public Codec() {
		iv = new IvParameterSpec(hexToBytes("a8753c87eaa66f8fe8637ca9a8444f02"));
		key = new SecretKeySpec(hexToBytes("957cebec34f1c8719d616d62fc8a3e95"),
			"AES");
		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Log.e("XXXXX", "XXXXX " + e.toString());
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			Log.e("XXXXX", "XXXXX " + e.toString());
		}
	}

	/**
	 * 解密一个 String 型字符串为 Long 型整数
	 * 
	 * @param sz
	 *            字符串，应为 encryptLong 函数的返回。若此参数不能转换为一个整数，函数会返回 -1
	 * @return 解密后的一个 long
	 * @Note sz 可解密的一个 String 型字符串，应为 encryptLong 函数的返回。
	 */
	public static long decryptLong(String sz) {
		long ret = -1;

		try {
			if (instance == null) {
				instance = new Codec();
			}

			String str = instance.decryptToString(sz);
			ret = Long.parseLong(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static String encryptLong(long value) {
		String ret = "";
		try {
			if (instance == null) {
				instance = new Codec();
			}
			String str = "" + value;
			ret = instance.encryptToHex(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private byte[] decryptBytes(byte[] input) {
		try {
			// The cipher is set up again on each call because the one shared instance switches
			// between encrypt and decrypt modes.
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			input = cipher.doFinal(input);

			// copy to ByteBuffer and check
			ByteBuffer byteBuffer = ByteBuffer.allocate(input.length);
			byteBuffer.put(input);
			byteBuffer.position(0);

			// Only the low 16 bits hold the length, and the mask drops the random bits that
			// encryptBytes puts above them. A length beyond the buffer makes get throw, and the
			// catch turns that into null.
			long len = (byteBuffer.getInt() & 0xFFFF);
			int cksum = byteBuffer.getInt();

			byte[] buffer = new byte[(int) len];
			byteBuffer.get(buffer, 0, (int) len);
			// A checksum mismatch yields an empty array, which decodes to "" and makes decryptLong
			// return -1.
			if (cksum != checksum(buffer)) {
				buffer = new byte[0];
			}
			return buffer;
		} catch (Exception e) {
			return null;
		}
	}

	private String encryptToHex(String input) {
		String result = "";
		try {
			byte output[] = encryptBytes(input.getBytes("UTF-8"));
			if (output == null) {
				return null;
			}
			for (int i = 0, len = output.length; i < len; i++) {
				String value = Integer.toHexString(output[i] & 0xFF);
				// Pads values below 16 so every byte takes exactly two hex characters. For
				// example, 42 encrypts to 16 bytes and so to 32 characters.
				if ((output[i] & 0xFF) < 16) {
					result = result + "0" + value;
				} else {
					result = result + value;
				}
			}
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	private byte[] encryptBytes(byte[] input) {
		byte[] buffer = null;
		try {
			// combine raw data
			int len = input.length;
			// NoPadding needs whole blocks, so 8 header bytes plus the data are rounded up to a
			// multiple of 16. A 2-byte input gives (2+23)/16=1 block of 16 bytes, and a 9-byte
			// input gives 32 bytes. The unused tail stays zero.
			ByteBuffer byteBuffer = ByteBuffer.allocate(((len + 15 + 8) / 16) * 16);
			// A time-seeded 15-bit random value goes above the 16-bit length, so equal inputs
			// encrypted at different times usually give different hex.
			byteBuffer.putInt((new Random(System.currentTimeMillis()).nextInt() & 0x7FFF) << 16 | len);
			byteBuffer.putInt(checksum(input));

			for (int i = 0; i < len; i++) {
				byteBuffer.put(input[i]);
			}
			buffer = byteBuffer.array();

			// encrypt
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			buffer = cipher.doFinal(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("XXXXX", "XXXXX " + e.toString());
			buffer = null;
		}
		return buffer;
	}

	private static int checksum(byte input[]) {
		int s = 0x900D;
		try {
			int i;
			byte[] xor;

			// Fold the data to 4 bytes (32 bits).
			xor = new byte[4];
			for (i = 0; i < xor.length; i++) {
				xor[i] = 0;
			}

			// Byte i is XORed into slot i mod 4, so for input AB CD EF 01 02 the slots hold AB^02,
			// CD, EF, 01.
			for (i = 0; i < input.length; i++) {
				xor[i % 4] ^= input[i];
			}

			// Calculate checksum
			for (i = 0; i < xor.length; i++) {
				// Slot bytes are signed, so a slot of 0x80 or more adds a negative value to the
				// shifted sum.
				s = (s << 8) + xor[i];
			}

			// Mix in a constant when the sign bit is set
			if ((s & 0x80000000) != 0)
				s ^= 0x8AAAAAAA;
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("XXXXX", "XXXXX " + e.toString());
		}

		return s;
	}

	private String decryptToString(String input) {
		String result = "";
		byte[] hex = hexToBytes(input);
		if (hex == null) {
			return result;
		}
		byte[] output = decryptBytes(hex);
		if (output == null) {
			return result;
		}
		try {
			result = new String(output, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("XXXXX", "XXXXX " + e.toString());
		}
		return result;
	}

	private static byte[] hexToBytes(String sHex) {
		if (sHex == null || sHex.length() < 2) {
			return null;
		}

		// An odd trailing character is ignored. A non-hex pair makes parseInt throw
		// NumberFormatException, which decryptLong catches.
		int llen = sHex.length() / 2;
		byte[] result = new byte[llen];
		for (int i = 0; i < llen; i++) {
			result[i] = (byte) Integer.parseInt(
				sHex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
