// Stand-in for IntlPhoneInput's country (net.rimoto:intl-phone-input, not served here): one
// entry of the phone input's country list.
package net.rimoto.intlphoneinput;

/**
 * A country by its ISO 3166 two-letter code, shown by its name.
 */
public class Country {

    private final String iso;

    private final String name;

    Country(String iso, String name) {
        this.iso = iso;
        this.name = name;
    }

    /**
     * Returns the two-letter code, e.g. "AE".
     */
    public String getIso() {
        return iso;
    }

    @Override
    public String toString() {
        return name;
    }
}
