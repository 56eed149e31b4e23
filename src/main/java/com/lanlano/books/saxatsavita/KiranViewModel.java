/*
 * Keeps the selected kiran info and the package and part names in a ViewModel, so they outlive
 * configuration changes of the owning screen. Each value stays null until its setter runs, and the
 * getters return exactly what was last set.
 */
package com.lanlano.books.saxatsavita;

import androidx.lifecycle.ViewModel;

public final class KiranViewModel extends ViewModel
{
    private KiranList.KiranInfo m_currentKiranInfo;
    private String m_strPackage;
    private String m_strPart;
    public KiranViewModel()
    {

    }
    public KiranList.KiranInfo GetCurrentKiranInfo()
    {
        return m_currentKiranInfo;
    }

    public void SetCurrentKiranInfo(KiranList.KiranInfo _kiranInfo)
    {
        m_currentKiranInfo = _kiranInfo;
    }

    public String GetPackageName()
    {
        return m_strPackage;
    }
    public void SetPackageName(String strPackageName)
    {
        m_strPackage = strPackageName;
    }
    public String GetPartName()
    {
        return m_strPart;
    }
    public void SetPartName(String strPart)
    {
        m_strPart = strPart;
    }

}
