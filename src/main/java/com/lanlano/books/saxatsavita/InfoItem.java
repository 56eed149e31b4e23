/*
 * Holds a target Class and five int ids, all set once in the constructor and only read through
 * getters afterwards.
 */
package com.lanlano.books.saxatsavita;

public final class InfoItem
{
    /**
     * All five ids are plain ints, so swapping two arguments still compiles. The parameter order
     * must be kept.
     */
    public InfoItem(
            Class<?> clsTarget,
            int idName,
            int idTitle,
            int idContentText,
            int idFooter,
            int idImage)
    {
        m_clsTarget = clsTarget;
        m_idStringName = idName;
        m_idStringTitle = idTitle;
        m_idStringContent = idContentText;
        m_idStringFooter = idFooter;
        m_idImage = idImage;
    }

    public int GetName()
    {
        return m_idStringName;
    }

    public int GetTitle()
    {
        return m_idStringTitle;
    }

    public int GetContentId()
    {
        return m_idStringContent;
    }

    public int GetFooterId()
    {
        return m_idStringFooter;
    }

    public int GetImage()
    {
        return m_idImage;
    }

    public Class<?> GetTargetClass()
    {
        return m_clsTarget;
    }

    private Class<?> m_clsTarget;
    private int m_idStringName;
    private int m_idStringTitle;
    private int m_idStringContent;
    private int m_idStringFooter;
    private int m_idImage;
}
