/*
 * Checks the static parsers that fill Sysconfig from comma-separated config lines. Because the
 * fields are static and outlive each test, every assertion follows calls that set the fields it
 * reads.
 */
package com.pelvaza.songpoem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SysconfigTest {
    @Test
    public void parsesTheFourConfigLines() throws Exception {
        // Case is ignored, and the entries not given are set to false, eight entries in all.
        Sysconfig.anaCheckModel("true,false,TRUE");
        Sysconfig.anaVersion("2,5,v5 新词,http://localhost/a,b");
        Sysconfig.anaNotify("7,2,今日,新词");
        Sysconfig.anaNotifyURL("http://localhost/notice");

        assertTrue(Sysconfig.isCheckMode());
        assertArrayEquals(new Boolean[] {true, false, true, false, false, false, false, false}, Sysconfig.bCheckModeList);
        assertEquals(2, Sysconfig.nMinVersion);
        assertEquals(5, Sysconfig.nCurVersion);
        assertEquals("v5 新词", Sysconfig.sShowVersion);
        assertEquals("http://localhost/ab", Sysconfig.sAppUrl);
        assertEquals(7, Sysconfig.nNotifyNo);
        assertEquals(2, Sysconfig.nNotifyType);
        assertEquals("今日新词", Sysconfig.sShowNotify);
        assertEquals("http://localhost/notice", Sysconfig.sNotifyAppUrl);
    }

    @Test
    public void missingFieldsKeepEarlierValuesAndBadNumbersStopAfterEarlierFields() throws Exception {
        Sysconfig.anaVersion("1,4,v4,http://localhost/v4");
        // Only the first field is given, so the other fields keep the values of the line before.
        Sysconfig.anaVersion("2");
        assertEquals(2, Sysconfig.nMinVersion);
        assertEquals(4, Sysconfig.nCurVersion);
        assertEquals("http://localhost/v4", Sysconfig.sAppUrl);

        // The first field is stored before the second fails to parse, and later fields are not
        // reached.
        assertThrows(NumberFormatException.class, () -> Sysconfig.anaVersion("3,x,v9,http://localhost/v9"));
        assertEquals(3, Sysconfig.nMinVersion);
        assertEquals(4, Sysconfig.nCurVersion);
        assertEquals("v4", Sysconfig.sShowVersion);

        Sysconfig.anaNotify("5,1,old");
        assertThrows(NumberFormatException.class, () -> Sysconfig.anaNotify("6,?,new"));
        assertEquals(6, Sysconfig.nNotifyNo);
        assertEquals(1, Sysconfig.nNotifyType);
        assertEquals("old", Sysconfig.sShowNotify);

        Sysconfig.anaCheckModel("true,true,true,true,true,true,true,true");
        // "yes" does not parse as true, and the seven entries not given are cleared to false.
        Sysconfig.anaCheckModel("yes");
        assertFalse(Sysconfig.isCheckMode());
        assertFalse(Sysconfig.bCheckModeList[7]);
    }
}
