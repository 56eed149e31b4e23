/*
 * Immutable menu entry that pairs an image resource id and a display name with a target class, all
 * fixed by the constructor.
 */
package com.lanlano.books.saxatsavita;

public final class MainMenuItem
{
    private int m_idImage;
    private String m_strName;
    private Class<?> m_clsTarget;

    public MainMenuItem(int _idImage, String _strName, Class<?> _clsTarget)
    {
        m_idImage = _idImage;
        m_strName = _strName;
        m_clsTarget = _clsTarget;
    }

    public int GetImageId()
    {
        return m_idImage;
    }

    public String GetName()
    {
        return m_strName;
    }

    public Class<?> GetTargetClass()
    {
        return m_clsTarget;
    }
}
