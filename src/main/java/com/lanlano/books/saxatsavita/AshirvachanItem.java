/*
 * Holds an image id and a name, set only by the constructor and read through two getters, with no
 * setters.
 */
package com.lanlano.books.saxatsavita;

public final class AshirvachanItem
{
    private int m_idImage;
    private String m_strName;

    public AshirvachanItem( int _idImage, String _strName )
    {
        m_idImage = _idImage;
        m_strName = _strName;
    }

    public int GetImageId()
    {
        return m_idImage;
    }
    public String GetName()
    {
        return m_strName;
    }
};
