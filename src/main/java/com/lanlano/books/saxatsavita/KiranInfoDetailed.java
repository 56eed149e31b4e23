/*
 * Pairs a book name, part and list entry, and loads that entry's details. LoadInfo reads
 * "<book>/<part>/kiran_<index>.json" through the context and parses it with Gson into a
 * KiranInfoWrapper. GetKiranInfoWrapper returns null until LoadInfo has run.
 */
package com.lanlano.books.saxatsavita;

import android.content.Context;

import com.google.gson.Gson;

public class KiranInfoDetailed
{
    public KiranInfoDetailed(Context _context, String _strBookName, String _strPart, KiranList.KiranInfo _info)
    {
        m_refContext = _context;
        m_strBookName = _strBookName;
        m_strPart = _strPart;
        m_kiraninfo = _info;
    }

    /**
     * The context must be an instance of this package's AssetManager type, or the cast throws. For
     * example, book "B", part "1" and index 7 read "B/1/kiran_7.json". Every path that completes
     * returns true.
     */
    public boolean LoadInfo()
    {
        final String  strInfo = ((AssetManager) m_refContext)
                .ReadJSONFromFile(m_strBookName + "/" + m_strPart + "/kiran_" + m_kiraninfo.getIndex() + ".json");
        m_kiraninfowrapper = new Gson().fromJson(strInfo, KiranInfoWrapper.class);
        return true;
    }

    public KiranInfoWrapper GetKiranInfoWrapper() { return m_kiraninfowrapper;  }

    public KiranList.KiranInfo GetKiranInfo() { return m_kiraninfo; }

    public String GetBookName() { return  m_strBookName; }

    public String GetPart() { return m_strPart; }

    private KiranInfoWrapper m_kiraninfowrapper;
    private KiranList.KiranInfo m_kiraninfo;
    private Context m_refContext;
    private String m_strBookName;
    private String m_strPart;
}
