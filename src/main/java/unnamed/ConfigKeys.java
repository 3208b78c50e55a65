/*
 * Names of the online parameters for ad type and address, plus the yyyymmdd start date that
 * dateStamp is compared against.
 */
package unnamed;

public final class ConfigKeys {
	public static String adTypeKey = "adtype_100_360";
	public static String adcAddressKey = "adc_address";
	public static int startDate = 20141031;
}
