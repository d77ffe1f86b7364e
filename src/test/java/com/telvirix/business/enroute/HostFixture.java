package com.telvirix.business.enroute;

import static org.junit.jupiter.api.Assertions.assertThrows;

import carrierserver.CarrierServer;
import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorConstants;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.yfc.util.YFCException;

import example.Example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Joins the adaptor as the example does: H2 with the shipped schema and rows, the host context,
 * the host API fed with the sample host data, and the carrier server stand-in on a free loopback
 * port with the settings pointed at it.
 */
abstract class HostFixture {

	/**
	 * Shared by every test of a class and started once. restartCarrier swaps in a new instance,
	 * which starts with no tokens or shipments in memory.
	 */
	static CarrierServer carrier;

	/**
	 * A new folder for each test, so one test's dump files never show up in another's dumpFiles.
	 */
	@TempDir
	Path dumps;
	Properties settings;
	Document hostData;
	YFSContext ctx;

	@BeforeAll
	static void startCarrier() throws IOException {
		// Port 0 takes a free port; getPort then reports which one was taken.
		carrier = new CarrierServer(0, "enroute", "s3cret");
		carrier.start();
	}

	@AfterAll
	static void stopCarrier() {
		carrier.stop();
	}

	static void restartCarrier() throws IOException {
		int port = carrier.getPort();
		carrier.stop();
		// Same port, because the current test's settings already point at it.
		carrier = new CarrierServer(port, "enroute", "s3cret");
		carrier.start();
	}

	@BeforeEach
	void openHost() throws Exception {
		settings = Example.settings();
		settings.setProperty(EnrouteAdaptorConstants.ENROUTE_SERVER_URL, "http://localhost:" + carrier.getPort());
		settings.setProperty(EnrouteAdaptorConstants.XML_DUMP_DIR, dumps.toString());
		// Re-parsed for each test, so containers recorded by ship and edits made through
		// hostRecord never leak between tests.
		hostData = Example.parse(Path.of("example/host-data.xml"));
		// A random in-memory name gives each test its own database. H2 drops it when closeHost
		// closes the last connection.
		ctx = Example.open("jdbc:h2:mem:" + UUID.randomUUID(), settings, hostData);
	}

	@AfterEach
	void closeHost() throws Exception {
		ctx.getDBConnection().close();
	}

	static Document input(String file, String... attributes) throws Exception {
		return Example.input(Path.of("example/input", file), attributes);
	}

	Document call(String entryPoint, Document input) throws Exception {
		return Example.call(ctx, entryPoint, input);
	}

	Document call(String entryPoint, String file, String... attributes) throws Exception {
		return call(entryPoint, input(file, attributes));
	}

	/** Ships the sample package and records its container as the host does. */
	Element ship(String file) throws Exception {
		Document input = input(file);
		Document answer = call("printCarrierLabel", input);
		Example.record(hostData, input, answer);
		return answer.getDocumentElement();
	}

	static String errorCode(Executable call) {
		return assertThrows(YFCException.class, call).getAttribute("ErrorCode");
	}

	/** The element of the host data with that attribute value. */
	Element hostRecord(String name, String attribute, String value) {
		NodeList records = hostData.getElementsByTagName(name);
		for (int i = 0; i < records.getLength(); i++) {
			if (value.equals(((Element) records.item(i)).getAttribute(attribute))) {
				return (Element) records.item(i);
			}
		}
		// Returns the first match. With no match it throws, naming the value sought.
		throw new IllegalArgumentException(value);
	}

	/** The dump files whose names start with the prefix and end with the suffix, in name order. */
	List<Path> dumpFiles(String prefix, String suffix) throws IOException {
		try (Stream<Path> files = Files.list(dumps)) {
			// Sorted by name so the order is the same on every run. The try closes the directory
			// stream.
			return files.filter(f -> f.getFileName().toString().startsWith(prefix)
					&& f.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
		}
	}

	/** Those dump files' text, joined. */
	String dump(String prefix, String suffix) throws IOException {
		StringBuilder text = new StringBuilder();
		for (Path file : dumpFiles(prefix, suffix)) {
			text.append(Files.readString(file));
		}
		return text.toString();
	}

	static int count(String text, String part) {
		// The part is a regular expression. The limit -1 keeps trailing empty pieces, so
		// count("a<x>b<x>", "<x>") is 3 pieces minus 1, which is 2.
		return text.split(part, -1).length - 1;
	}
}
