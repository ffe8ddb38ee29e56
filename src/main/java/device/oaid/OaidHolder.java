/*
 * Static state shared with the notify tasks: the chosen provider, the last OAID and the flag.
 */
package device.oaid;

public final class OaidHolder {

	public static volatile IdProvider provider;
	public static String oaid = "";
	public static boolean flag = false;

	public static final OaidHolder instance = new OaidHolder();
}
