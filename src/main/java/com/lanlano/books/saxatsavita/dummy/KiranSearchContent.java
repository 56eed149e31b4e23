/*
 * Collects search results in a synchronized list and orders them by full match count, highest
 * first. Each KiranSearchItem holds a title, part, content text, full and partial match counts,
 * and a linked KiranInfoDetailed whose title toString returns.
 */
package com.lanlano.books.saxatsavita.dummy;

import com.lanlano.books.saxatsavita.KiranInfoDetailed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KiranSearchContent
{
	public int m_nFullMatchCounter = 0;
	/**
	 * Each single add or size call locks the list. Iterating or sorting needs the caller to hold
	 * the list's own lock, as Sort does.
	 */
	private final List<KiranSearchItem> ITEMS = Collections.synchronizedList(new ArrayList<KiranSearchItem>());

	public void AddItem(KiranSearchItem item)
	{
		ITEMS.add(item);
	}

	public List<KiranSearchItem> GetItems()
	{
		// Returns the live list, not a copy, so iterating it while other threads add items needs a
		// synchronized block on it.
		return ITEMS;
	}

	public int GetCount()
	{
		return ITEMS.size();
	}

	public void Sort()
	{
		// Holding the lock blocks AddItem during the sort, since concurrent adds could break the
		// sort.
		synchronized (ITEMS)
		{
			Collections.sort(ITEMS);
		}
	}

	public static class KiranSearchItem implements Comparable<KiranSearchItem>
	{
		public final String strTitle;
		public final String strPart;
		public final String strContent;
		public final int nFullMatchCount;
		public final int nPartialMatchCount;
		public KiranInfoDetailed kiranInfo;

		public KiranSearchItem(KiranInfoDetailed info, final String strTitle, final String strContent,
		                       final String strPart, final int nFullMatchCount, final int nPartialMatchCount)
		{
			this.kiranInfo = info;
			this.strTitle = strTitle;
			this.strContent = strContent;
			this.strPart = strPart;
			this.nFullMatchCount = nFullMatchCount;
			this.nPartialMatchCount = nPartialMatchCount;
		}

		@Override
		public String toString()
		{
			return kiranInfo.GetKiranInfo().getTitle();
		}

		// Items with more full matches sort first.
		@Override
		public int compareTo(KiranSearchItem o)
		{
			// The reversed comparison gives descending order: counts 5 and 2 return -1, so 5 goes
			// first. Collections.sort is stable, so ties keep their insertion order, and
			// nPartialMatchCount never affects order.
			if (nFullMatchCount < o.nFullMatchCount)
			{
				return 1;
			} else if (nFullMatchCount > o.nFullMatchCount)
			{
				return -1;
			} else
			{
				return 0;
			}
		}
	}
}
