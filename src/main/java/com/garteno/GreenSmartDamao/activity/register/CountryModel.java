/*
 * Holds a country's name, dialling number and sort key, and strips hyphens and whitespace from the
 * number, so "+1-264" gives simpleCountryNumber "+1264"; a null number leaves it null.
 */
package com.garteno.GreenSmartDamao.activity.register;

public class CountryModel {
    public String countryName;
    public String countryNumber;
    public String countrySortKey;
    public String simpleCountryNumber;

    public CountryModel(String countryName, String countryNumber, String countrySortKey){
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;
        if(countryNumber == null){
            return;
        }
        this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
    }

}
