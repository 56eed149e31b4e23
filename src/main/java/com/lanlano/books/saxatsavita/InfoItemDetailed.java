/*
 * Declares a private InfoItem and a content string, and has no members that set or read them.
 */
package com.lanlano.books.saxatsavita;

public final class InfoItemDetailed
{
    private InfoItem m_info;
    private String m_strContent;
}
