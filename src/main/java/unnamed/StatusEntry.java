/*
 * Parses a colon-separated status; with at least four fields it sets code and the opened flag.
 */
package unnamed;

public final class StatusEntry {
	private String raw = "";
	boolean opened = false;

	public String code = "001";

	public StatusEntry(String str) {
		raw = str;

		String[] s = raw.split(":");

		if (s.length < 4)
			return;

		code = s[0];

		if (s[1].equals("opened"))
			opened = true;
	}
}
