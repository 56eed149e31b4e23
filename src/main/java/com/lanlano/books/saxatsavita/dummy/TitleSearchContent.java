/*
 * Collects title search results in a plain list and sorts them by nCount, highest first. Each
 * TitleSearchItem also keeps a display string strCount and a linked KiranList.KiranInfo whose
 * title toString returns.
 */
package com.lanlano.books.saxatsavita.dummy;

import com.lanlano.books.saxatsavita.KiranList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TitleSearchContent
{
	/**
	 * No locking here, so one thread should own this list or callers must synchronize around it.
	 */
	private final List<TitleSearchItem> ITEMS = new ArrayList<>();

	public void AddItem(TitleSearchItem item)
	{
		ITEMS.add(item);
	}

	public List<TitleSearchItem> GetItems()
	{
		// Returns the live list, not a copy, so Sort reorders what callers already hold.
		return ITEMS;
	}

	public int GetCount()
	{
		return ITEMS.size();
	}

	public void Sort()
	{
		Collections.sort(ITEMS);
	}

	public static class TitleSearchItem implements Comparable<TitleSearchItem>
	{
		public final String strTitle;
		public final String strPart;
		public final String strContent;
		public final String strCount;
		public final int nCount;
		public KiranList.KiranInfo kiranInfo;

		public TitleSearchItem(KiranList.KiranInfo info, final String strTitle, final String strContent,
		                       final String strPart, final int nCount, final String strCount)
		{
			this.kiranInfo = info;
			this.strTitle = strTitle;
			this.strContent = strContent;
			this.strPart = strPart;
			this.nCount = nCount;
			this.strCount = strCount;
		}

		@Override
		public String toString()
		{
			return kiranInfo.getTitle();
		}

		// Items with higher counts sort first.
		@Override
		public int compareTo(TitleSearchItem o)
		{
			// Counts 3 and 7 return 1, so the item with 7 sorts first. Ties keep insertion order,
			// and strCount never affects order.
			if (nCount < o.nCount)
			{
				return 1;
			} else if (nCount > o.nCount)
			{
				return -1;
			} else
			{
				return 0;
			}
		}
	}
}
