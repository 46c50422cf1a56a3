/*
 * Holds one location suggestion and builds its display text. displayName returns the raw label
 * unless markDuplicates has flagged the item. In that case parseName splits the label into city
 * and country, and a region or country code is inserted between them.
 */
package app.ui.search;

public class LocationItem {
    public String id;
    public String label;
    public boolean regionUsed;
    public boolean duplicate;
    public String region;
    public String country;
    public String city;
    public String countryCode;

    public LocationItem(String label, String id, String region, String country, String countryCode) {
        this.label = label;
        this.id = id;
        this.region = region;
        this.countryCode = countryCode;
    }

    /**
     * The duplicate flag is checked first. For label "Springfield, USA" with region "Illinois",
     * regionUsed alone gives "Springfield, Illinois, USA". With duplicate set and countryCode "US"
     * the result is "Springfield, US, USA".
     */
    public String displayName() {
        if (duplicate && countryCode != null) {
            parseName();
            return city + ", " + countryCode + ", " + country;
        }
        
        if (regionUsed && (region != null || countryCode != null)) {
            parseName();
            return city + ", " + ((region == null) ? countryCode : region) + ", " + country;
        }
        
        return label;
    }

    /**
     * Parses only once, since a non-null city means it already ran. Only the first two ", " parts
     * are kept, so "A, B, C" yields city A and country B. A label without ", " becomes the city
     * with an empty country.
     */
    public final void parseName() {
        if (city != null) {
            return;
        }
        
        String[] parts = label.split(", ");
        if (parts == null || parts.length < 2) {
            city = label;
            country = "";
        } else {
            city = parts[0];
            country = parts[1];
        }
    }
}
