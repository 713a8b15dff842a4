/*
 * Checks the helpers in Utils: emptiness and mobile number tests, formatting of Unix-second dates,
 * parsing of floats, the distance in metres between two coordinates and its display text, and the
 * joining of Set-Cookie headers from a Retrofit response.
 */
package com.brivevel.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivevel.waimai.utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.client.Header;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void emptyMobileDatesAndNumbers() {
        assertTrue(Utils.isEmpty(null));
        assertTrue(Utils.isEmpty(" "));
        // null + "" is the text "null", which isEmpty also counts as empty.
        assertTrue(Utils.isEmpty(null + ""));
        assertFalse(Utils.isEmpty("0"));
        assertTrue(Utils.isMobileNumber("13800138000"));
        // Ten digits, or eleven characters with a letter, are both rejected.
        assertFalse(Utils.isMobileNumber("1380013800"));
        assertFalse(Utils.isMobileNumber("1380013800a"));
        // The default zone is set to UTC so the formatted time does not depend on the machine; if
        // the assert fails, the restore below is skipped.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("2015-01-01 08:00", Utils.convertDate("1420099200", "yyyy-MM-dd HH:mm"));
        TimeZone.setDefault(zone);
        assertEquals("", Utils.convertDate(null, "yyyy-MM-dd"));
        assertEquals(12.5f, Utils.toFloat("12.5"), 0);
        // Text that does not parse gives 0 instead of an exception.
        assertEquals(0f, Utils.toFloat("abc"), 0);
    }

    @Test
    public void distanceIsMetresAndShownInMetresOrKilometres() {
        // 0.009 degrees of latitude at the same longitude is about 0.009 × 111.2 km, roughly 1001
        // m.
        double metres = Utils.getDistance(31.2304, 121.4737, 31.2394, 121.4737);
        assertEquals(1001, metres, 2);
        // 999.9 is shown as "999m", cut rather than rounded; about 1000.8 m becomes "1.0km".
        assertEquals("999m", Utils.trans(999.9));
        assertEquals("1.0km", Utils.trans(metres));
        assertEquals(0, Utils.getDistance(31, 121, 31, 121), 0);
    }

    @Test
    public void cookieHeaderJoinsTheSetCookieValues() {
        Response response = new Response("u", 200, "OK", Arrays.asList(new Header("Content-Type", "text/json"),
                new Header("Set-Cookie", "A=1; path=/"), new Header("set-cookie", "B=2")), null);
        // Header names match without regard to case, only the part before the first ";" is kept,
        // and the values are joined with "; ".
        assertEquals("A=1; B=2", Utils.getCookieString(response));
        assertNull(Utils.getCookieString(new Response("u", 200, "OK", Collections.<Header>emptyList(), null)));
    }
}
