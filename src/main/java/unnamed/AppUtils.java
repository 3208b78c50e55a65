package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * 存放各种小工具函数的静态方法集
 */
public final class AppUtils {
	/**
	 * 简单地得到一个 float 的值
	 * @param value 要返回的值
	 * @return 传入的值 value
	 */
	public static float identity(float value) {
		return value;
	}

	/**
	 * Returns 0 to max - 1; a max of 0 always gives 0.
	 */
	public static int randomInt(int max) {
		return (int)(Math.random() * max);
	}
	
	/**
	 * 解密一个 String 型字符串为 Long 型整数
	 * @param sz 字符串，应为 encryptLong 函数的返回。若此参数不能转换为一个整数，函数会返回 -1
	 * @return 解密后的一个 long 
	 * @Note sz 可解密的一个 String 型字符串，应为 encryptLong 函数的返回。
	 */
	public static long decryptLong(String sz) {
		return Codec.decryptLong(sz);
	}
	
	/**
	 * 加密一个 long 型整数为 String 型字符串
	 * @param value 要加密数字
	 * @return 对应的字符串
	 */	
	public static String encryptLong(long value) {
		return Codec.encryptLong(value);
	}
	
	/**
	 * The whole asset is read by a single read() into a buffer sized by available(), then decoded
	 * as UTF-8; on IOException the result is "".
	 */
	public static String readAssetText(Activity activity, String path) {
		String result = "";

		try {
			InputStream in = activity.getResources().getAssets().open(path);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static ArrayList<Activity> activities = new ArrayList<Activity>();
	private static ArrayList<String> strings = new ArrayList<String>();
	
	/**
	 * Removes every CR, space and tab anywhere in the text, not just at the ends, then strips
	 * leading and trailing newlines; null or blank input gives "".
	 */
	public static String trimText(String input) {
		String result = "";
		if (input == null) {
			return result;
		}
		String text = input.replaceAll("\r", "");
		text = text.replaceAll(" ", "");
		text = text.replaceAll("\t", "");
		if (text.equals("")) {
			return result;
		}
		String substring, str3;
		// Text made only of newlines is emptied by the first loop, so substring throws and the
		// catch returns "".
		try {
			substring = text.substring(0, 1);
			while (substring.equals("\n")) {
				text = text.substring(1, text.length());
				substring = text.substring(0, 1);
			}
			str3 = text.substring(text.length() - 1, text.length());
			while (str3.equals("\n")) {
				text = text.substring(0, text.length() - 1);
				str3 = text.substring(text.length() - 1, text.length());
			}
			return text;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The section is the text between two copies of the same marker, e.g.
	 * "[texture]a:1,2,3,4[texture]" gives "a:1,2,3,4"; if either copy is missing the result is "".
	 * Spaces inside lines are removed too.
	 */
	public static String extractSection(String input, String section) {
		String result = "";
		if (input == null) {
			return result;
		}

		String sectionId = "[" + section + "]";
		int pos1 = input.indexOf(sectionId);

		if (pos1 < 0) {
			return result;
		}

		pos1 = pos1 + sectionId.length();
		int pos2 = input.indexOf(sectionId, pos1);

		if (pos2 < 0) {
			return result;
		}

		result = input.substring(pos1, pos2);
		return trimText(result);
	}

	/**
	 * Stored in the "pub_config_save" preferences in mode 0; commit() writes before returning.
	 */
	public static void saveInt(Activity a, String key, int data) {
		SharedPreferences preferences = a.getSharedPreferences(
				"pub_config_save", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, data);
		editor.commit();
	}

	public static int loadInt(Activity a, String key) {
		SharedPreferences preferences = a.getSharedPreferences(
				"pub_config_save", 0);
		// A key that was never saved reads as 0.
		return preferences.getInt(key, 0);
	}

	/**
	 * Glyph order of the digit fonts: each font/<name>.png is one row of equal cells in this order.
	 */
	public static final String DIGIT_CHARS = "0123456789+:/RENSF";

	public static AtlasLabel createDefaultNumberLabel(Node parent, String font, WYRect rect, float chars, int z, int tag, boolean autoRelease) {
		return createNumberLabel(parent, font, rect, chars, z, tag, autoRelease, "center");
	}

	/**
	 * The label is scaled so that chars glyphs fill the rect. "left" keeps its left edge on the
	 * rect's left side as the text changes; any other alignment centres it in the rect.
	 */
	public static AtlasLabel createNumberLabel(Node parent, String font, WYRect rect, float chars, int z, int tag, boolean autoRelease, String align) {
		Texture2D tex = Texture2D.make("font/" + font + ".png");
		AtlasLabel label = AtlasLabel.make("", tex, DIGIT_CHARS);
		float cellWidth = tex.getWidth() / (float) DIGIT_CHARS.length();
		label.setScale(rect.size.width / (chars * cellWidth), rect.size.height / (float) tex.getHeight());
		if ("left".equals(align)) {
			label.setAnchor(0, 0.5f);
			label.setPosition(rect.minX(), rect.midY());
		} else {
			label.setAnchor(0.5f, 0.5f);
			label.setPosition(rect.midX(), rect.midY());
		}
		parent.addChild(label, z, tag);
		label.autoRelease(autoRelease);
		return label;
	}

	/**
	 * The digit fonts hold the decimal digits, so a number is written as its decimal text.
	 */
	public static String encodeDigits(Long value) {
		return String.valueOf(value);
	}

	public static void writeDebugLog(String text) {
		Log.d("XXXXX", "XXXXX " + text);
	}

	/**
	 * Creates dir when missing and writes text to dir/name as UTF-8. A dir under /sdcard lands in
	 * the device's external storage, where /sdcard points. A failure is logged, not thrown.
	 */
	public static void writeTextFile(String dir, String name, String text) {
		try {
			String storage = Environment.getExternalStorageDirectory().getPath();
			File folder = new File(dir.replaceFirst("^/sdcard", storage));
			folder.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.e("XXXXX", "XXXXX writeTextFile " + e.toString());
		}
	}
}
