/*
 * Checks the rules under the jobs by editing host data, settings, the database or the input, then
 * asserting the error code or the dumped carrier text. Some tests build on their own earlier
 * steps, so the order of statements within a test matters. Token tests read the ENROUTE_SECURITY
 * table directly through storedToken, and they restart or replace the carrier server to force a
 * renewal.
 */
package com.telvirix.business.enroute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorConstants;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The rules the jobs rest on: validation, the mapping engine, the token and the error paths. */
class RulesTest extends HostFixture {

	@Test
	void shipmentValidationRefusesWhatCannotBeRated() throws Exception {
		// Setting ShipmentKey on the input's root points the call at a different host shipment.
		assertEquals("EN017", errorCode(() -> call("rateShop", "rateShop.xml", "ShipmentKey=SHP-1003")));

		hostRecord("ToAddress", "ZipCode", "97201").setAttribute("ZipCode", "");
		assertEquals("EN018", errorCode(() -> call("rateShop", "rateShop.xml")));

		// These edits to SHP-1002 are never undone, so each later call sees all the earlier edits.
		hostRecord("Shipment", "ShipmentKey", "SHP-1002").setAttribute("Status", "1400.10");
		assertEquals("EN007", errorCode(() -> call("rateRequest", "rateRequest.xml")));

		hostRecord("Shipment", "ShipmentKey", "SHP-1002").setAttribute("Status", "1100");
		hostRecord("Shipment", "ShipmentKey", "SHP-1002").setAttribute("IsShipmentLevelIntegration", "Y");
		assertEquals("EN022", errorCode(() -> call("rateRequest", "rateRequest.xml")));

		// IsShipmentLevelIntegration is still Y from above, yet a blank SCAC is expected to give
		// EN008 rather than EN022.
		hostRecord("Shipment", "ShipmentKey", "SHP-1002").setAttribute("SCAC", "");
		assertEquals("EN008", errorCode(() -> call("rateRequest", "rateRequest.xml")));
	}

	@Test
	void theCarrierReceivesMappedRoundedAndReformattedValues() throws Exception {
		ship("printCarrierLabel-fedex.xml");
		String ship = dump("Enroute_Ship_", "_Request.txt");
		assertTrue(ship.contains("<reference_3>FEDEX Express</reference_3>"), ship);
		// The host date reaches the carrier as month/day/year, and the weight reaches it with two
		// decimals.
		assertTrue(ship.contains("<planned_ship_date>12/15/2026</planned_ship_date>"), ship);
		assertTrue(ship.contains("<weight>3.50</weight>"), ship);
		assertTrue(ship.contains("<quantity>3</quantity>"), ship);
		assertTrue(ship.contains("<package_type>Customer Package</package_type>"), ship);
		assertTrue(ship.contains("<isSaturdayDelivery>1</isSaturdayDelivery>"), ship);

		// Rate requests are dumped under EnrouteShipmentCreation_, a prefix apart from
		// Enroute_Ship_, so the ship dump above is not read again here.
		hostRecord("Shipment", "ShipmentKey", "SHP-1002").setAttribute("ExpectedDeliveryDate", "2026-12-17T12:00:00");
		call("rateRequest", "rateRequest.xml");
		String rate = dump("EnrouteShipmentCreation_", "_Request.txt");
		assertTrue(rate.contains("<planned_ship_date>12/15/2026</planned_ship_date>"), rate);
		// Even with a delivery date on the shipment, the rate request must send no
		// planned_delivery_date.
		assertFalse(rate.contains("planned_delivery_date"), rate);
	}

	@Test
	void shippingNeedsAToPhoneOfTenDigits() throws Exception {
		Document input = input("printCarrierLabel.xml");
		((Element) input.getElementsByTagName("ToAddress").item(0)).setAttribute("DayPhone", "555014");
		assertEquals("EN019", errorCode(() -> call("printCarrierLabel", input)));
	}

	@Test
	void theTokenIsFetchedOnceKeptAndRenewedWhenTheCarrierRefusesIt() throws Exception {
		ship("printCarrierLabel.xml");
		call("rateShop", "rateShop.xml");
		String token = storedToken();
		// One authentication request for both calls shows that the token fetched for ship was kept
		// and reused by rateShop.
		assertEquals(1, count(dump("Enroute_GetAuthenticationToken_", "_Request.txt"), "user="));

		// The new server on the same port starts with no tokens, so the stored token is answered
		// with "Authentication Token Invalid." and has to be renewed.
		restartCarrier();
		Element carton = ship("printCarrierLabel.xml");
		assertTrue(carton.getAttribute("TrackingNumber").startsWith("1EN"));
		assertNotEquals(token, storedToken());
		assertEquals(2, count(dump("Enroute_GetAuthenticationToken_", "_Request.txt"), "user="));
	}

	@Test
	void aFailedRenewalLeavesNoTokenAndASecondRefusalIsAnError() throws Exception {
		ship("printCarrierLabel.xml");
		String token = storedToken();
		// These settings change after open; the test expects the adaptor to read them at the next
		// call.
		settings.setProperty(EnrouteAdaptorConstants.WAIT_TIME, "0");
		settings.setProperty(EnrouteAdaptorConstants.PASSWORD, "wrong");
		try (Statement statement = ctx.getDBConnection().createStatement()) {
			// DATEADD moves every row's MODIFYTS back one day, which this test uses to force a
			// renewal. With the wrong password the carrier answers "Invalid user or password.",
			// and EN16 is expected.
			statement.execute("UPDATE ENROUTE_SECURITY SET MODIFYTS = DATEADD(DAY, -1, MODIFYTS)");
		}
		assertEquals("EN16", errorCode(() -> ship("printCarrierLabel.xml")));
		settings.setProperty(EnrouteAdaptorConstants.PASSWORD, "s3cret");
		ship("printCarrierLabel.xml");
		assertNotEquals(token, storedToken());

		// a server that hands out tokens and refuses every one of them
		AtomicInteger closes = new AtomicInteger();
		// Port 0 lets the system pick a free loopback port.
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", exchange -> {
			// Only the token path gets a token, and its 2099 expiry never runs out. Every other
			// path is refused as invalid, so only the refusal can trigger a renewal.
			boolean auth = exchange.getRequestURI().getPath().endsWith("authentication_get_token");
			byte[] body = (auth ? "<authentication><valid_token token=\"t\" expiry=\"2099-01-01T00:00:00Z\"/></authentication>"
					: "<manifest><error><message>Authentication Token Invalid.</message></error></manifest>").getBytes();
			if (!auth)
				closes.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		settings.setProperty(EnrouteAdaptorConstants.ENROUTE_SERVER_URL, "http://localhost:" + refusing.getAddress().getPort());
		try {
			assertEquals("EN100", errorCode(() -> call("closeManifest", "closeManifest.xml")));
		} finally {
			refusing.stop(0);
		}
		// Two closes means the first refused call plus one retry after renewal. The second refusal
		// ends in EN100 instead of another retry.
		assertEquals(2, closes.get());
	}

	@Test
	void unknownOrMissingReferencesAnswerTheirErrorCodes() throws Exception {
		// "ShipperId=" sets the attribute to an empty value rather than removing it.
		assertEquals("EN100", errorCode(() -> call("closeManifest", "closeManifest.xml", "ShipperId=")));
		// NOSUCH matches no Container in the host data.
		assertEquals("EN100", errorCode(() -> call("removeContainerFromManifest", "removeContainerFromManifest.xml",
				"TrackingNumber=NOSUCH")));
		assertEquals("EN100", errorCode(() -> call("reprintCarrierLabel", "reprintCarrierLabel.xml",
				"TrackingNumber=NOSUCH")));

		Document tracking = input("getTrackingNumberURL.xml");
		((Element) tracking.getElementsByTagName("TrackingNumber").item(1)).removeAttribute("SCAC");
		assertEquals("EN012", errorCode(() -> call("getTrackingNumberURL", tracking)));
		((Element) tracking.getElementsByTagName("TrackingNumber").item(1)).setAttribute("SCAC", "USPS");
		// With an SCAC present but USPS, the expected code moves from EN012 to EN013.
		assertEquals("EN013", errorCode(() -> call("getTrackingNumberURL", tracking)));
	}

	private String storedToken() throws Exception {
		try (Statement statement = ctx.getDBConnection().createStatement();
				ResultSet rows = statement.executeQuery("SELECT EXTN_ENROUTE_TOKEN, BEING_RENEWED FROM ENROUTE_SECURITY")) {
			// ENROUTE_SECURITY must hold exactly one row, with its renewal flag cleared back to N.
			assertTrue(rows.next());
			assertEquals("N", rows.getString("BEING_RENEWED"));
			// Column 1 is EXTN_ENROUTE_TOKEN, the first column in the select.
			String token = rows.getString(1);
			assertFalse(rows.next());
			return token;
		}
	}
}
