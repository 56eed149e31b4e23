/*
 * Holds one menu entry's name, title, range, source and part number, fixed by the constructor,
 * plus a bookmark and a total word count that can be changed later through their setters.
 */
package com.lanlano.books.saxatsavita;

public final class MenuItem
{
    private String m_strName;
    private String m_strTitle;
    private String m_strRange;
    private String m_strSource;
    private int m_iPartNumber;
    private int m_iBookmark;
    private int m_nTotalWordCount;

    public MenuItem(String _strName, String _strTitle, String _strRange, String _strSource, int iPartNumber)
    {
        m_strName = _strName;
        m_strTitle = _strTitle;
        m_strRange = _strRange;
        m_strSource = _strSource;
        m_iPartNumber = iPartNumber;
        // The bookmark starts at -1 until SetBookmark is called, while the total word count stays
        // at its default 0 until SetTotalWordCount runs.
        m_iBookmark = -1;
    }

    public String GetName()
    {
        return m_strName;
    }

    public String GetTitle()
    {
        return m_strTitle;
    }

    public String GetRange()
    {
        return m_strRange;
    }

    public String GetSource()
    {
        return m_strSource;
    }

    public int GetPartNumber()
    {
        return m_iPartNumber;
    }

    public void SetBookmark(int iBookmark)
    {
        m_iBookmark = iBookmark;
    }

    public int GetBookmark()
    {
        return m_iBookmark;
    }

    public int GetTotalWordCount()
    {
        return m_nTotalWordCount;
    }

    public void SetTotalWordCount(int nCount)
    {
        m_nTotalWordCount = nCount;
    }

}
