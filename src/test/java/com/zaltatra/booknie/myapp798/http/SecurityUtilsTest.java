/*
 * Checks two SecurityUtils helpers: encode output differs from the JSON it was given, and ddeDSE
 * turns it back into the same string; getSign gives 32 characters, repeats for equal inputs, and
 * changes when only the timestamp moves by one.
 */
package com.zaltatra.booknie.myapp798.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The response protocol: what {@code encode} writes, {@code ddeDSE} reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurityUtilsTest {

    @Test
    public void encodedTextDecodesBack() throws Exception {
        String json = "{\"code\":0,\"msg\":\"成功\",\"data\":{\"id\":7}}";
        String wire = SecurityUtils.encode(json);
        // Without this, an encode that returned its input unchanged would still pass the round
        // trip.
        assertNotEquals(json, wire);
        assertEquals(json, SecurityUtils.ddeDSE(wire));
    }

    @Test
    public void signDependsOnTheTimeStamp() {
        String a = SecurityUtils.getSign("160", "com.zaltatra.booknie", 1000L);
        assertEquals(32, a.length());
        assertEquals(a, SecurityUtils.getSign("160", "com.zaltatra.booknie", 1000L));
        assertNotEquals(a, SecurityUtils.getSign("160", "com.zaltatra.booknie", 1001L));
    }
}
