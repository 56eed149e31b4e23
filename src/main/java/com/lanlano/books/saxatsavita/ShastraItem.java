/*
 * Holds numbered title entries and builds a fixed catalogue of fifty of them in display order.
 * Each item keeps a number label and a name as strings, set once by the package-private
 * constructor and read back only through the two getters. PopulateList creates a new ArrayList on
 * every call, so each caller gets its own list and can change it without affecting other callers.
 */
package com.lanlano.books.saxatsavita;

import java.util.ArrayList;
import java.util.List;

public final class ShastraItem
{
    /**
     * Display label in Gujarati digits with a trailing period, such as "૧." for the first entry,
     * not a parsed integer. Sorting these as strings breaks numeric order: "૧૦." sorts before "૨."
     * because ૧ has a lower code point than ૨.
     */
    private String m_strNumber;
    private String m_strName;

    /**
     * Package-private, so only code in this package creates items. Both arguments are stored as
     * given, and null is not checked.
     */
    ShastraItem (String an_strNumber, String a_strName)
    {
        this.m_strNumber = an_strNumber;
        this.m_strName = a_strName;
    }

    public String GetNumber ()
    {
        return (this.m_strNumber);
    }

    public String GetName ()
    {
        return (this.m_strName);
    }

    /**
     * The order of the add calls is the display order, and each label matches its position plus
     * one; for example, index 9 holds "૧૦.". Inserting or removing an entry means renumbering
     * every label after it by hand, because nothing derives labels from positions.
     */
    static public List<ShastraItem> PopulateList ()
    {
        List<ShastraItem> ShastraList = new ArrayList<ShastraItem>();

        ShastraList.add (new ShastraItem ("૧.", "વચનામૃત"));
        ShastraList.add (new ShastraItem ("૨.", "ભક્તચિંતામણિ"));
        ShastraList.add (new ShastraItem ("૩.", "ગુણાતીતાનંદ સ્વામીની વાતો"));
        ShastraList.add (new ShastraItem ("૪.", "ગોપાળાનંદ સ્વામીની વાતો "));
        ShastraList.add (new ShastraItem ("૫.", "હરિલીલામૃત"));
        ShastraList.add (new ShastraItem ("૬.", "મુક્તાનંદ કાવ્ય"));
        ShastraList.add (new ShastraItem ("૭.", "બ્રહ્મવિલાસ"));
        ShastraList.add (new ShastraItem ("૮.", "નિષ્કુળાનંદ કાવ્ય"));
        ShastraList.add (new ShastraItem ("૯.", "વચનવિધિ"));
        ShastraList.add (new ShastraItem ("૧૦.", "સારસિદ્ધિ"));
        ShastraList.add (new ShastraItem ("૧૧.", "ચોસઠપદી"));
        ShastraList.add (new ShastraItem ("૧૨.", "હરિસ્મૃતિ"));
        ShastraList.add (new ShastraItem ("૧૩.", "મનગંજન"));
        ShastraList.add (new ShastraItem ("૧૪.", "પુરુષોત્તમ પ્રકાશ"));
        ShastraList.add (new ShastraItem ("૧૫.", "કલ્યાણ નિર્ણય"));
        ShastraList.add (new ShastraItem ("૧૬.", "હૃદયપ્રકાશ"));
        ShastraList.add (new ShastraItem ("૧૭.", "વૃત્તિ વિવાહ"));
        ShastraList.add (new ShastraItem ("૧૮.", "ભક્તિનિધિ"));
        ShastraList.add (new ShastraItem ("૧૯.", "હરિબળગીતા"));
        ShastraList.add (new ShastraItem ("૨૦.", "સ્નેહગીતા"));
        ShastraList.add (new ShastraItem ("૨૧.", "યમદંડ"));
        ShastraList.add (new ShastraItem ("૨૨.", "હરિચરિત્રામૃતસાગર"));
        ShastraList.add (new ShastraItem ("૨૩.", "શિક્ષાપત્રી"));
        ShastraList.add (new ShastraItem ("૨૪.", "મુકુંદબાવની"));
        ShastraList.add (new ShastraItem ("૨૫.", "સત્સંગીજીવન"));
        ShastraList.add (new ShastraItem ("૨૬.", "મુક્તાવલી"));
        ShastraList.add (new ShastraItem ("૨૭.", "વેદરસ"));
        ShastraList.add (new ShastraItem ("૨૮.", "પ્રાયશ્ચિય નિર્ણય"));
        ShastraList.add (new ShastraItem ("૨૯.", "વિવેકચિંતામણિ"));
        ShastraList.add (new ShastraItem ("૩૦.", "હરિલીલાકલ્પતરૂ"));
        ShastraList.add (new ShastraItem ("૩૧.", "સ્વામિનારાયણ ભાગવત્\u200c"));
        ShastraList.add (new ShastraItem ("૩૨.", "સતીગીતા"));
        ShastraList.add (new ShastraItem ("૩૩.", "છંદરત્નાવલિ-નારાયણ કવચ"));
        ShastraList.add (new ShastraItem ("૩૪.", "તુલસીદાસ રચિત રામાયણ"));
        ShastraList.add (new ShastraItem ("૩૫.", "તૈત્તરીય ઉપનિષદ આનંદવલી"));
        ShastraList.add (new ShastraItem ("૩૬.", "મૂણ્ડ્ક ઉપનિષદ"));
        ShastraList.add (new ShastraItem ("૩૭.", "શ્રીમદ્દ ભગવત્\u200c ગીતા"));
        ShastraList.add (new ShastraItem ("૩૮.", "શ્રીમદ્ ભાગવત્\u200c"));
        ShastraList.add (new ShastraItem ("૩૯.", "છાંદોગ્ય ઉપનિષદ"));
        ShastraList.add (new ShastraItem ("૪૦.", "હિરણ્ય શાખાશ્રુતિ"));
        ShastraList.add (new ShastraItem ("૪૧.", "વાલ્મીકિ રામાયણ"));
        ShastraList.add (new ShastraItem ("૪૨.", "મણિરત્નમાલા"));
        ShastraList.add (new ShastraItem ("૪૩.", "ઐતરેય ઉપનિષદ"));
        ShastraList.add (new ShastraItem ("૪૪.", "ચાર્વાક"));
        ShastraList.add (new ShastraItem ("૪૫.", "યાજ્ઞવલ્ક્યસ્મૃતિ"));
        ShastraList.add (new ShastraItem ("૪૬.", "નારાયણકવચ"));
        ShastraList.add (new ShastraItem ("૪૭.", "માયાપંચક"));
        ShastraList.add (new ShastraItem ("૪૮.", "ભજ ગોવિંદમ"));
        ShastraList.add (new ShastraItem ("૪૯.", "કુરાન"));
        ShastraList.add (new ShastraItem ("૫૦.", "શીવસરોદા"));

        return (ShastraList);
    }
}
