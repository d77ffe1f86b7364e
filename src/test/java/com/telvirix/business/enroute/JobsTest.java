/*
 * Runs each adaptor entry point through HostFixture against the CarrierServer on loopback. Each
 * test checks the answer document and the request and reply text that the adaptor dumps into that
 * test's own directory. Every test gets a fresh in-memory database and freshly parsed host data,
 * but all tests in the class share one carrier server, started once in @BeforeAll. The expected
 * charges follow CarrierServer's price table, so editing that table changes the numbers asserted
 * here.
 */
package com.telvirix.business.enroute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvirix.business.enroute.adaptor.EnrouteAdaptor;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** One test a job, through the entry point the host calls. */
class JobsTest extends HostFixture {

	@Test
	void printCarrierLabelShipsOneShipmentWithAnItemForEachCommodityRecord() throws Exception {
		// ship calls printCarrierLabel, records the shipped Container in hostData as the host
		// would, and returns the root of the answer.
		Element carton = ship("printCarrierLabel.xml");

		assertEquals("ShipCarton", carton.getNodeName());
		// CarrierServer builds the tracking number as "1EN" followed by the shipment id, so the
		// two attributes must agree this way.
		assertEquals("1EN" + carton.getAttribute("EnrouteShipmentID"), carton.getAttribute("TrackingNumber"));
		// UPS Ground: 8.00 + 0.60 x 13 lb billed + 0.50 x 2 items + 4.50 signature
		assertEquals("21.30", carton.getAttribute("NetCharge"));
		// The billed weight is the shipped weight rounded up to a whole pound, never below 1; it
		// is the same 13 lb that is priced in the charge above.
		assertEquals("13", carton.getAttribute("BilledWeight"));
		// dump joins every Ship request in this test's directory. count splits on the tag, so this
		// expects one shipment element and one item element for each commodity record. Two items
		// here match the 2 x 0.50 in the charge.
		String request = dump("Enroute_Ship_", "_Request.txt");
		assertEquals(1, count(request, "<shipment>"));
		assertEquals(2, count(request, "<item>"));
		// ImageIO.read gives null when no reader recognises the bytes, so this checks that the
		// first dumped png decodes; get(0) fails if no png was written.
		assertNotNull(ImageIO.read(dumpFiles("Enroute_Ship_", ".png").get(0).toFile()));
	}

	@Test
	void reprintAndVoidFindThePackageByItsTrackingNumber() throws Exception {
		Element carton = ship("printCarrierLabel.xml");
		// Passed as Attribute=value, this is set on the input's root. There reprint and void look
		// up the Container that ship recorded.
		String tracking = "TrackingNumber=" + carton.getAttribute("TrackingNumber");

		Element print = call("reprintCarrierLabel", "reprintCarrierLabel.xml", tracking).getDocumentElement();
		assertEquals("png", print.getAttribute("LabelType"));
		assertNotNull(ImageIO.read(dumpFiles("Enroute_Print_", ".png").get(0).toFile()));

		Element deleted = call("removeContainerFromManifest", "removeContainerFromManifest.xml", tracking)
				.getDocumentElement();
		assertEquals(carton.getAttribute("EnrouteShipmentID"), deleted.getAttribute("EnrouteShipmentID"));
		// CarrierServer's find refuses a cancelled shipment, so voiding the same tracking number a
		// second time fails and is expected as EN100.
		assertEquals("EN100", errorCode(() -> call("removeContainerFromManifest", "removeContainerFromManifest.xml", tracking)));
	}

	@Test
	void closeManifestClosesThePackagesStillOpen() throws Exception {
		ship("printCarrierLabel.xml");
		Element voided = ship("printCarrierLabel-fedex.xml");
		ship("printCarrierLabel.xml");
		// Voiding the FedEx package leaves only the two UPS packages open.
		call("removeContainerFromManifest", "removeContainerFromManifest.xml",
				"TrackingNumber=" + voided.getAttribute("TrackingNumber"));

		Element manifest = call("closeManifest", "closeManifest.xml").getDocumentElement();
		assertEquals("2", manifest.getAttribute("PackageCount"));
		assertEquals("UPSN", manifest.getAttribute("Carrier"));
		// The carrier's finalize_all skips shipments already finalized, so a second close straight
		// after finds no packages.
		assertEquals("0", call("closeManifest", "closeManifest.xml").getDocumentElement().getAttribute("PackageCount"));
	}

	@Test
	void callsWithoutTheCarrierAnswerFromTheirInput() throws Exception {
		// Every expected value here matches the sample input file, with no carrier round trip.
		Element carton = call("addContainerToManifest", "addContainerToManifest.xml").getDocumentElement();
		assertEquals("13", carton.getAttribute("BilledWeight"));
		assertEquals("1797061354267", carton.getAttribute("EnrouteShipmentID"));
		assertEquals("1EN1797061354267", carton.getAttribute("TrackingNumber"));
		assertEquals("21.30", carton.getAttribute("NetCharge"));
		Document domestic = input("addContainerToManifest.xml");
		// Without the InternationalRecord child the tracking number stays but NetCharge goes, so
		// the test ties NetCharge to that record.
		domestic.getDocumentElement().removeChild(domestic.getElementsByTagName("InternationalRecord").item(0));
		carton = call("addContainerToManifest", domestic).getDocumentElement();
		assertEquals("1EN1797061354267", carton.getAttribute("TrackingNumber"));
		assertFalse(carton.hasAttribute("NetCharge"));

		Document manifest = input("openManifest.xml");
		// assertSame requires openManifest to hand back the very document it was given.
		assertSame(manifest, call("openManifest", manifest));
		assertNull(call("getFreightCharge", "rateShop.xml"));
		assertNull(call("printReturnLabel", "rateShop.xml"));
		// cleanup is called only to show that it completes without throwing.
		new EnrouteAdaptor().cleanup();
	}

	@Test
	void rateShopAnswersEveryServiceByChargeThenLeadTime() throws Exception {
		NodeList services = call("rateShop", "rateShop.xml").getElementsByTagName("Service");

		// Six is every row of CarrierServer's service table; the table is offered in full when the
		// request carries no service filter.
		assertEquals(6, services.getLength());
		// Each adjacent pair must rise in charge, and where charges are equal, in lead time.
		for (int i = 1; i < services.getLength(); i++) {
			Element before = (Element) services.item(i - 1);
			Element after = (Element) services.item(i);
			double charge = Double.parseDouble(before.getAttribute("FreightCharge"));
			double next = Double.parseDouble(after.getAttribute("FreightCharge"));
			assertTrue(charge < next || charge == next && Integer.parseInt(before.getAttribute("LeadTime"))
					<= Integer.parseInt(after.getAttribute("LeadTime")));
		}
		// Rate shop creates a shipment in order to rate it; the test expects the cancel reply for
		// that shipment to be dumped with status 1.
		assertTrue(dump("EnrouteShipmentCancel_", "_Reply.txt").contains("<status>1</status>"));
	}

	@Test
	void rateRequestAnswersTheServiceOfTheShipmentsOwnCarrier() throws Exception {
		NodeList services = call("rateRequest", "rateRequest.xml").getElementsByTagName("Service");

		assertEquals(1, services.getLength());
		Element service = (Element) services.item(0);
		assertEquals("FEDEX", service.getAttribute("Carrier"));
		assertEquals("Express", service.getAttribute("CarrierServiceCode"));
		// 15.00 + 1.00 x 4 lb + 0.50 x 1 item + 15.00 Saturday delivery
		assertEquals("34.50", service.getAttribute("FreightCharge"));
	}

	@Test
	void getTrackingNumberURLAnswersAUrlForEachTrackingNumber() throws Exception {
		NodeList urls = call("getTrackingNumberURL", "getTrackingNumberURL.xml").getElementsByTagName("TrackingNumber");

		assertEquals(2, urls.getLength());
		assertEquals("https://tracking.example.com/ups?number=1EN1797061354267", ((Element) urls.item(0)).getAttribute("URL"));
		// The second element keeps its own RequestNo and gets a URL for its own carrier.
		assertEquals("2", ((Element) urls.item(1)).getAttribute("RequestNo"));
		assertEquals("https://tracking.example.com/fedex?number=1EN1797061354268", ((Element) urls.item(1)).getAttribute("URL"));
	}
}
