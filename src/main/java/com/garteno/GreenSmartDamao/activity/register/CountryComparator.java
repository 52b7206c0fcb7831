/*
 * Orders CountrySortModel entries by sortLetters: equal letters compare as 0, "@" goes before any
 * other value, "#" after any other, and the rest follow String order. sortLetters must be
 * non-null.
 */
package com.garteno.GreenSmartDamao.activity.register;

import java.util.Comparator;

public class CountryComparator implements Comparator<CountrySortModel> {

    public int compare(CountrySortModel o1, CountrySortModel o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            // For example "A" against "C" gives a negative value, so "A" sorts first.
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }

}
