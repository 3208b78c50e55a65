/*
 * Static no-op sink: accept takes any value and does nothing with it.
 */
package app.util;

public class Sink {

	public static void accept(Object value) {
	}
	
}
