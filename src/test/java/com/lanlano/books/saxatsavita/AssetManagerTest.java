/*
 * Checks, under Robolectric with the app's own application object, that the book loads as five
 * parts with the expected kiran index ranges, that every kiran's text and audio field load, and
 * that previous and next stop at a part's first and last kiran. Both tests read the book's data as
 * the application loads it, so they rest on that data as shipped.
 */
package com.lanlano.books.saxatsavita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The book's data as the app loads it, and the edges of a part.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetManagerTest
{
    private final AssetManager m_app = (AssetManager) RuntimeEnvironment.getApplication();

    @Test
    public void TheBookLoadsItsFivePartsAndTheTextOfEachKiran()
    {
        List<KiranList> listParts = m_app.LoadKiranList("saxatsavita");

        // Each pair is a part's first and last kiran index; indexes run on across parts, so part 2
        // starts at 171, just after part 1's 170.
        int[][] aRanges = {{1, 170}, {171, 362}, {363, 501}, {502, 600}, {601, 697}};
        assertEquals(5, listParts.size());
        for (int i = 0; i < 5; i++)
        {
            List<KiranList.KiranInfo> listKirans = listParts.get(i).getList();
            assertEquals("part" + (i + 1), listParts.get(i).getPart());
            assertEquals(aRanges[i][0], listKirans.get(0).getIndex());
            assertEquals(aRanges[i][1], listKirans.get(listKirans.size() - 1).getIndex());
            // The count must equal last minus first plus one, e.g. 362 - 171 + 1 = 192 kirans for
            // part 2.
            assertEquals(aRanges[i][1] - aRanges[i][0] + 1, listKirans.size());
        }
        List<KiranInfoDetailed> listTexts = m_app.LoadKiranInfoDetailedList("saxatsavita");
        // 697 is part 5's last index, so there is one text for each kiran of the whole book.
        assertEquals(697, listTexts.size());
        for (KiranInfoDetailed kiran : listTexts)
        {
            assertTrue(kiran.GetKiranInfoWrapper().getMain().getContent().startsWith("<p>"));
        }
        // The second entry names an audio file; the third has none, and getAudio turns the missing
        // value into an empty string rather than null.
        assertEquals("kiran_2.mp3", listTexts.get(1).GetKiranInfoWrapper().getMain().getAudio());
        assertEquals("", listTexts.get(2).GetKiranInfoWrapper().getMain().getAudio());
        assertEquals("સત્ય ઉપદેશ", m_app.GetKiranInfo("saxatsavita", 173).getTitle());
    }

    @Test
    public void PreviousAndNextStayInsideThePart()
    {
        KiranList.KiranInfo first = m_app.GetKiranInfo("saxatsavita", 171);
        KiranList.KiranInfo last = m_app.GetKiranInfo("saxatsavita", 362);

        assertFalse(m_app.HasPrevious("saxatsavita", "part2", first));
        assertTrue(m_app.HasNext("saxatsavita", "part2", first));
        assertTrue(m_app.HasPrevious("saxatsavita", "part2", last));
        assertFalse(m_app.HasNext("saxatsavita", "part2", last));
        // At a part's edge, previous or next returns the kiran itself instead of leaving the part:
        // 171 has no previous and 362 has no next.
        assertEquals(171, m_app.GetPreviousKiranInfo("saxatsavita", "part2", first).getIndex());
        assertEquals(172, m_app.GetNextKiranInfo("saxatsavita", "part2", first).getIndex());
        assertEquals(361, m_app.GetPreviousKiranInfo("saxatsavita", "part2", last).getIndex());
        assertEquals(362, m_app.GetNextKiranInfo("saxatsavita", "part2", last).getIndex());

        KiranList part2 = m_app.LoadKiranList("saxatsavita", "part2");
        // getKiranInfo keeps an index inside the part: 3 lies below 171 and gives the first kiran,
        // 697 lies above 362 and gives the last, and 200 lies inside and gives itself.
        assertEquals(171, part2.getKiranInfo(3).getIndex());
        assertEquals(200, part2.getKiranInfo(200).getIndex());
        assertEquals(362, part2.getKiranInfo(697).getIndex());
    }
}
