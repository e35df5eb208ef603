/*
 * Loads a stubbed back-end answer for order 8001 version 2 and checks how the order specs page
 * renders each part of it. The answer holds one service with two specs, a feature with its own
 * spec, and an accessory with a feature of its own. Each spec's change flag picks its rendering:
 * flagged C with an old value, it gets one background and the old value struck after it; flagged
 * R, the value itself is struck; flagged A, it gets another background. A version the stub holds
 * nothing for shows the back end's code and message.
 */
package com.pelvatix.pc.rest.apps.om;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness;
import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class OrderSpecsTest {

    @Test
    public void servicesFeaturesAccessoriesAndSpecsShowWithTheirChanges() {
        Browser browser = login("u8spec", "PC APP");
        // The stub is keyed by order and version joined with a slash, while the page below asks
        // for them as two separate parameters. Markup in the spec value is sent escaped inside the
        // XML.
        browser.send("POST", WebHarness.stubs() + "/OptionlessDetails?BodSvc=8001/2", "text/xml", "<bod><BodSvc>"
                + "<DataServiceName>Internet Access</DataServiceName><DataServiceType>Primary</DataServiceType><ActionCode>C</ActionCode>"
                + "<BodSpecs><SpecName>Port Speed</SpecName><SpecValue>1G</SpecValue><ChangeValueCodeFlag>C</ChangeValueCodeFlag><OldValue>100M</OldValue></BodSpecs>"
                + "<BodSpecs><SpecName>Tagging</SpecName><SpecValue>Q-in-Q</SpecValue><ChangeValueCodeFlag>R</ChangeValueCodeFlag></BodSpecs>"
                + "<BodSvcCapability><FeatureName>Managed Router</FeatureName><FeatureCode>MR</FeatureCode>"
                + "<BodSpecs><SpecName>Model</SpecName><SpecValue>R&lt;1&gt;</SpecValue></BodSpecs></BodSvcCapability>"
                + "<BodAcces><AcceesoryId>ACC-7</AcceesoryId><ActionCode>A</ActionCode><BodSvcCapability><FeatureName>Power Supply</FeatureName>"
                + "<FeatureCode>PS</FeatureCode><BodSpecs><SpecName>Volts</SpecName><SpecValue>48</SpecValue><ChangeValueCodeFlag>A</ChangeValueCodeFlag></BodSpecs>"
                + "</BodSvcCapability></BodAcces></BodSvc></bod>");

        String page = browser.get("/apps/ordermanager/OrderSpecs?orderNum=8001&orderVer=2&workOrderType=Ethernet").body;
        assertTrue(page, page.contains("Service Name: Internet Access (Service Type: Primary, Action Code: C)"));
        assertTrue(page, page.contains("<div style='background-color:#F9BF98'>1G&nbsp;&nbsp;&nbsp;<strike>(100M)</strike></div>"));
        assertTrue(page, page.contains("<strike>Q-in-Q</strike>"));
        // The escaped value comes through still escaped, so the page shows it as text and does not
        // parse it as a tag.
        assertTrue(page, page.contains("Feature Name: Managed Router (Feature Code: MR)") && page.contains("R&lt;1&gt;"));
        assertTrue(page, page.contains("id=\"OrderSpecsSD0AD0FN0\"") && page.contains("Accessory Id: ACC-7 (Accessory Code: A)")
                && page.contains("Feature Name: Power Supply (Feature Code: PS)") && page.contains("<div style='background-color:#CAE5DA'>48</div>"));

        // a version the back end does not know: its error code and message are shown
        page = browser.get("/apps/ordermanager/OrderSpecs?orderNum=8001&orderVer=3").body;
        assertTrue(page, page.contains("ServiceResponseDetails ResponseCode is invalid. 0100, No BOD details for order 8001/3"));
    }
}
