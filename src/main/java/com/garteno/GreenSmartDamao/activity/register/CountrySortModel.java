/*
 * Adds the sortLetters value CountryComparator orders by, null until set, and a sortToken of
 * spelling forms used by search.
 */
package com.garteno.GreenSmartDamao.activity.register;

public class CountrySortModel extends CountryModel{

    public String sortLetters;
    public CountrySortToken sortToken = new CountrySortToken();

    public CountrySortModel(String countryName, String countryNumber,
                            String countrySortKey) {
        super(countryName, countryNumber, countrySortKey);
    }


}
