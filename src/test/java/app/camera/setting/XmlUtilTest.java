/*
 * Checks that a tree built with XmlNode survives XmlUtil.toXmlString followed by parseXml. A
 * top-level string, an integer nested one level under setting, and a top-level integer all read
 * back unchanged.
 */
package app.camera.setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmlUtilTest {
    @Test
    public void cgiRequestIsWrittenAndReadBack() throws Exception {
        XmlNode root = new XmlNode("cmd");
        root.addValueChild("action", "set");
        XmlNode setting = root.addChild("setting");
        setting.addValueChild("iso", "400");
        root.addValueChild("seq", "7");

        String xml = XmlUtil.toXmlString(root);
        Document document = XmlUtil.parseXml(xml);

        assertEquals("set", XmlUtil.getValue(document, "action"));
        // getNestedInt looks up iso under setting and returns it as the number 400, not as text.
        assertEquals(400, XmlUtil.getNestedInt(document, "setting", "iso"));
        assertEquals(7, XmlUtil.getInt(document, "seq"));
    }
}
