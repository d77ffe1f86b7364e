package carrierserver;

// Stand-in for the carrier server: a small working replacement that listens on loopback, keeps
// its tokens and shipments in memory and computes every answer from the request. Started with
// its port and the user and password it accepts:
//   java carrierserver.CarrierServer 8089 enroute s3cret
// Requests are POST bodies of name=value pairs joined by &, not URL-encoded; an xml parameter
// comes last and holds raw XML up to the end of the body. Every answer is XML, with a
// <status>1</status> child on success and an <error><message>..</message></error> child on
// failure.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CarrierServer {

	static final String TOKEN_INVALID = "Authentication Token Invalid.";
	static final String TOKEN_EXPIRED = "Authentication Token Expired.";

	// carrier, service, base charge, charge a pound, lead time in days
	private static final Object[][] SERVICES = {
			{ "UPS", "Ground", "8.00", "0.60", 5 }, { "UPS", "2Day", "14.00", "1.10", 2 },
			{ "UPS", "NextDay", "24.00", "1.90", 1 }, { "FEDEX", "Ground", "7.50", "0.65", 4 },
			{ "FEDEX", "Express", "15.00", "1.00", 2 }, { "FEDEX", "Overnight", "26.00", "1.80", 1 } };

	private final HttpServer server;
	private final String user;
	private final String password;
	private final Map<String, Instant> tokens = new ConcurrentHashMap<String, Instant>();
	private final Map<String, Shipment> shipments = new ConcurrentHashMap<String, Shipment>();
	private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	private static final long TOKEN_LIFETIME_SECONDS = 24 * 3600;

	private static class Shipment {
		String id, tracking = "", shipperId, accountNo, reference, toZip, fromZip, filter;
		BigDecimal weight;
		int items;
		boolean saturday, signature, executed, cancelled, finalized;
		String label;
	}

	private static class Failure extends Exception {
		Failure(String message) {
			super(message);
		}
	}

	public CarrierServer(int port, String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		CarrierServer carrier = new CarrierServer(Integer.parseInt(args[0]), args[1], args[2]);
		carrier.start();
		System.out.println("Carrier server stand-in listening on http://localhost:" + carrier.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().replaceAll(".*/", "");
		Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String root = rootOf(endpoint);
		String answer;
		try {
			answer = answer(endpoint, params);
		} catch (Failure f) {
			String error = "<error><message>" + escape(f.getMessage()) + "</message></error>";
			answer = "shipment_create_from_xml".equals(endpoint) ? "<shipment>" + error + "</shipment>" : error;
		}
		byte[] body = ("<" + root + ">" + answer + "</" + root + ">").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String rootOf(String endpoint) {
		switch (endpoint) {
		case "authentication_get_token": return "authentication";
		case "shipment_get_services": return "services";
		case "shipment_cancel": return "cancel";
		case "shipment_get_labels": return "labels";
		case "shipment_finalize_all": return "manifest";
		default: return "shipments";
		}
	}

	private String answer(String endpoint, Map<String, String> params) throws Failure {
		if ("authentication_get_token".equals(endpoint)) {
			if (!user.equals(params.get("user")) || !password.equals(params.get("password"))) {
				throw new Failure("Invalid user or password.");
			}
			String token = UUID.randomUUID().toString();
			Instant expiry = Instant.now().plusSeconds(TOKEN_LIFETIME_SECONDS).truncatedTo(ChronoUnit.SECONDS);
			tokens.put(token, expiry);
			return "<valid_token token=\"" + token + "\" expiry=\"" + expiry + "\"/>";
		}
		Instant expiry = tokens.get(String.valueOf(params.get("token")));
		if (expiry == null) {
			throw new Failure(TOKEN_INVALID);
		}
		if (expiry.isBefore(Instant.now())) {
			throw new Failure(TOKEN_EXPIRED);
		}
		switch (endpoint) {
		case "shipment_create_from_xml": {
			Shipment shipment = read(params.get("xml"));
			shipments.put(shipment.id, shipment);
			return "<shipment><status>1</status><shipment_id>" + shipment.id + "</shipment_id></shipment>";
		}
		case "xml_shipment_create_and_execute": return execute(read(params.get("xml")));
		case "shipment_get_services": return services(find(params.get("shipment_id")));
		case "shipment_cancel": {
			Shipment shipment = find(params.get("shipment_id"));
			if (shipment.finalized) {
				throw new Failure("Shipment " + shipment.id + " is already manifested.");
			}
			shipment.cancelled = true;
			return "<status>1</status><shipment_id>" + shipment.id + "</shipment_id><tracking_number>"
					+ shipment.tracking + "</tracking_number>";
		}
		case "shipment_get_labels": {
			Shipment shipment = find(params.get("shipment_id"));
			if (shipment.label == null) {
				throw new Failure("Shipment " + shipment.id + " has no label.");
			}
			return "<status>1</status><label type=\"png\">" + shipment.label + "</label>";
		}
		case "shipment_finalize_all": {
			int count = 0;
			for (Shipment shipment : shipments.values()) {
				if (shipment.executed && !shipment.cancelled && !shipment.finalized
						&& shipment.shipperId.equals(params.get("shipper_id"))
						&& shipment.accountNo.equals(params.get("accountno"))) {
					shipment.finalized = true;
					count++;
				}
			}
			return "<status>1</status><manifest_number>M" + nextId.incrementAndGet()
					+ "</manifest_number><shipment_count>" + count + "</shipment_count>";
		}
		default: throw new Failure("Unknown request " + endpoint + ".");
		}
	}

	private String execute(Shipment shipment) throws Failure {
		Object[] service = service(shipment.reference);
		if (service == null) {
			throw new Failure("Unknown carrier service '" + shipment.reference + "'.");
		}
		if (shipment.weight.signum() <= 0 || shipment.items == 0 || shipment.toZip.isEmpty()
				|| shipment.fromZip.isEmpty()) {
			throw new Failure("A shipment needs a weight, items and both zip codes.");
		}
		shipment.executed = true;
		shipment.tracking = "1EN" + shipment.id;
		shipment.label = label(shipment);
		shipments.put(shipment.id, shipment);
		return "<status>1</status><shipment><shipment_id>" + shipment.id + "</shipment_id><tracking_number>"
				+ shipment.tracking + "</tracking_number><billed_weight>" + billedWeight(shipment)
				+ "</billed_weight><net_charge>" + charge(shipment, service)
				+ "</net_charge><label type=\"png\">" + shipment.label + "</label></shipment>";
	}

	// every service that can carry the shipment; the one its reference names is recommended,
	// otherwise the cheapest
	private String services(Shipment shipment) throws Failure {
		List<Object[]> offered = new ArrayList<Object[]>();
		Object[] cheapest = null;
		for (Object[] service : SERVICES) {
			String name = service[0] + " " + service[1];
			if (shipment.filter.isEmpty() || shipment.filter.equalsIgnoreCase((String) service[0])
					|| shipment.filter.equalsIgnoreCase(name) || shipment.filter.equalsIgnoreCase((String) service[1])) {
				offered.add(service);
				if (cheapest == null || charge(shipment, service).compareTo(charge(shipment, cheapest)) < 0) {
					cheapest = service;
				}
			}
		}
		Object[] named = service(shipment.reference);
		Object[] recommended = offered.contains(named) ? named : cheapest;
		StringBuilder answer = new StringBuilder("<status>1</status><DocumentElement>");
		for (Object[] service : offered) {
			answer.append("<service><carrier>").append(service[0]).append("</carrier><service_type>")
					.append(service[1]).append("</service_type><charge>").append(charge(shipment, service))
					.append("</charge><lead_time>").append(service[4]).append("</lead_time><recommended>")
					.append(service == recommended).append("</recommended></service>");
		}
		return answer.append("</DocumentElement>").toString();
	}

	private static Object[] service(String reference) {
		for (Object[] service : SERVICES) {
			if ((service[0] + " " + service[1]).equalsIgnoreCase(reference)) {
				return service;
			}
		}
		return null;
	}

	private static BigDecimal billedWeight(Shipment shipment) {
		return shipment.weight.setScale(0, RoundingMode.CEILING).max(BigDecimal.ONE);
	}

	// base + a charge a pound of billed weight + 0.50 an item + 15.00 Saturday delivery + 4.50 signature
	private static BigDecimal charge(Shipment shipment, Object[] service) {
		BigDecimal charge = new BigDecimal((String) service[2])
				.add(new BigDecimal((String) service[3]).multiply(billedWeight(shipment)))
				.add(new BigDecimal("0.50").multiply(BigDecimal.valueOf(shipment.items)));
		if (shipment.saturday) {
			charge = charge.add(new BigDecimal("15.00"));
		}
		if (shipment.signature) {
			charge = charge.add(new BigDecimal("4.50"));
		}
		return charge.setScale(2, RoundingMode.HALF_UP);
	}

	// a label drawn from the tracking number and the zip codes: one bar a character
	private static String label(Shipment shipment) {
		String data = shipment.tracking + shipment.toZip + shipment.fromZip;
		BufferedImage image = new BufferedImage(40 + data.length() * 8, 80, BufferedImage.TYPE_BYTE_BINARY);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int i = (x - 20) / 8;
				boolean bar = i >= 0 && i < data.length() && (x - 20) % 8 < 1 + data.charAt(i) % 6 && y > 10 && y < 70;
				image.setRGB(x, y, bar ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private Shipment find(String id) throws Failure {
		Shipment shipment = id == null ? null : shipments.get(id);
		if (shipment == null || shipment.cancelled) {
			throw new Failure("No open shipment " + id + ".");
		}
		return shipment;
	}

	private Shipment read(String xml) throws Failure {
		Element request;
		try {
			request = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(String.valueOf(xml)))).getElementsByTagName("shipment").item(0);
		} catch (Exception e) {
			throw new Failure("Unreadable shipment xml.");
		}
		if (request == null) {
			throw new Failure("No shipment in the request.");
		}
		Shipment shipment = new Shipment();
		shipment.id = String.valueOf(nextId.incrementAndGet());
		shipment.reference = text(request, "reference_3");
		shipment.shipperId = text(request, "shipper_id");
		shipment.accountNo = text(request, "accountno");
		shipment.toZip = text(request, "to_zip");
		shipment.fromZip = text(request, "from_zip");
		shipment.filter = text(request, "service_filter");
		shipment.saturday = "1".equals(text(request, "isSaturdayDelivery"));
		shipment.signature = "1".equals(text(request, "isSignatureRequired"));
		shipment.items = request.getElementsByTagName("item").getLength();
		try {
			shipment.weight = new BigDecimal(text(request, "weight"));
		} catch (NumberFormatException e) {
			throw new Failure("The weight is not a number.");
		}
		return shipment;
	}

	// the text of the first direct child of that name, "" when there is none
	private static String text(Element parent, String name) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (name.equals(children.item(i).getNodeName())) {
				return children.item(i).getTextContent().trim();
			}
		}
		return "";
	}

	static Map<String, String> parse(String body) {
		Map<String, String> params = new HashMap<String, String>();
		while (body.contains("=")) {
			int equals = body.indexOf('=');
			String name = body.substring(0, equals);
			int amp = body.indexOf('&', equals);
			if ("xml".equals(name) || amp < 0) {
				params.put(name, body.substring(equals + 1));
				break;
			}
			params.put(name, body.substring(equals + 1, amp));
			body = body.substring(amp + 1);
		}
		return params;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}
}
