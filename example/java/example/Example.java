package example;

import com.telvirix.business.enroute.adaptor.EnrouteAdaptor;
import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorConstants;
import com.telvirix.business.enroute.services.RateRequest;
import com.telvirix.business.enroute.services.RateShop;
import com.telvirix.business.enroute.track.YCDGetTrackingNoUrlUeForEnroute;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.util.YFCException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Does the host platform's part, and no more, to call one entry point of the adaptor on an input
 * file: the host database, the host context, the settings and host data for the host API, the
 * real class the host would create, the call, the commit.
 *
 * Arguments: the entry point, the input file, and any Attribute=value to set on the input's root.
 * The host data that it changes lives in target/host-data.xml, the database in target/hostdb.
 */
public class Example {

	private static final Class<?>[] HOSTED = { EnrouteAdaptor.class, RateShop.class, RateRequest.class,
			YCDGetTrackingNoUrlUeForEnroute.class };

	public static void main(String[] args) throws Exception {
		Properties settings = settings();
		// The adaptor writes its dump files here, so the folder has to exist before the call.
		// mkdirs simply returns false when it is already there.
		new File(settings.getProperty(EnrouteAdaptorConstants.XML_DUMP_DIR)).mkdirs();
		Path hostDataFile = Path.of("target/host-data.xml");
		// The sample is copied only on the first run. After that the containers recorded by
		// earlier printCarrierLabel runs carry over, so reprint and void runs can find them.
		if (!Files.exists(hostDataFile)) {
			Files.copy(Path.of("example/host-data.xml"), hostDataFile);
		}
		Document hostData = parse(hostDataFile);
		YFSContext ctx = open("jdbc:h2:./target/hostdb", settings, hostData);
		// args[0] is the entry point and args[1] the input file. With fewer than two arguments
		// this throws ArrayIndexOutOfBoundsException.
		Document input = input(Path.of(args[1]), Arrays.copyOfRange(args, 2, args.length));
		Document answer;
		try {
			answer = call(ctx, args[0], input);
		} catch (YFCException e) {
			System.out.println("ErrorCode=" + e.getAttribute("ErrorCode") + " ErrorDescription="
					+ e.getAttribute("ErrorDescription"));
			System.exit(1);
			// System.exit does not end the method as far as the compiler knows. This return lets
			// answer count as assigned below.
			return;
		}
		// Commit only after a call that returned. A failed call exits above with nothing
		// committed.
		ctx.commit();
		if ("printCarrierLabel".equals(args[0])) {
			record(hostData, input, answer);
			Files.writeString(hostDataFile, YFCDocument.getDocumentFor(hostData).toString());
		}
		// Some entry points answer null, such as getFreightCharge and printReturnLabel.
		System.out.println(answer == null ? "null" : YFCDocument.getDocumentFor(answer).toString());
	}

	/** The settings shipped with the adaptor. */
	public static Properties settings() throws Exception {
		Properties settings = new Properties();
		settings.load(Example.class.getResourceAsStream("/enroute.properties"));
		return settings;
	}

	/** Opens the host database with the schema and the mapping rows, and hands the host API its data. */
	public static YFSContext open(String url, Properties settings, Document hostData) throws Exception {
		Connection connection = DriverManager.getConnection(url);
		try (Statement statement = connection.createStatement()) {
			statement.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
			// The mapping rows go in after the schema, since they need its tables.
			statement.execute("RUNSCRIPT FROM 'classpath:/mapping.sql'");
		}
		YIFApi api = YIFClientFactory.getInstance().getApi();
		api.setProperties(settings);
		api.setHostData(hostData);
		return new YFSContext(connection);
	}

	/** Creates the class that has the named entry point, as the host would, and calls it. */
	public static Document call(YFSContext ctx, String entryPoint, Document input) throws Exception {
		// The first class in HOSTED with a public method of that name wins. It is created fresh
		// through its public no-argument constructor and must take (YFSContext, Document).
		for (Class<?> hosted : HOSTED) {
			for (Method method : hosted.getMethods()) {
				if (method.getName().equals(entryPoint)) {
					try {
						return (Document) method.invoke(hosted.getConstructor().newInstance(), ctx, input);
					} catch (InvocationTargetException e) {
						// Unwrapped so that a YFCException from the adaptor reaches main's catch
						// and the tests' assertThrows as itself.
						throw (Exception) e.getCause();
					}
				}
			}
		}
		throw new IllegalArgumentException("No entry point " + entryPoint);
	}

	/** The shipped container, recorded as the host does, so that reprint and void find it by tracking number. */
	public static void record(Document hostData, Document input, Document answer) {
		// Needs a non-null answer, an input with at least one package detail element (only the
		// first is recorded), and a Containers element in the host data.
		Element container = hostData.createElement("Container");
		container.setAttribute("TrackingNo", answer.getDocumentElement().getAttribute("TrackingNumber"));
		container.setAttribute("ExternalReference1", answer.getDocumentElement().getAttribute("EnrouteShipmentID"));
		container.setAttribute("ContainerNo", ((Element) input.getElementsByTagName(
				EnrouteAdaptorConstants.PACKAGE_LEVEL_DETAIL_ELEMENT).item(0)).getAttribute("ShipID"));
		hostData.getElementsByTagName("Containers").item(0).appendChild(container);
	}

	/** The input file, with each Attribute=value set on its root. */
	public static Document input(Path file, String... attributes) throws Exception {
		Document input = parse(file);
		for (String attribute : attributes) {
			// The limit of 2 keeps any later '=' in the value. "ShipperId=" sets an empty value,
			// and an argument without '=' throws ArrayIndexOutOfBoundsException.
			String[] nameAndValue = attribute.split("=", 2);
			input.getDocumentElement().setAttribute(nameAndValue[0], nameAndValue[1]);
		}
		return input;
	}

	public static Document parse(Path file) throws Exception {
		return YFCDocument.getDocumentFor(Files.readString(file)).getDocument();
	}
}
