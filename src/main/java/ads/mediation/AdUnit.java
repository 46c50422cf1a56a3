/*
 * Immutable ad source record: network type code, name and disabled flag.
 */
package ads.mediation;

public class AdUnit {
	public final int type;
	public final String name;
	public final boolean disabled;
	
	public AdUnit(int type, String name) {
		this.type = type;
		this.name = name;
		disabled = false;
	}
}
