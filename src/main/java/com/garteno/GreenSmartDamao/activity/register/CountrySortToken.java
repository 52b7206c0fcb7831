/*
 * Holds spelling forms and a name for one entry, all starting empty so search can lowercase them
 * without null checks.
 */
package com.garteno.GreenSmartDamao.activity.register;

class CountrySortToken {

    public String simpleSpell;
    public String wholeSpell;
    public String chName;

    public CountrySortToken() {
        simpleSpell = "";
        wholeSpell = "";
        chName = "";

    }
}
