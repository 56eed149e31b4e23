/*
 * Serves as the app's Application object and caches the book's kiran data loaded from assets. Each
 * part's list is parsed with Gson from "<book>/<part>/_kirans_.json" on first request and then
 * returned from a map keyed by part name. The detailed list is built once over all five parts.
 * Navigation within a part maps a kiran index to a list position by subtracting the part's first
 * index.
 */
package com.lanlano.books.saxatsavita;

import android.app.Application;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetManager extends Application
{
	// Per sub-heading or part info..
	private List<KiranList>			m_listAllKirans			= new ArrayList<KiranList>();
	/**
	 * Keyed by part name only; m_listAllKirans holds the same objects in the order the parts were
	 * first loaded.
	 */
	private Map<String, KiranList>	m_mapKiransByPart		= new HashMap<String, KiranList>();

	// Kiran information info..
	private List<KiranInfoDetailed>			m_listAllKiranDetailed	= new ArrayList<KiranInfoDetailed>();
	/**
	 * Filled only by LoadKiranInfoDetailedList, which pairs each KiranInfo from the cached lists
	 * with its detailed entry.
	 */
	private Map<KiranList.KiranInfo, KiranInfoDetailed> m_mapKirans = new HashMap<KiranList.KiranInfo, KiranInfoDetailed>();

	@Override
	public void onCreate()
	{
		MeaningsManager.Init(this);
		super.onCreate();
	}

	/***
	 * Load KiranList object for given _strPart of the book whose name is _strBookName  
	 * 
	 * @param _strBookName name of the book
	 * @param _strPart part of the book - e.g. "part1", "part2" etc 
	 * @return KiranList object containing list of KiranInfo objects 
	 */
	public KiranList LoadKiranList( final String _strBookName, final String _strPart )
	{
		KiranList kiranList = m_mapKiransByPart.get(_strPart);
		
		if( kiranList != null )
			return kiranList;
		
		String strJSONList = ReadJSONFromFile(_strBookName + "/" + _strPart + "/_kirans_.json" );
		Gson gson = new Gson();
		kiranList = gson.fromJson(strJSONList, KiranList.class);
		m_mapKiransByPart.put(_strPart, kiranList );
		m_listAllKirans.add(kiranList);

		return kiranList;
	}

	public List<KiranList> LoadKiranList( final String _strBookName )
	{
		// Five entries means every part is loaded. Otherwise the loop runs again, and parts
		// already cached are skipped by the per-part lookup, so none is added twice.
		if( m_listAllKirans.size() == 5 )
			return m_listAllKirans;

		List<String> listPartNames = new ArrayList<String>();

		listPartNames.add("part1");
		listPartNames.add("part2");
		listPartNames.add("part3");
		listPartNames.add("part4");
		listPartNames.add("part5");

		for (String strPart: listPartNames )
		{
			LoadKiranList(_strBookName, strPart);
		}

		return m_listAllKirans;
	}

	// Finds the kiran with the given index across all parts of the book, or null
	public KiranList.KiranInfo GetKiranInfo( final String _strBookName, int nKiranIndex )
	{
		List<KiranList> listKirans = LoadKiranList(_strBookName);
		for (KiranList kiranList: listKirans )
		{
			List<KiranList.KiranInfo> listKiranInfo = kiranList.getList();		
			for (KiranList.KiranInfo kiranInfo: listKiranInfo )
			{				
				// Linear scan across the parts in load order; the first entry whose index matches
				// wins.
				if (nKiranIndex == kiranInfo.getIndex() )
				{
					return kiranInfo;
				}
			}
		}
		return null;
	}

	public List<KiranInfoDetailed> LoadKiranInfoDetailedList(String _strBookName)
	{
		// A non-empty list means the detailed list was built already, whichever book name is
		// passed now.
		if( !m_listAllKiranDetailed.isEmpty() )
			return m_listAllKiranDetailed;

		List<KiranList> listKirans = LoadKiranList(_strBookName);
		for (KiranList kiranList: listKirans )
		{
			List<KiranList.KiranInfo> listKiranInfo = kiranList.getList();
			for (KiranList.KiranInfo kiranInfo: listKiranInfo )
			{
				// This is null when LoadInfo fails, and the null is stored in both the list and
				// the map.
				KiranInfoDetailed detailedKiranInfo = LoadKiranInfoDetailed(_strBookName, kiranList.getPart(), kiranInfo );
				m_listAllKiranDetailed.add(detailedKiranInfo);
				m_mapKirans.put(kiranInfo, detailedKiranInfo);
			}
		}

		return m_listAllKiranDetailed;
	}

	public KiranInfoDetailed LoadKiranInfoDetailed( String _strBookName, String _strPartName, KiranList.KiranInfo _kiranInfo )
	{
		KiranInfoDetailed kiranInfoDetailed = new KiranInfoDetailed( this, _strBookName, _strPartName, _kiranInfo );
		if( !kiranInfoDetailed.LoadInfo() )
		{
			return null;
		}
		return kiranInfoDetailed;
	}

	public boolean HasPrevious( String _strBookName, String _strPartName, KiranList.KiranInfo _kiranInfo )
	{
		KiranList kiranList = LoadKiranList(_strBookName, _strPartName );
		List<KiranList.KiranInfo> listKiranInfos = kiranList.getList();		
		// The part's list must be non-empty; only the first entry's index counts as having no
		// predecessor.
		int nIndexFirst = listKiranInfos.get(0).getIndex();

		return _kiranInfo.getIndex() != nIndexFirst;
	}
	
	public boolean HasNext( String _strBookName, String _strPartName, KiranList.KiranInfo _kiranInfo )
	{
		KiranList kiranList = LoadKiranList(_strBookName, _strPartName );
		List<KiranList.KiranInfo> listKiranInfos = kiranList.getList();
		int nIndexLast = listKiranInfos.size() - 1;
		nIndexLast = listKiranInfos.get(nIndexLast).getIndex();

		return _kiranInfo.getIndex() != nIndexLast;		
		
	}

	public KiranList.KiranInfo GetPreviousKiranInfo( String _strBookName, String _strPartName, KiranList.KiranInfo _kiranInfo )
	{
		KiranList kiranList = LoadKiranList(_strBookName, _strPartName );
		List<KiranList.KiranInfo> listKiranInfos = kiranList.getList();
		int nIndexLast = listKiranInfos.size() - 1;
		int nIndexFirst = listKiranInfos.get(0).getIndex();
		nIndexLast = listKiranInfos.get(nIndexLast).getIndex();

		if( _kiranInfo.getIndex() == nIndexFirst )
		{
			return _kiranInfo;
		}

		// For example, a first index of 11 and a current index of 13 give position 1, which holds
		// index 12 when the part's indices run consecutively.
		return listKiranInfos.get(_kiranInfo.getIndex() - 1 - nIndexFirst );	
	}

	public KiranList.KiranInfo GetNextKiranInfo( String _strBookName, String _strPartName, KiranList.KiranInfo _kiranInfo )
	{
		KiranList kiranList = LoadKiranList(_strBookName, _strPartName );
		List<KiranList.KiranInfo> listKiranInfos = kiranList.getList();
		int nIndexLast = listKiranInfos.size() - 1;
		int nIndexFirst = listKiranInfos.get(0).getIndex();
		nIndexLast = listKiranInfos.get(nIndexLast).getIndex();

		if( _kiranInfo.getIndex() == nIndexLast )
		{
			return _kiranInfo;
		}

		// For example, a first index of 11 and a current index of 13 give position 3, which holds
		// index 14 if the indices are consecutive. At the last index, the same object is returned
		// instead.
		return listKiranInfos.get(_kiranInfo.getIndex() + 1 - nIndexFirst );	
	}

	public String ReadJSONFromFile(String strFileName)
	{
		String strJSON = null;
		try
		{
			InputStream inputStream = getAssets().open(strFileName);
			// The buffer is sized by available() and filled with one read, then decoded with the
			// platform default charset.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			strJSON = new String(buffer);
		}
		catch (IOException e)
		{
			// On any IOException, such as a missing asset, the method returns null.
			e.printStackTrace();
			strJSON = null;
		}

		return strJSON;
	}
};
