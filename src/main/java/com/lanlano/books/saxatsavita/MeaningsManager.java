/*
 * Loads a word-to-meaning table once from a bundled JSON file and serves lookups through one
 * process-wide instance. Init must run before Get, which returns null until then. Later Init calls
 * keep the first instance and ignore their context.
 */
package com.lanlano.books.saxatsavita;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public final class MeaningsManager
{
    private static MeaningsManager s_pMeaningsManager;
    private Context m_refContext;
    private Map<String,String> m_mapMeanings;
    private MeaningList m_MeaningList;


    private MeaningsManager(Context _context)
    {
        m_mapMeanings = new HashMap<>();
        m_refContext = _context;
        // The context given to Init must be the app's AssetManager class, or this cast throws.
        AssetManager pMeaningsAssetManager = (AssetManager) _context;

        String jsonMeanings = pMeaningsAssetManager.ReadJSONFromFile("saxatsavita/meanings/meanings.json");
        Gson gson = new Gson();
        m_MeaningList = gson.fromJson(jsonMeanings, MeaningList.class);

        for ( MeaningList.MeaningInfo info: m_MeaningList.getList())
        {
            // Keys are trimmed, so lookups must use the trimmed word; a repeated word keeps the
            // meaning read last.
            m_mapMeanings.put(info.getWord().trim(),info.getMeaning());
        }
    }

    static public void Init(Context _context)
    {
        if ( s_pMeaningsManager == null )
        {
            s_pMeaningsManager = new MeaningsManager(_context);
        }
    }

    static public MeaningsManager Get()
    {
        return s_pMeaningsManager;
    }

    public String GetMeaning(String strWord)
    {
        // Exact key match; returns null for an unknown word.
        return m_mapMeanings.get(strWord);
    }

    public MeaningList GetMeaningList()
    {
        return m_MeaningList;
    }
}
