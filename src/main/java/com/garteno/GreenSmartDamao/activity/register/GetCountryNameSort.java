/*
 * Derives index letters for country entries and filters a country list by a typed keyword.
 * getSortLetter converts its key through the character parser before taking the first letter,
 * while getSortLetterBySortKey uses the key as given. search picks a number match or a text match
 * depending on the keyword's first character, and reads the simpleCountryNumber and sortToken
 * fields that CountryModel and CountrySortModel provide.
 */
package com.garteno.GreenSmartDamao.activity.register;

import com.garteno.GreenSmartDamao.util.CharacterParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetCountryNameSort {
    CharacterParserUtil characterParser = CharacterParserUtil.getInstance();
    String CHR = "[\\u4E00-\\u9FA5]+";

    /**
     * Returns the upper-case first letter of the parsed spelling when it is A to Z, otherwise "#";
     * a null or empty key also returns "#".
     */
    public String getSortLetter(String sortKey) {
        String letter = "#";

        if (sortKey == null || sortKey.length() == 0) {
            return letter;
        }
        sortKey = characterParser.getSpelling(sortKey);

        // 正则表达式，判断首字母是否是英文字母
        String sortString = sortKey.substring(0, 1).toUpperCase(
                Locale.CHINESE);

        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }
    /**
     * 根据排序的KEY获得首字母
     */
    public String getSortLetterBySortKey(String sortKey) {
        // Unlike getSortLetter, a null or blank key returns null rather than "#".
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }
        String letter = "#";

        // 正则表达式，判断首字母是否是英文字母
        String sortString = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        return letter;

    }

    /**
     * Returns a new list of the matching entries in their input order; the input list is not
     * changed.
     */
    public List<CountrySortModel> search(String keyWord, List<CountrySortModel> list) {
        List<CountrySortModel> result = new ArrayList<CountrySortModel>();

        // A keyword starting with a digit, "/" or "+" is treated as a dialling number.
        if (keyWord.matches("^([0-9]|[/+]).*")) {// number
            // Hyphens and spaces are removed from the keyword, the same way CountryModel builds
            // simpleCountryNumber, so "+86-" matches "+86".
            String simpleKeyWord = keyWord.replaceAll("\\-|\\s", "");
            for (CountrySortModel contact : list) {
                if (contact.countryName != null) {
                    // Entries with no number are skipped here, and so are entries with no name.
                    if(contact.countryNumber == null){
                        continue;
                    }

                    if ((contact.simpleCountryNumber.contains(simpleKeyWord)
                            || contact.countryName.contains(keyWord))
                            && !result.contains(contact)) {
                        result.add(contact);
                    }
                }
            }

        } else {
            //匹配as,asdf,Asdf等
            for (CountrySortModel contact : list) {
               // Text search needs both a number and a name; any other entry is left out.
               if(contact.countryNumber == null || contact.countryName == null){
                    continue;
                }
                // Every match is a case-insensitive substring test. Spaces are removed from the
                // sort key but not from the keyword, so the key "New Zealand" matches "newz" and
                // does not match "new z".
                if ((contact.countryName.toLowerCase(Locale.CHINESE)
                        .contains(keyWord.toLowerCase(Locale.CHINESE))
                        //匹配ASDF这样的名字
                        || contact.countrySortKey.toLowerCase(Locale.CHINESE)
                        .replace(" ", "")
                        .contains(keyWord.toLowerCase(Locale.CHINESE))
                        || contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE)
                        .contains(keyWord.toLowerCase(Locale.CHINESE))
                        || contact.sortToken.wholeSpell.toLowerCase(Locale.CHINESE)
                        .contains(keyWord.toLowerCase(Locale.CHINESE)))
                        && !result.contains(contact)) {
                    result.add(contact);
                }
            }
        }


        return result;
    }
}
