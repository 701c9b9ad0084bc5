/*
 * Checks how ParseJsonUtil reads the server's JSON envelope: a "result" member carries data, an
 * "error" member carries an HttpError, and anything else counts as failure. Each test passes
 * literal strings through praseJson, praseError and the getInstance() readers and asserts what
 * comes back.
 */
package cn.garlefen.inwatch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.HttpError;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ParseJsonUtilTest {

    @Test
    public void successEnvelope() {
        String user = "{\"result\":{\"id\":\"7\",\"username\":\"ann\",\"token\":\"t7\"}}";
        assertTrue(ParseJsonUtil.praseJson(user));
        assertEquals("t7", ParseJsonUtil.getUser(user).getToken());

        String devices = "{\"result\":[{\"id\":\"d1\",\"online_status\":1},{\"id\":\"d2\"}]}";
        List<Device> list = ParseJsonUtil.getInstance().getResults(devices, Device.class);
        assertEquals(2, list.size());
        assertEquals(1, list.get(0).getOnline_status());
        List<Map> maps = ParseJsonUtil.getInstance().getMapList(devices);
        assertEquals("d2", maps.get(1).get("id"));

        // An object with neither member still counts as success, yet getResult finds no result in
        // it and returns null.
        assertTrue(ParseJsonUtil.praseJson("{}"));
        assertNull(ParseJsonUtil.getInstance().getResult("{}", Device.class));
        assertEquals(Boolean.TRUE, ParseJsonUtil.getInstance().getResult("{\"result\":true}", Boolean.class));
    }

    @Test
    public void errorEnvelope() {
        String json = "{\"error\":{\"code\":100405,\"message\":\"bad password\",\"detail\":{\"field\":\"password\"}}}";
        assertFalse(ParseJsonUtil.praseJson(json));
        HttpError error = ParseJsonUtil.praseError(json);
        assertEquals(100405, error.getCode());
        assertEquals("bad password", error.getMessage());
        // A failed envelope yields no result rather than an exception.
        assertNull(ParseJsonUtil.getInstance().getResult(json, Device.class));
    }

    @Test
    public void textThatIsNoEnvelope() {
        assertFalse(ParseJsonUtil.praseJson("<html>502</html>"));
        // Text that is not JSON is no success, and praseError falls back to code -1 instead of
        // throwing.
        assertEquals(-1, ParseJsonUtil.praseError("<html>502</html>").getCode());
        // A bare array with no envelope gives an empty list, not null.
        assertTrue(ParseJsonUtil.getInstance().getResults("[1]", Device.class).isEmpty());
    }
}
