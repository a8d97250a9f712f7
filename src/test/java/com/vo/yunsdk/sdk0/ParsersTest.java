/*
 * Checks the proxy and download XML parsers, fed either in-memory documents or fixed bodies that a
 * LocalHttp server returns per path. LiveStateParser and ProxyErrorParser keep their last good
 * result when later input is null or nothing answers at the address, and LiveStateParser lets a
 * malformed document escape as XmlPullParserException. UpdateInfoParser and VersionParser instead
 * return null when the element order, root element, HTTP status or well-formedness is wrong. Tests
 * that start a server stop it in a finally block, so a failed assertion still frees it.
 */
package com.vo.yunsdk.sdk0;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vo.yunsdk.sdk0.download.UpdateInfo;
import com.vo.yunsdk.sdk0.download.UpdateInfoParser;
import com.vo.yunsdk.sdk0.download.VersionParser;
import com.vo.yunsdk.sdk0.proxy.LiveStateParser;
import com.vo.yunsdk.sdk0.proxy.ProxyError;
import com.vo.yunsdk.sdk0.proxy.ProxyErrorParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Runs under Robolectric so the Android framework classes the parsers use are present on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Encodes as UTF-8 explicitly, so the bytes do not depend on the platform default charset.
     */
    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(UTF_8));
    }

    @Test
    public void stateAndErrorParsersKeepTheLastResultAndThrowOnBrokenXml() {
        LiveStateParser state = new LiveStateParser();
        state.parse(xml("<state><name>pull</name><statecode>1</statecode></state>"));
        // A null stream must not clear the stored state, so the statecode "1" from the previous
        // parse is still read below.
        state.parse(null);
        assertEquals("1", state.getLiveState().getStatecode());
        try {
            // statecode is never closed, so the parser meets a mismatched </state> and must
            // rethrow that error instead of swallowing it.
            state.parse(xml("<state><statecode>1</state>"));
            fail("broken XML is rethrown");
        } catch (Exception e) {
            assertTrue(e instanceof XmlPullParserException);
        }

        ProxyErrorParser error = new ProxyErrorParser();
        error.parse(xml("<error><status>1</status><timestamp>5</timestamp><action>x</action></error>"));
        ProxyError parsed = error.getProxyError();
        assertEquals("1", parsed.getStatus());
        // The document has no errorcode element, so that field stays null.
        assertNull(parsed.getErrorCode());
        // nothing answers: the earlier result stays
        error.parseUrl("http://127.0.0.1:1/error");
        // "5" is the timestamp parsed from the document above, so the request to port 1 replaced
        // nothing.
        assertEquals("5", error.getProxyError().getTimestamp());
    }

    @Test
    public void indentedStateAndErrorKeepTheirValues() {
        LiveStateParser state = new LiveStateParser();
        // Newlines and indentation add whitespace text between elements, and the values must not
        // be overwritten by that blank text.
        state.parse(xml("<state>\n  <name>pull</name>\n  <statecode>1</statecode>\n</state>\n"));
        assertEquals("1", state.getLiveState().getStatecode());
        ProxyErrorParser error = new ProxyErrorParser();
        error.parse(xml("<error>\n  <errorcode>33004</errorcode>\n</error>\n"));
        assertEquals("33004", error.getProxyError().getErrorCode());
    }

    @Test
    public void updateInfoParserNeedsItsTagsInOrder() throws Exception {
        // Four paths separate correctly nested tags, a DataResult closed before UpdateInfo opens,
        // a url before any UpdateInfo, and an HTTP 500 with an empty body.
        LocalHttp server = new LocalHttp(0)
                .serve("/update", 200, "<r><UpdateInfo currentVersion=\"2.1.0\" fid=\"f1\">"
                        + "<DataResult resultcode=\"0\"><ResultText>ok</ResultText></DataResult>"
                        + "<url>http://h/c.zip</url></UpdateInfo></r>")
                .serve("/early", 200, "<r><DataResult resultcode=\"0\"/><UpdateInfo currentVersion=\"2.1.0\"/></r>")
                .serve("/urlfirst", 200, "<r><url>http://h/c.zip</url><UpdateInfo/></r>")
                .serve("/down", 500, "");
        try {
            UpdateInfoParser parser = new UpdateInfoParser();
            UpdateInfo info = parser.getUpdateInfo(server.url("/update"));
            // The values come from three places: resultcode from a child element's attribute, url
            // from element text, and currentVersion from UpdateInfo's own attribute.
            assertEquals("0", info.getDataResult().getResultCode());
            assertEquals("http://h/c.zip", info.getUrl());
            assertEquals("2.1.0", info.getCurrentVersion());
            // a DataResult closed before UpdateInfo is not attached
            assertNull(parser.getUpdateInfo(server.url("/early")).getDataResult());
            // A url element that appears before any UpdateInfo gives no result at all.
            assertNull(parser.getUpdateInfo(server.url("/urlfirst")));
            // An HTTP error status also ends in null, not an exception.
            assertNull(parser.getUpdateInfo(server.url("/down")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void versionParserTakesOnlyAnInfoDocument() throws Exception {
        // The three bodies separate a well-formed info root, a different root with the same child,
        // and an info root whose child is never closed.
        LocalHttp server = new LocalHttp(0)
                .serve("/info", 200, "<info><downspeed>300</downspeed><realtime_speed>20</realtime_speed></info>")
                .serve("/other", 200, "<state><downspeed>300</downspeed></state>")
                .serve("/broken", 200, "<info><downspeed>300</info>");
        try {
            VersionParser parser = new VersionParser();
            assertEquals("300", parser.fetchVersionInfo(server.url("/info")).getDownSpeed());
            // The root is not info, so the result is null even though downspeed is present.
            assertNull(parser.fetchVersionInfo(server.url("/other")));
            // A parse error becomes null here, unlike LiveStateParser, which rethrows it.
            assertNull(parser.fetchVersionInfo(server.url("/broken")));
        } finally {
            server.stop();
        }
    }
}
