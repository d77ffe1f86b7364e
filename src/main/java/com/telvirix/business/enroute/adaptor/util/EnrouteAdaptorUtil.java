/*
 * Converts platform shipment documents into XML requests for a remote shipping server, posts them
 * over HTTP and maps the replies back into response documents. post is the entry point: it builds
 * the request from mapping rows in YCS_PLD_DETAIL, adjusts and validates it, and sends it as a
 * form parameter that carries an authentication token. verifyStatusAndDoReRequestIfRequired checks
 * each reply, and when the token is refused it renews the token and calls post once more, guarded
 * by the isReRequest field. A successful reply is mapped through the same table into a response
 * whose root depends on the transaction. Requests, replies and label images can be written under a
 * directory read from the properties table, and each file path is checked against that directory
 * first.
 */
package com.telvirix.business.enroute.adaptor.util;

import com.telvirix.business.enroute.services.EnrouteTokenManager;
import com.telvirix.ycs.business.dbObj.YCS_PLD_DETAILObj;
import com.comergent.base64.Base64;
import com.sterlingcommerce.tools.datavalidator.XmlUtils;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientCreationException;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.ycs.server.YCSHttpConnector;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDateUtils;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Each instance holds one API client, one database helper and the re-request flag, so the retry
 * path in verifyStatusAndDoReRequestIfRequired calls post on the same object that started the
 * transaction.
 */
public class EnrouteAdaptorUtil {
	private static YFCLogCategory log=YFCLogCategory.instance("com.yantra.wms.business.EnrouteAdaptorUtil");
	/**
	 * Created once in the constructor; callApi uses it both to invoke APIs and to run service
	 * flows.
	 */
	private YIFApi api = null;
	private EnrouteAdaptorDBUtil dbUtil = null ;
	/**
	 * True only while verifyStatusAndDoReRequestIfRequired re-posts after a token refusal, so a
	 * refusal during that nested post is thrown instead of retried; the finally block resets it
	 * even when the nested post fails.
	 */
	private boolean isReRequest = false;
	public EnrouteAdaptorUtil() throws YIFClientCreationException {
		// Both collaborators are built at construction, so a client-creation failure appears here
		// as YIFClientCreationException and not on first use.
		api = YIFClientFactory.getInstance().getApi();
		dbUtil = new EnrouteAdaptorDBUtil() ;
	}


	/**
	 * This method is used to create empty document with root element as passed parameter documentElementName.
	 * @param rootElementName Root element name for the XML which we are going to be create
	 * @return Document with the created root element documentElementName
	 */
	public Document createDocument(String rootElementName){
		log.debug("rootElementName:"+rootElementName);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The name is checked after the builder is made, so a void name and a parser
			// configuration failure both end in YFCException EN005.
			if(XmlUtils.isVoid(rootElementName))
				throw new YFCException("EN005");

			// The returned document holds only the empty root element; callers such as
			// sterlingXMLResponseRootElement fill it later.
			Document doc = builder.newDocument();
			Element rootElement = doc.createElement(rootElementName);
			doc.appendChild(rootElement);
			return doc;
		} catch (ParserConfigurationException e) {
			appendExceptionLog(e);
			throw new YFCException("EN005");
		}
	}

	/**
	 * Invokes the given API (isAPI true) or service flow (isAPI false) with the given output template.
	 * @param env
	 * @param template
	 * @param inputTemplete
	 * @param apiName
	 * @param isAPI
	 * @return
	 * @throws YFCException
	 */
	public Document callApi(YFSEnvironment env, Document template,Document inputTemplete, String apiName,boolean isAPI) throws YFCException {
		YFCDocument inputDoc = YFCDocument.getDocumentFor(inputTemplete);
		Document output = null;
		// An output template is registered only when one is given, and the finally block clears it
		// for apiName in every case, so it cannot shape a later call made with the same env.
		if (!XmlUtils.isVoid(template)) {
			env.setApiTemplate(apiName, template);
		}
		try {
			// isAPI true invokes an API by name and false runs a service flow by name; both
			// receive the same input document.
			if (isAPI)
				output = api.invoke(env, apiName, inputDoc.getDocument());
			else
				output = api.executeFlow(env, apiName, inputDoc.getDocument());
		} catch (YFSException ye) {
			// Platform errors are rethrown as a new YFCException that carries the original error
			// code, description and unique id as attributes, the form that appendExceptionLog
			// reads back.
			String strErrorCode = ye.getErrorCode();
			String strErrorDesc = ye.getErrorDescription();
			String strUniqueExId = ye.getErrorUniqueId();
			YFCException ex = new YFCException();
			ex.setAttribute("ErrorCode", strErrorCode);
			ex.setAttribute("ErrorDescription", strErrorDesc);
			ex.setAttribute("ErrorUniqueExceptionId", strUniqueExId);
			throw ex;
		} catch (Exception e) {
			appendExceptionLog(e);
			throw new YFCException(e);			
		} finally {
			env.clearApiTemplate(apiName);
		}
		return output;
	}

	/**
	 * Common entry point (post) which verifies the carrier and transaction, invokes the necessary methods and fetch the response.
	 * @param env Sterling API environment variable
	 * @param strCarrier Carrier Name
	 * @param strTxn Transaction eg., RateRequest
	 * @param inputDoc Sterling XML InputDocument
	 * @param outputDoc Sterling XML OutputDocument
	 * @param strAdapterKey AdapterKey of the carrier adapter
	 * @param strIdentifier StrIdentifier eg., Shipment No
	 * @param params Enroute Request Params
	 * @return Sterling XML Response to the InputDocument
	 * 			
	 */
	public Document post(YFSEnvironment env,String strCarrier, String strTxn, Document inputDoc,Document outputDoc, String strAdapterKey,String strIdentifier,String params) throws YFCException {
		if(log.isDebugEnabled())
		log.debug("Post Method - begin");
		if(log.isVerboseEnabled()){
			log.verbose("Carrier:"+strCarrier);
			log.verbose("Txn:"+strTxn);
			log.verbose("AdapterKey:"+strAdapterKey);
			log.verbose("Identifier:"+strIdentifier);
		}

		if (log.isTimerEnabled())
			log.beginTimer("Post Transaction:"+strTxn);

		// The dump directory read here is used only for the label image; httpPost reads the same
		// property again for the request and reply dumps.
		String filePath = getProperty(env, EnrouteAdaptorConstants.XML_DUMP_DIR); 

		if (log.isDebugEnabled())
			log.debug("filePath:"+filePath);

		// A void inputDoc skips all conversion and posts params unchanged; the token retry relies
		// on this by calling post with null documents and the params it already built.
		if (!XmlUtils.isVoid(inputDoc)) {
			// Rate shop and rate request build the request from a shipment document line by line,
			// and ship builds it from a package-level document commodity by commodity. Every other
			// transaction is mapped into the caller's outputDoc in place, which is why its return
			// value is not needed.
			if (strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.RATE_SHOP_TRANSACTION) || strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.RATE_REQUEST_TRANSACTION)) {
				outputDoc = getEnrouteShipmentCreationRequestXMLFromSterlingShipmentDoc(env,strCarrier, inputDoc,outputDoc,strTxn,params,strAdapterKey,strIdentifier);
			}else if (strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.SHIP_TRANSACTION)) {
				outputDoc = getEnrouteShipmentCreationRequestXmlFromUPSPLDDocument(env,strCarrier, inputDoc,outputDoc, strTxn,params,strAdapterKey,strIdentifier);
			}else {
				getEnrouteRequestXmlFromSterlingXML(env,strCarrier, strTxn, inputDoc, outputDoc,strAdapterKey);
			}
			// Both steps expect a shipments root with a shipment child and change the request in
			// place before it is serialized.
			updateReferenceField(outputDoc, strTxn);
			updateAndValidateAddressesAndDates(outputDoc,strTxn);
			// The whole request becomes one form field: PARAM_XML, EQUALS, then the indented XML
			// text. It replaces whatever params the caller passed in.
			params = EnrouteAdaptorConstants.PARAM_XML+EnrouteAdaptorConstants.EQUALS+formatXML(YFCDocument.getDocumentFor(outputDoc).toString());
		}
		if (log.isVerboseEnabled())
			log.verbose("After converion: Request Document:"+XmlUtils.getString(outputDoc));
		
		// One timestamp is shared by the request dump, the reply dump and the label file name, so
		// all files from one call carry the same timestamp part.
		String strCurrentTS =YFCDateUtils.getCurrentDate(true).toString();
		Document responseDoc = httpPost(env, params, strTxn,strIdentifier,strCurrentTS);
		// The check returns Y, N, or the XML text of a retried call's result; any error message
		// other than a refused token is thrown from inside it.
		String strResponse = verifyStatusAndDoReRequestIfRequired(responseDoc, strTxn,env,strCarrier,inputDoc,strAdapterKey,strIdentifier,params);
		if("Y".equalsIgnoreCase(strResponse)){
		// On success the reply is mapped into the root element for this transaction. The label
		// image is then stored, and only after that is PrintBuffer moved into PierbridgeLabelURL.
		Document outputSterlingXML = sterlingXMLResponseRootElement(strTxn);
		outputSterlingXML = getSterlingResponseFromEnrouteResponse(env, strCarrier, strTxn, strAdapterKey,
					responseDoc, outputSterlingXML);
		// Must run before populatePierbridgeURL, because that step clears PrintBuffer, which holds
		// the base64 image decoded here.
		dumpImageToFileforBase64(env, strIdentifier, filePath, outputSterlingXML, strTxn, strCurrentTS );
		populatePierbridgeURL(outputSterlingXML);
		if(log.isVerboseEnabled()) {
				log.verbose("After Conversion : response XML :"+XmlUtils.getString(outputSterlingXML));
		}
		if (log.isTimerEnabled())
			log.endTimer("Post Transaction:"+strTxn);

		return outputSterlingXML;
	}else if("N".equalsIgnoreCase(strResponse)){

			if (log.isTimerEnabled())
				log.endTimer("Post Transaction:"+strTxn);

			// A reply with neither a success status nor an error element ends as YFCException
			// EN002.
			throw new YFCException("EN002");
		}else{
			// The nested post has already mapped its own reply, so its text is only parsed back
			// into a document and returned without being mapped again.
			Document reRequestOutputDoc = YFCDocument.getDocumentFor(strResponse).getDocument();
			
			if (log.isTimerEnabled())
				log.endTimer("Post Transaction:"+strTxn);

			return reRequestOutputDoc;
		}

	}

	/**
	 * The method is used to fetch the PrintBuffer value from the Attribute and populate PierBridgeURL with that 
	 * value.The PrintBuffer value is then cleared in this method
	 * @param outputSterlingXML
	 */
	private void  populatePierbridgeURL(Document outputSterlingXML){
		if(log.isVerboseEnabled())
			log.verbose("Populating the PierBridgeURL with PrintBuffer attribute to the Output and removing the PrintBuffer Attribute");
		if(!XmlUtils.isVoid(outputSterlingXML)){
			// PrintBuffer is copied into PierbridgeLabelURL and then blanked, so the encoded label
			// is not carried twice in the returned document; an absent PrintBuffer yields an empty
			// URL.
			String sPrintBuffer = outputSterlingXML.getDocumentElement().getAttribute("PrintBuffer");
			outputSterlingXML.getDocumentElement().setAttribute("PierbridgeLabelURL", sPrintBuffer);
			outputSterlingXML.getDocumentElement().setAttribute("PrintBuffer","");
		}else{
			if(log.isVerboseEnabled())
				log.verbose("Populating the PierBridgeURL with PrintBuffer attribute to the Output and removing the PrintBuffer Attribute FAILED");
		}
	}

	/**
	 * Except for rate shop, carrier and service type are joined with one space into
	 * shipment/reference_3, which is created when absent; Carrier X with ServiceType Y gives "X
	 * Y". If either source element is missing this throws EN008. In every transaction Carrier and
	 * ServiceType are then removed, so they do not go out as separate fields.
	 */
	private void updateReferenceField(Document outputDoc, String strTxn) {

		YFCDocument document = YFCDocument.getDocumentFor(outputDoc);
		YFCElement element = document.getDocumentElement();
		YFCElement shipmentElem = element.getChildElement("shipment");

		YFCElement carrier = shipmentElem.getChildElement("Carrier");
		YFCElement serviceType = shipmentElem.getChildElement("ServiceType");

		if(!EnrouteAdaptorConstants.RATE_SHOP_TRANSACTION.equalsIgnoreCase(strTxn)){
		YFCElement ref3Elem = shipmentElem.getChildElement("reference_3");
			if(ref3Elem==null){
				ref3Elem=shipmentElem.createChild("reference_3");
			}
			if (!(carrier != null&& serviceType != null)){
			 throw new YFCException("EN008");
		}
		ref3Elem.setNodeValue(carrier.getNodeValue() + " " + serviceType.getNodeValue());
	}
		if(shipmentElem!=null){
			shipmentElem.removeChild(carrier);
			shipmentElem.removeChild(serviceType);
		}
	}

	/**
	 * Maps the reply into outputSterlingXML in place, using the REPLY_SUB_TRANSACTION rows, and
	 * returns that same document; env must be a YFSContext because of the cast.
	 */
	private Document getSterlingResponseFromEnrouteResponse(YFSEnvironment env, String strCarrier, String strTxn, String strAdapterKey,
			Document responseDoc, Document outputSterlingXML) {
		getOutputXMLForTransaction((YFSContext)env,strCarrier, strTxn, EnrouteAdaptorConstants.REPLY_SUB_TRANSACTION, responseDoc, outputSterlingXML,strAdapterKey);
		return outputSterlingXML;
	}

	/**
	 * Picks the response root by transaction with case-sensitive comparisons. The rate and
	 * get-services checks are separate ifs, while ship, void, print and close manifest form one
	 * chain; an unlisted transaction yields null.
	 */
	private Document sterlingXMLResponseRootElement(String strTxn) {
		Document outputSterlingXML = null;
		if (strTxn.equals(EnrouteAdaptorConstants.RATE_SHOP_TRANSACTION) || strTxn.equals(EnrouteAdaptorConstants.RATE_REQUEST_TRANSACTION))
			outputSterlingXML = createDocument(EnrouteAdaptorConstants.SHIPMENT_CREATION_RESPONSE_ELEMENT);
		if (strTxn.equals(EnrouteAdaptorConstants.GET_SERVICES_TRANSACTION))
			outputSterlingXML = createDocument(EnrouteAdaptorConstants.GET_SERVICES_RESPONSE_ELEMENT);
		if (strTxn.equals(EnrouteAdaptorConstants.SHIP_TRANSACTION))
			outputSterlingXML = createDocument(EnrouteAdaptorConstants.SHIP_RESPONSE_ELEMENT);
		else if (strTxn.equals(EnrouteAdaptorConstants.VOID_TRANSACTION))
			outputSterlingXML = createDocument(EnrouteAdaptorConstants.VOID_RESPONSE_ELEMENT);
		else if (strTxn.equals(EnrouteAdaptorConstants.PRINT_TRANSACTION))
			outputSterlingXML = createDocument(EnrouteAdaptorConstants.PRINT_RESPONSE_ELEMENT);
		else if (strTxn.equals(EnrouteAdaptorConstants.CLOSE_MANIFEST_TRANSACTION))
			outputSterlingXML = createDocument(EnrouteAdaptorConstants.MANIFEST_RESPONSE_ELEMENT);

		return outputSterlingXML;
	}


	/**
	 * This method returns the property value from properties table
	 * @param env
	 * @param propertyName
	 * @return
	 */
	public String getProperty(YFSEnvironment env,String propertyName){
		log.debug("Property Name:"+propertyName);
		// The property name is placed into the XML text as it is, so it must not contain
		// characters that would end the attribute.
		YFCDocument inputTemplete = YFCDocument.getDocumentFor("<GetProperty PropertyName=\""+propertyName+"\"/>");
		YFCDocument outputTemplate= YFCDocument.getDocumentFor("<GetProperty PropertyValue=\"\" />");
		try {
			Document propdoc = callApi(env, outputTemplate.getDocument(),inputTemplete.getDocument(),EnrouteAdaptorConstants.GET_PROPERTY_API,true);
			// Returns null when the call yields nothing or fails for any reason, after logging;
			// post, dumpEnrouteRequestResponseToDumpDirectory and getUrlForTransaction treat null
			// as not configured.
			if (XmlUtils.isVoid(propdoc))
				return null;

			return propdoc.getDocumentElement().getAttribute("PropertyValue");
		} catch (Exception e) {
			appendExceptionLog(e);
		}
		return null;
	}

	/**
	 * This API dumps the given content to file specified in filepath
	 */
	public void dumpXMLtoFile(String filePath,String fileName, String content)
	{
		if (log.isDebugEnabled()) {
			log.debug("Dump XML to File - Begin");
			log.debug("File Path:"+filePath);
			log.debug("File Name:"+fileName);
		}

		if(!XmlUtils.isVoid(filePath)){
			// The name is joined to the directory with a slash, then isInsideDirectory compares
			// canonical paths. A name that resolves elsewhere, for example one containing ../, is
			// only logged and nothing is written.
			File file = new File(filePath+"/"+fileName);
			try {
				if (!isInsideDirectory(filePath, file)) {
					if(log.isDebugEnabled())
						log.debug("File "+fileName+" does not resolve inside path "+filePath);
				// if file doesn't exists, then create it
				} else if (file.createNewFile()) {
					if(log.isDebugEnabled())
						log.debug(fileName +" is created");
					BufferedWriter writer = new BufferedWriter(new FileWriter(file.getAbsoluteFile()));
			writer.write(content);
			writer.close();
				} else {
					if(log.isDebugEnabled())
						log.debug("File "+fileName+" is already exist in path "+filePath);
				}
			} catch (Exception e) {
				appendExceptionLog(e);
			}
		}

		if (log.isDebugEnabled())
			log.debug("Dump XML to File - End");
	}

	/**
	 * This API decodes the base64 label image from the PrintBuffer attribute and dumps the file to a given directory.
	 * @param strIdentifier
	 * @param filePath
	 * @param responseDocument
	 */
	public void dumpImageToFileforBase64(YFSEnvironment env, String strIdentifier,String filePath,Document responseDocument,String strTxn,String strCurrentTS){
	// Only print and ship replies are handled. Ship names the file by the reply's TrackingNumber,
	// and print names it by the caller's identifier.
	if (strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.PRINT_TRANSACTION) || strTxn.equals(EnrouteAdaptorConstants.SHIP_TRANSACTION)) {
			try{
				String fileName = "";
				YFCDocument yfcDocument = YFCDocument.getDocumentFor(responseDocument);
				YFCElement yfcElement = yfcDocument.getDocumentElement();
				String imageType = yfcElement.getAttribute("LabelType");
				String encodedImage = getPrintBufferFromDocument(yfcElement);
			if (strTxn.equals(EnrouteAdaptorConstants.SHIP_TRANSACTION)) {	
				String strTrackingNumber = yfcElement.getAttribute("TrackingNumber");
				fileName = getImageFromBase64AndDumptoFile(filePath,strTrackingNumber,encodedImage,imageType,strCurrentTS,strTxn);
			} else{
					fileName = getImageFromBase64AndDumptoFile(filePath,strIdentifier,encodedImage,imageType,strCurrentTS,strTxn);
				}
				// PierbridgeLabelURL receives the relative file name, or an empty string when
				// nothing was written.
				yfcElement.setAttribute("PierbridgeLabelURL", fileName);
			}catch(Exception e){
				if(log.isDebugEnabled())
					log.debug("Dumping image is failed");
				appendExceptionLog(e);
			}
		}

	}

	/**
	 * Returns null for a void element and otherwise the PrintBuffer attribute.
	 */
	private String getPrintBufferFromDocument(YFCElement responseElem) {
		String encodedImage = null;
		try {
			if (!XmlUtils.isVoid(responseElem)) {
				encodedImage = responseElem.getAttribute("PrintBuffer");
			}
		} catch (Exception e) {
			appendExceptionLog(e);
		}
		return encodedImage;
	}

	private String getImageFromBase64AndDumptoFile(String filePath, String strIdentifier,String encodeImage, String imageType,
			String strCurrentTS, String strTxn) throws Exception {
		String fileName = "";
		// All four inputs must be non-void; otherwise nothing is written and an empty name is
		// returned.
		if (!(XmlUtils.isVoid(filePath) || XmlUtils.isVoid(strIdentifier) || XmlUtils.isVoid(imageType) || XmlUtils
				.isVoid(encodeImage))) {
			// The target is filePath, a slash, then Enroute, the transaction, the timestamp and
			// the identifier joined by FILE_SEPERATOR, with the image type as extension. The
			// returned name is the same string without the filePath prefix, so it is relative to
			// the dump directory.
			String targetPath = filePath + "/" + "Enroute"
					+ EnrouteAdaptorConstants.FILE_SEPERATOR + strTxn + EnrouteAdaptorConstants.FILE_SEPERATOR
					+ strCurrentTS + EnrouteAdaptorConstants.FILE_SEPERATOR + strIdentifier + "." + imageType;
			if (!isInsideDirectory(filePath, new File(targetPath))) {
				if (log.isDebugEnabled())
					log.debug("File does not resolve inside the configured path");
				return fileName;
			}
			// Base64.decodeToFile reports success as a boolean; a false result leaves fileName
			// empty.
			boolean writtenToFile = Base64.decodeToFile(encodeImage, targetPath);
			if (writtenToFile) {
				fileName = "Enroute" + EnrouteAdaptorConstants.FILE_SEPERATOR + strTxn
						+ EnrouteAdaptorConstants.FILE_SEPERATOR + strCurrentTS
						+ EnrouteAdaptorConstants.FILE_SEPERATOR + strIdentifier + "." + imageType;
			} else {
				if (log.isDebugEnabled())
					log.debug("File is not written");
			}
		} else {
			if (log.isDebugEnabled())
				log.debug("File path is not configured");
		}
		return fileName;
	}

	/**
	 * This API downloads the image from the specified url and dumps the file to a given directory.
	 * @param strIdentifier
	 * @param filePath
	 * @param responseDocument
	 */
	public void dumpImageToFile(YFSEnvironment env, String strIdentifier,String filePath,Document responseDocument,String strTxn){
		if (strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.PRINT_TRANSACTION) || strTxn.equals(EnrouteAdaptorConstants.SHIP_TRANSACTION)) {
			try{
				// The download URL is the ENROUTE_SERVER_URL property, a question mark, and the
				// path part of the reply's PierbridgeLabelURL; if either part is void, the
				// exception is logged and nothing is downloaded.
				String responseUrl = getUrlFromDocument(responseDocument);
				String prefixUrl = getProperty(env,EnrouteAdaptorConstants.ENROUTE_SERVER_URL);
					if (XmlUtils.isVoid(prefixUrl) || XmlUtils.isVoid(responseUrl)) {
					throw new Exception("PrefixUrl / responseUrl from Enroute  is void");
					}
				String url = prefixUrl+"?"+responseUrl; 
				if(log.isDebugEnabled())
					log.debug("Image Url:"+url);
				// For ship the file is named by TrackingNumber instead of the caller's identifier.
				if (strTxn.equals(EnrouteAdaptorConstants.SHIP_TRANSACTION)){
					YFCElement shipEle = YFCDocument.getDocumentFor(responseDocument).getDocumentElement();
					strIdentifier = shipEle.getAttribute("TrackingNumber");
				}
				getImageAndDumptoFile(filePath, strIdentifier, url);
			}catch(Exception e){
				if(log.isDebugEnabled())
					log.debug("Dumping image is failed");
				appendExceptionLog(e);
			}
		}

	}

	private void getImageAndDumptoFile(String filePath, String strIdentifier,String strUrl) throws Exception{
		if(!XmlUtils.isVoid(filePath)&&!XmlUtils.isVoid(strIdentifier)){
			// The target is filePath, a slash, the identifier and IMAGE_EXTENSION, and it is
			// checked against filePath before any download.
			File file = new File(filePath+"/"+strIdentifier+EnrouteAdaptorConstants.IMAGE_EXTENSION);
			if (!isInsideDirectory(filePath, file)) {
				if(log.isDebugEnabled())
					log.debug("File does not resolve inside the configured path");
				return;
			}
			// Only spaces are escaped, as %20, before the URL is built; every other character is
			// passed as it is.
			strUrl = strUrl.replace(" ", "%20");
			URL url = new URL(strUrl);
			BufferedImage image = ImageIO.read(url);
			ImageIO.write(image, EnrouteAdaptorConstants.IMAGE_TYPE, file);
		}else if(log.isDebugEnabled()){
			log.debug("File path is not configured");
		}

	}

	/**
	 * Both paths are made canonical, which resolves . and .. segments. Path.startsWith then
	 * compares whole name elements, so base /a/b accepts /a/b/c but not /a/bc.
	 */
	private static boolean isInsideDirectory(String baseDir, File file) throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		File target = file.getCanonicalFile();
		return target.toPath().startsWith(base.toPath());
	}

	/**
	 * Returns only the path component of PierbridgeLabelURL; a malformed URI is logged and gives
	 * null, which dumpImageToFile then rejects.
	 */
	private String getUrlFromDocument(Document	responseDocument) {
		String url = null;
		YFCDocument yfcResponseDoc = YFCDocument.getDocumentFor(responseDocument);
		YFCElement yfcResponseEle = yfcResponseDoc.getDocumentElement();
		try{
			if(!XmlUtils.isVoid(yfcResponseEle))
				url = new URI(yfcResponseEle.getAttribute("PierbridgeLabelURL")).getPath();
		}catch(Exception e){
			appendExceptionLog(e);
		}
		return url;
	}


	private long getTimeStamp() {
		Calendar now = Calendar.getInstance();
		return now.getTimeInMillis(); 
	}


	///////////////////////////////////////
	/////Enroute XML Creation
	///////////////////////////////////////
	public void getEnrouteRequestXmlFromSterlingXML(YFSEnvironment env,String strCarrier, String strTxn,Document apiInputDoc, Document carrierInDoc, String strAdapterKey){
		log.debug("createInputXMLForCarrierForTransaction - Begin");
		ArrayList oPldDetailList = null;

		String strSubTxn="Request";

		// Selects the Request rows for this adapter key and transaction, ordered by
		// FIELD_LOCATION. The order matters because getCarrierFieldElem starts a new sibling when
		// the target element already holds a value.
		String sql =
			"SELECT * FROM YCS_PLD_DETAIL WHERE CARRIER='" + strAdapterKey +
			"' AND TXN='" + strTxn +
			"' AND SUB_TXN = '" + strSubTxn +
			"' ORDER BY FIELD_LOCATION";

		if(log.isDebugEnabled())
			log.debug("SQL:" + sql);
		try {
			// SQL errors are logged and rethrown as YFCException, ending the whole conversion.
			oPldDetailList = dbUtil.executeSQLStatement(env, sql, EnrouteAdaptorConstants.YCS_PLD_DETAIL_TABLE);
		} catch (SQLException e) {
			appendExceptionLog(e);
			throw new YFCException(e);
		}
		if(log.isDebugEnabled())
			log.debug("No Of Records:" + oPldDetailList.size());
		YFCDocument yfcCarrierInDoc=YFCDocument.getDocumentFor(carrierInDoc);
		YFCDocument yfcApiInDoc=YFCDocument.getDocumentFor(apiInputDoc);

		YCS_PLD_DETAILObj oPldDetail= null;
		YFCElement oElem = null;
		String strValue = null;

		for (Iterator i = oPldDetailList.iterator(); i.hasNext();) {
			oPldDetail = (YCS_PLD_DETAILObj) i.next();
			strValue = getFieldValue((YFSContext)env, oPldDetail, yfcApiInDoc.getDocumentElement(),strCarrier);
			// An empty value is skipped unless the row is flagged R; a required but empty field is
			// still written as a single space, so the element exists in the request.
			if (YFCObject.isVoid(strValue) && !YFCObject.equals(oPldDetail.getRequiredFlag(), "R")) {
				continue;
			}
			if (YFCObject.isVoid(strValue)) {
				strValue = " ";
			}
			// Runs in create mode, so missing elements along the carrier path are added; a null
			// result means the path's first segment did not match the request root, and the row is
			// ignored.
			oElem = getCarrierFieldElem((YFSContext)env,yfcCarrierInDoc.getDocumentElement(), oPldDetail, true);
			if (oElem != null) {
				oElem.setNodeValue(strValue);
			}
		}
		if(log.isDebugEnabled())
			log.debug("createInputXMLForCarrierForTransaction - End");
	}


	public void getOutputXMLForTransaction(YFSContext ctx, String strCarrier, String strTxn, String strSubTxn,Document carrierOutDoc, Document apiOutputDoc, String strAdapterKey) {

		log.debug("createOutputXMLForTransaction - Begin");

		YFCElement yfcCarrierOutDocElem = YFCDocument.getDocumentFor(carrierOutDoc).getDocumentElement();
		YFCElement yfcAPIOutputDocElem = YFCDocument.getDocumentFor(apiOutputDoc).getDocumentElement();

		// Unlike the request query this one has no ORDER BY; each row sets one attribute, so order
		// only matters when two rows target the same attribute.
		String sql =
			"SELECT * FROM YCS_PLD_DETAIL where CARRIER='" + strAdapterKey +
			"' AND TXN='" + strTxn +
			"' AND SUB_TXN = '" + strSubTxn +
			"' ";


		if(log.isDebugEnabled())
			log.debug("SQL:" + sql);
		ArrayList oPldDetailList = null;
		try {
			oPldDetailList = dbUtil.executeSQLStatement(ctx, sql, EnrouteAdaptorConstants.YCS_PLD_DETAIL_TABLE);
		} catch (SQLException e) {
			appendExceptionLog(e);
			throw new YFCException(e);
		}

		if(log.isDebugEnabled())
			log.debug("No Of Records:" + oPldDetailList.size());

		YFCElement oElem = null;
		YCS_PLD_DETAILObj oPldDetail = null;

		for (Iterator i = oPldDetailList.iterator(); i.hasNext();) {
			oPldDetail = (YCS_PLD_DETAILObj) i.next();
			// Runs in read mode, so nothing is created; a null result means the reply lacks the
			// element and the row is skipped.
			oElem = getCarrierFieldElem(ctx,yfcCarrierOutDocElem, oPldDetail, false);
			if (oElem != null) {				
				String strFieldValue = oElem.getNodeValue(); 	
				// A carrier field name containing @ reads the named attribute of the found element
				// instead of its text; a name ending in piece@id reads attribute id of piece.
				if(oPldDetail.getCarrierFieldName().contains("@")){
					String[] fields= oPldDetail.getCarrierFieldName().split("@");
					strFieldValue = oElem.getAttribute(fields[1]);
				}
				// MAPPING rows without a default value translate the carrier's code through
				// getGeneralCodeValue before it is stored.
				if ("MAPPING".equalsIgnoreCase(oPldDetail.getDefaultType())) {
					String strFieldName = oPldDetail.getCarrierFieldName();
					String strFieldDefaultValue = oPldDetail.getDefaultValue();
					String strFieldDefaultType = oPldDetail.getDefaultType();
					if (XmlUtils.isVoid(strFieldDefaultValue) && "MAPPING".equalsIgnoreCase(strFieldDefaultType)) {						
						strFieldValue = dbUtil.getGeneralCodeValue(ctx,strCarrier, strFieldValue, strFieldName, oPldDetail.getCarrier());
					}
				}
				// FieldName gives the output path and attribute, and the value is written even
				// when it is empty.
				setValueFromCarrierXML(oPldDetail.getFieldName(), yfcAPIOutputDocElem,strFieldValue);
			}
		}
		if(log.isDebugEnabled())
			log.debug("createOutputXMLForTransaction - End");

	}


	/**
	 * This method set the passed strFieldValue to the arrtibute present in the strFieldName.
	 * It navigates to the child element in outDocElem as per the strFieldName's hierarchical structure 
	 * and sets the strFieldValue to the attribute specified in strFieldName.
	 * @param strFieldName
	 * @param outDocElem
	 * @param strFieldValue
	 * @return
	 */
	private String setValueFromCarrierXML(String strFieldName, YFCElement outDocElem, String strFieldValue) {
		// FieldName must contain an @. The part before it is a slash path whose first segment must
		// equal the output root's name, and the part after it names the attribute; without an @
		// the second nextToken throws NoSuchElementException.
		StringTokenizer strAttrTokenizer = new StringTokenizer(strFieldName, "@");
		String strAttrToken = strAttrTokenizer.nextToken();
		YFCElement oElem = outDocElem;

		StringTokenizer strElemTokenizer = new StringTokenizer(strAttrToken, "/");
		String strElemName = strElemTokenizer.nextToken();


		// A root mismatch writes nothing and returns a single space.
		if (!YFCObject.equals(strElemName, outDocElem.getNodeName())) {
			return " ";
		}

		while (strElemTokenizer.hasMoreTokens()) {
			strElemName = strElemTokenizer.nextToken();
			// Intermediate elements are found or created; for Shipment/Service@Charge under root
			// Shipment, child Service is reused or added and Charge is set on it.
			oElem = (YFCElement) oElem.getChildElement(strElemName, true);
		}

		strAttrToken = strAttrTokenizer.nextToken();
		oElem.setAttribute(strAttrToken, strFieldValue);
		return strFieldValue;

	}



	/**
	 * This method is used to fetch the field value present in inDocElem
	 * @param context
	 * @param oPLDDetail
	 * @param inDocElem
	 * @param strCarrier
	 * @return
	 * @throws YFCException
	 */
	private String getFieldValue(YFSContext context,YCS_PLD_DETAILObj oPLDDetail, YFCElement inDocElem, String strCarrier)throws YFCException {

		String strFieldName;
		String strDefaultType;
		String strDefaultValue;
		String strValue;
		String strType;

		try {
			strFieldName = oPLDDetail.getFieldName();
			strDefaultType = oPLDDetail.getDefaultType();
			strDefaultValue = oPLDDetail.getDefaultValue();
			strType = oPLDDetail.getFieldType();
			long decimalDgts=oPLDDetail.getDecimalDigits().intValue();
			// A row of default type System with a non-void default returns that default as it is,
			// without reading the input or applying type formatting; every other row reads the
			// input first.
			if(XmlUtils.isVoid(strDefaultValue)||  !"System".equalsIgnoreCase(strDefaultType)){
				strValue = getValueFromInputXML(inDocElem, strFieldName);
			}else{
				return strDefaultValue;
			}
			// MAPPING with no default sends the raw input value through getGeneralCodeValue and
			// returns the result unformatted; otherwise a void value becomes a single space.
			if (XmlUtils.isVoid(strDefaultValue) && "MAPPING".equalsIgnoreCase(strDefaultType)) {
				return dbUtil.getGeneralCodeValue(context, strCarrier, strValue, strFieldName, oPLDDetail.getCarrier());
			} else if (XmlUtils.isVoid(strValue)) {
				return " ";
			}

			// YCS_REAL with zero decimal digits truncates toward zero through an int cast, so 12.7
			// becomes 12 and -12.7 becomes -12; any other digit count rounds half up in
			// roundOffValue.
			if (strType.equalsIgnoreCase("YCS_REAL")) {
				if (decimalDgts==0){
					int roundOffValue=(int) Double.parseDouble(strValue);
					strValue=String.valueOf(roundOffValue);
				}else{
					strValue = String.valueOf(roundOffValue(Double.parseDouble(strValue), (int)decimalDgts));
				}
			} else if (strType.equalsIgnoreCase("YCS_DATE")) {
				// YCS_DATE expects at least eight characters in year, month, day order and inserts
				// hyphens after the fourth and sixth; shorter input throws and is wrapped below.
				if(!XmlUtils.isVoid(strValue)){
					String expectedFormat= strValue.substring(0, 4)+"-"+strValue.substring(4, 6)+"-"+strValue.substring(6, 8);
					strValue = expectedFormat;
				}
			}
			return strValue;
		} catch (Exception e) {
			YFCException ex = new YFCException(e);
			throw ex;
		}
	}

	//This method fetches the child element by navigating with the hierarchial structure present in the carrierFieldName.
	private YFCElement getCarrierFieldElem(YFSContext ctx,YFCElement outDocElem, YCS_PLD_DETAILObj oPldDetail, boolean bCreate) {

		String strCarrierFieldName;
		YFCElement oElem = null;
		String strToken;

		strCarrierFieldName = oPldDetail.getCarrierFieldName(); // Vehicle/item@serial
		String modifiedToken = ""; 
		StringTokenizer strTokenizer = new StringTokenizer(strCarrierFieldName, "/");
		strToken = strTokenizer.nextToken();

		// If the first segment differs from the given root name, the method returns null, so rows
		// written for another document shape are ignored.
		if (!YFCObject.equals(strToken, outDocElem.getNodeName())) {
			return oElem;
		}
		oElem = outDocElem;

		while (strTokenizer.hasMoreTokens()) {
		strToken = strTokenizer.nextToken();
		// In read mode a segment such as item@serial navigates to item and returns it at once; the
		// caller then reads serial itself.
		if(!bCreate && strToken.contains("@")){
			String stemp[] = strToken.split("@");
			modifiedToken  = stemp[0];
		}else{
			modifiedToken=strToken;
		}
		// In create mode getChildElement adds the child when it is missing.
		oElem = (YFCElement) oElem.getChildElement(modifiedToken, bCreate);
		if ((oElem == null) || (strToken.contains("@") && !bCreate)) {		//For children parsing		
			return oElem;
		}else if(bCreate && !YFCObject.isVoid(oElem.getNodeValue())){
			oElem = ((YFCElement) oElem.getParentNode()).createChild(strToken);
		}
		}
		return oElem;	
	}

	//fetches the field value from the input xml
	private String getValueFromInputXML(YFCElement inDocElem, String strFieldName) {
		// The whole name is first tried as an attribute of the root; only when that is void is it
		// treated as a slash path ending in an @ attribute.
		String strFieldValue=inDocElem.getAttribute(strFieldName);
		if(XmlUtils.isVoid(strFieldValue) && !XmlUtils.isVoid(strFieldName)){

			StringTokenizer strAttrTokenizer = new StringTokenizer(strFieldName, "@");
			String strAttrToken = strAttrTokenizer.nextToken();

			StringTokenizer strElemTokenizer = new StringTokenizer(strAttrToken, "/");
			String strElemName = strElemTokenizer.nextToken();
			// A root-name mismatch, or a missing element along the path, gives a single space
			// rather than null.
			if (!YFCObject.equals(strElemName, inDocElem.getNodeName())) {
				return " ";
			}

			YFCElement oElem = inDocElem;

			while (strElemTokenizer.hasMoreTokens()) {
				strElemName = strElemTokenizer.nextToken();
				oElem = (YFCElement) oElem.getChildElement(strElemName);
				if (oElem == null) {
					return " ";
				}
			}
			// The part after @ is the attribute, so Shipment/ToAddress@ZipCode on root Shipment
			// reads ZipCode of the ToAddress child.
			strAttrToken = strAttrTokenizer.nextToken();
			strFieldValue = oElem.getAttribute(strAttrToken);		
		}
		return strFieldValue;
	}

	/**
	 * This method is used to round off the passed double value numb upto the decimalPlace
	 * @param numb
	 * @param decimalPlace
	 * @return
	 */
	private BigDecimal roundOffValue(double numb,int decimalPlace){
		// Starting from Double.toString uses the short decimal text instead of the exact binary
		// value. The number is rounded half up first to 8 places and then to decimalPlace, so
		// 2.345 with 2 places gives 2.35.
		BigDecimal bigDecimal = new BigDecimal(new Double(numb).toString());
		bigDecimal = bigDecimal.setScale(8, BigDecimal.ROUND_HALF_UP);
		bigDecimal = bigDecimal.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bigDecimal;
	}

	/**
	 * Builds the dump-file prefix. Rate shop and rate request use
	 * ENROUTE_SHIPMENT_CREATE_TRANSACTION, the cancel transaction uses its own name, and the six
	 * other listed transactions use Enroute_ plus the transaction; each then adds the timestamp
	 * and the identifier joined by FILE_SEPERATOR. An unlisted transaction returns null.
	 */
	public String getFileName(String strTxn, String strIdentifier,String strCurrentTS){
		String filename=null;
		if(strTxn.equals(EnrouteAdaptorConstants.RATE_SHOP_TRANSACTION) || strTxn.equals(EnrouteAdaptorConstants.RATE_REQUEST_TRANSACTION)){
			filename=EnrouteAdaptorConstants.ENROUTE_SHIPMENT_CREATE_TRANSACTION
			+EnrouteAdaptorConstants.FILE_SEPERATOR + strCurrentTS
			+EnrouteAdaptorConstants.FILE_SEPERATOR + strIdentifier;
		}else if(strTxn.equals(EnrouteAdaptorConstants.GET_SERVICES_TRANSACTION) || strTxn.equals(EnrouteAdaptorConstants.GET_TOKEN_TRANSACTION)){
			filename="Enroute_"+strTxn
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strCurrentTS
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strIdentifier;
		}else if(strTxn.equals(EnrouteAdaptorConstants.ENROUTE_SHIPMENT_CANCEL_TRANSACTION)){
			filename= strTxn + EnrouteAdaptorConstants.FILE_SEPERATOR 
			+strCurrentTS
			+EnrouteAdaptorConstants.FILE_SEPERATOR
			+strIdentifier;
		}else if(strTxn.equals(EnrouteAdaptorConstants.SHIP_TRANSACTION)){
			filename="Enroute_"+strTxn
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strCurrentTS
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strIdentifier;
		}else if(strTxn.equals(EnrouteAdaptorConstants.VOID_TRANSACTION)){
			filename="Enroute_"+strTxn
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strCurrentTS
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strIdentifier;
		}else if(strTxn.equals(EnrouteAdaptorConstants.PRINT_TRANSACTION)){
			filename="Enroute_"+strTxn
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strCurrentTS
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strIdentifier;
		}else if(strTxn.equals(EnrouteAdaptorConstants.CLOSE_MANIFEST_TRANSACTION)){
			filename="Enroute_"+strTxn
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strCurrentTS
			+EnrouteAdaptorConstants.FILE_SEPERATOR+strIdentifier;
		}
		return filename;
	}

	//This method returns "Y" if the response from Enroute has status 1.
	//It returns "N" if the response has neither a success status nor an error element.
	//If authentication failed or the token expired, the token is renewed and the same request is posted again, once; the new response document is returned.
	//Any other error message, or a second refusal of the token, is thrown as an exception.
	public String verifyStatusAndDoReRequestIfRequired(Document responseDoc,String strTxn, YFSEnvironment env,String strCarrier,Document inputDoc, String strAdapterKey,String strIdentifier,String params){
		String isValid = "N";
		if(!XmlUtils.isVoid(responseDoc)){
			YFCDocument document = YFCDocument.getDocumentFor(responseDoc);
			YFCElement element =null;
			// For rate shop and rate request the status is read from a shipment child when one
			// exists; otherwise, and for every other transaction, it is read from the root.
			if(!(strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.RATE_SHOP_TRANSACTION)) && !(strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.RATE_REQUEST_TRANSACTION))){
				element = document.getDocumentElement();

			}else{
				element = document.getDocumentElement().getChildElement("shipment");
				if(element == null){
					element = document.getDocumentElement();
				}
			}
			if(!(XmlUtils.isVoid(element))){
				YFCElement statusElem =element.getChildElement("status");

				// Only a status element whose text is exactly 1 counts as success.
				if(!(YFCObject.isVoid(statusElem)) && statusElem.getNodeValue().equals("1")){
					isValid = "Y";
				}else{
					YFCElement errorElem =  element.getChildElement("error");
					if(!(YFCObject.isVoid(errorElem))){
					// The error element is expected to hold a message child, whose text is
					// compared case-insensitively with the two token-refusal messages.
					String msg = errorElem.getChildElement("message").getNodeValue();	
						// isReRequest false means this is the first refusal in the chain; a
						// refusal inside the nested post sees true and falls through to the thrown
						// error.
						if((msg.equalsIgnoreCase(EnrouteAdaptorConstants.ENROUTE_AUTHENTICATION_FAILED_MSG) ||  msg.equalsIgnoreCase(EnrouteAdaptorConstants.ENROUTE_TOKEN_EXPIRED_MSG)) && !isReRequest){
							EnrouteTokenManager tokenManager = new EnrouteTokenManager();
							// updateToken is called with null arguments and its result is only
							// logged; the nested post fetches a token again through
							// appendAuthenticationToken.
							String newToken = tokenManager.updateToken(env,null, null);
							if(log.isDebugEnabled())
								log.debug("Updating Token to  "+newToken+" as previous token was either invalid or expired.");
							isReRequest = true;
							try {
								// The nested post receives null documents, so it skips conversion
								// and resends params, which already hold the formatted request
								// XML.
								responseDoc = post(env, strCarrier, strTxn, null, null, strAdapterKey, strIdentifier, params);
							} finally {
								isReRequest = false;
							}
							// The nested post's mapped result goes back to the caller as XML text,
							// and post parses it again.
							return YFCDocument.getDocumentFor(responseDoc).toString();
						}else{
							YFCException ex = new YFCException();
							ex.setAttribute("ErrorCode", EnrouteAdaptorConstants.DEFAULT_ERROR_CODE);
							ex.setAttribute("ErrorDescription", msg);
							throw ex;
						}						
					}else{
						isValid = "N";
					}
				}
			}
			return isValid;
		}
		return isValid;
	}

	
	public Document httpPost(YFSEnvironment env,final String requestParams, String sTxn,String strIdentifier,String strCurrentTS) throws YFCException {
		String params = "";
		// Every transaction except GET_TOKEN gets the token prepended to its params.
		if(!sTxn.equalsIgnoreCase(EnrouteAdaptorConstants.GET_TOKEN_TRANSACTION)){
			params = appendAuthenticationToken(env,requestParams);
		}else{
			params = requestParams;
		}
		
		// The request is dumped from requestParams, before the token is added, so the dump file
		// does not hold the token.
		dumpEnrouteRequestResponseToDumpDirectory(env, sTxn,strIdentifier, requestParams,true,strCurrentTS);
		String strUrl = getUrlForTransaction(env,sTxn);
		// An unlisted transaction or a missing server URL ends in EN003 before any network call.
		if(XmlUtils.isVoid(strUrl))
			throw new YFCException("EN003");

		try {
			
			if (log.isTimerEnabled())
				log.beginTimer("httpPost Transaction:"+sTxn);

			String strResponse = YCSHttpConnector.post(strUrl, params);

			if (log.isTimerEnabled())
				log.endTimer("httpPost Transaction:"+sTxn);

			dumpEnrouteRequestResponseToDumpDirectory(env, sTxn, strIdentifier,strResponse,false,strCurrentTS);
			// The reply text must be XML; a parse failure lands in the catch below and becomes
			// EN001, the same as a network failure.
			return YFCDocument.getDocumentFor(strResponse).getDocument();
		} catch (Exception e) {
			log.endTimer("httpPost Transaction"+sTxn);
			appendExceptionLog(e);
			throw new YFCException("EN001");
		}
	}

	private String getUrlForTransaction(YFSEnvironment env,String strTxn) {
		// The URL is the server URL, SLASH and the transaction's extension; a void server URL or
		// an unlisted transaction gives null.
		String serverUrl = getProperty(env,EnrouteAdaptorConstants.ENROUTE_SERVER_URL);
		String txnUrl = null;

		if(strTxn.equals(EnrouteAdaptorConstants.RATE_SHOP_TRANSACTION) || strTxn.equals(EnrouteAdaptorConstants.RATE_REQUEST_TRANSACTION))
			txnUrl = EnrouteAdaptorConstants.ENROUTE_SHIPMENT_CREATE_URL_EXTN;
		else if(strTxn.equals(EnrouteAdaptorConstants.GET_SERVICES_TRANSACTION))
			txnUrl = EnrouteAdaptorConstants.GET_SERVICES_URL_EXTN;
		else if(strTxn.equals(EnrouteAdaptorConstants.ENROUTE_SHIPMENT_CANCEL_TRANSACTION))
			txnUrl = EnrouteAdaptorConstants.ENROUTE_SHIPMENT_CANCEL_URL_EXTN;
		else if(strTxn.equals(EnrouteAdaptorConstants.SHIP_TRANSACTION))
			txnUrl = EnrouteAdaptorConstants.SHIP_URL_EXTN;
		else if(strTxn.equals(EnrouteAdaptorConstants.VOID_TRANSACTION))
			txnUrl = EnrouteAdaptorConstants.VOID_URL_EXTN;
		else if(strTxn.equals(EnrouteAdaptorConstants.PRINT_TRANSACTION))
			txnUrl = EnrouteAdaptorConstants.REPRINT_URL_EXTN;
		else if(strTxn.equals(EnrouteAdaptorConstants.CLOSE_MANIFEST_TRANSACTION))
			txnUrl = EnrouteAdaptorConstants.CLOSE_MANIFEST_URL_EXTN;
		else if(strTxn.equals(EnrouteAdaptorConstants.GET_TOKEN_TRANSACTION))
			txnUrl = EnrouteAdaptorConstants.GET_TOKEN_URL_EXTN;
		
		if (XmlUtils.isVoid(serverUrl) || txnUrl == null)
			return null;
		return serverUrl + EnrouteAdaptorConstants.SLASH +txnUrl;
	}

	/**
	 * The result is PARAM_TOKEN, EQUALS, the token, AMP and then the original params, so the token
	 * is always the first form field; a client-creation failure becomes EN16.
	 */
	private String appendAuthenticationToken(YFSEnvironment env, String requestParams) {
		EnrouteTokenManager tokenManager = new EnrouteTokenManager();
		String token=null;
		try {
			token = EnrouteAdaptorConstants.PARAM_TOKEN+EnrouteAdaptorConstants.EQUALS+tokenManager.getValidToken(env);
		} catch (YIFClientCreationException e) {
			appendExceptionLog(e);
			throw new YFCException("EN16");
		}
		return token + EnrouteAdaptorConstants.AMP+requestParams;
}

	/**
	 * Logs error code and description for the two platform exception types, and message plus cause
	 * for any other, at debug level only; the full exception is logged at verbose only when debug
	 * is also enabled.
	 */
	public  void appendExceptionLog(Exception e){
		if(e instanceof YFCException){
			YFCException ex = (YFCException)e;
			if(log.isDebugEnabled())
				log.debug(ex.getAttribute("ErrorCode")+" "+ex.getAttribute("ErrorDescription"));
		}else if (e instanceof YFSException) {
			YFSException ex = (YFSException) e;
			if (log.isDebugEnabled())
				log.debug(ex.getErrorCode() + " " + ex.getErrorDescription());
		}else{
			if(log.isDebugEnabled())
				log.debug(e.getMessage()+" "+e.getCause());
		}
		if (log.isVerboseEnabled() && log.isDebugEnabled())
			log.verbose(e);
	}

	/**
	 * Dumps the enroute server request or response to the configured XML dump directory.
	 * @param env
	 * @param strTxn
	 * @param strIdentifier
	 * @param reqResponse
	 * @param isRequest
	 * @param strCurrentTS
	 */
	public void dumpEnrouteRequestResponseToDumpDirectory(YFSEnvironment env,String strTxn,String strIdentifier,String reqResponse,boolean isRequest,String strCurrentTS) {
		if (log.isTimerEnabled())
			log.beginTimer(" dumpEnrouteRequestResponseToDumpDirectory:");

		// Both names are built, but only the one matching isRequest is used, adding SUFFIX_REQUEST
		// or SUFFIX_REPLY to the prefix.
		String strFileNamePrefix = getFileName(strTxn, strIdentifier,strCurrentTS);

		String strRequestFileName = strFileNamePrefix + EnrouteAdaptorConstants.SUFFIX_REQUEST;
		String strReplyFileName = strFileNamePrefix + EnrouteAdaptorConstants.SUFFIX_REPLY;

		String filePath = getProperty(env, EnrouteAdaptorConstants.XML_DUMP_DIR); 


		// Without a configured dump directory nothing is written.
		if (filePath != null && !filePath.isEmpty()) {
			log.debug("REQUEST/RESPONSE DUMP to FilePath:" + filePath);
			if (!isRequest) {
				if (log.isVerboseEnabled())
					log.verbose("Response from Enroute Server:\n" + reqResponse);

				dumpXMLtoFile(filePath, strReplyFileName, reqResponse);
			} else {
				if (log.isVerboseEnabled())
					log.verbose("Request to Enroute Server:\n" + reqResponse);

				dumpXMLtoFile(filePath, strRequestFileName, reqResponse);
			}
		}
		if (log.isTimerEnabled())
			log.endTimer(" dumpEnrouteRequestResponseToDumpDirectory:");

	}

	

	private Document getEnrouteShipmentCreationRequestXmlFromUPSPLDDocument(YFSEnvironment env, String strCarrier,
			Document inputDoc, Document outputDoc, String strTxn, String params, String strAdapterKey,String strIdentifier) {
		if(log.isTimerEnabled()){
			log.beginTimer(" getEnrouteShipmentCreationRequestXmlFromUPSPLDDocument:");
		}
		YFCElement eleUPSPLD = YFCDocument.getDocumentFor(inputDoc).getDocumentElement();
        // PackageLevelDetail must be present, and only IsShipmentLevelIntg equal to N, in any
        // case, is accepted; any other value throws EN022.
        String strIsDomestic = eleUPSPLD.getChildElement("PackageLevelDetail").getAttribute("IsDomesticShipment");
        String strIsShipmentLevelIntegration = eleUPSPLD.getChildElement("PackageLevelDetail").getAttribute("IsShipmentLevelIntg");
        if(!strIsShipmentLevelIntegration.equalsIgnoreCase("N")){
        	throw new YFCException("EN022"); 
        }
        
		YFCIterable commodityList = eleUPSPLD.getChildren("CommodityRecord");
		
		YFCDocument outputEnrouteShipmentDoc = YFCDocument.createDocument("shipments");
		
		YFCElement outputEnrouteShipmentsElement = outputEnrouteShipmentDoc.getDocumentElement();
		YFCElement outputEnrouteShipmentElement = outputEnrouteShipmentDoc.getDocumentElement().createChild("shipment");
		YFCElement outputEnroutePieceElement = outputEnrouteShipmentElement.createChild("pieces").createChild("piece");
		YFCElement outputEnrouteItemsElement = outputEnroutePieceElement.createChild("items");
		
		// count tracks processed commodity records: the first one supplies the whole shipment
		// element, and later ones contribute only their item.
		int count = 0;
		
		for (; commodityList.hasNext();) {
			YFCElement commodity = (YFCElement) commodityList.next();
			// Non-domestic shipments need a CommodityCode on every commodity record, otherwise
			// EN20 is thrown.
			if(!"Y".equalsIgnoreCase(strIsDomestic)){
				if(commodity.getAttribute("CommodityCode").isEmpty()){					
					throw new YFCException("EN20");
				}
			}
            // Each record gets its own copy of the input with every CommodityRecord removed and
            // only this one added back, so the mapping rows see a single commodity.
            YFCDocument tempUPSPLDInputXmlDoc = YFCDocument.createDocument();
            YFCElement importNode = tempUPSPLDInputXmlDoc.importNode(eleUPSPLD, true);
            tempUPSPLDInputXmlDoc.appendChild(importNode);
            YFCElement tempUPSPLDElement = tempUPSPLDInputXmlDoc.getDocumentElement();
            while(tempUPSPLDElement.getChildElement("CommodityRecord")!=null){
            	YFCElement eleCommodity = tempUPSPLDElement.getChildElement("CommodityRecord");
                tempUPSPLDElement.removeChild(eleCommodity);
            }

            importNode = tempUPSPLDInputXmlDoc.importNode(commodity, true);
            tempUPSPLDElement.appendChild(importNode);
           	YFCDocument tempEnrouteShipmentDoc = YFCDocument.createDocument("shipments");
			getEnrouteRequestXmlFromSterlingXML(env, strCarrier, strTxn, tempUPSPLDInputXmlDoc.getDocument(), tempEnrouteShipmentDoc.getDocument(),strAdapterKey);
			
			YFCElement tempEnrouteShipmentElement = tempEnrouteShipmentDoc.getDocumentElement().getChildElement("shipment");
			YFCElement tempEnroutePieceElement = tempEnrouteShipmentElement.getChildElement("pieces").getChildElement("piece");
			YFCElement tempEnrouteItemsElement = tempEnroutePieceElement.getChildElement("items");
			YFCElement tempEnrouteItemElement = tempEnrouteItemsElement.getChildElement("item");
			// On the first record the placeholder shipment is replaced by the mapped one, and the
			// items reference is pointed into it. If each mapping yields one item, three records
			// give one shipment whose items hold three item elements.
			if(count<1){
				outputEnrouteShipmentsElement.removeChild(outputEnrouteShipmentElement);
			importNode = outputEnrouteShipmentDoc.importNode(tempEnrouteShipmentElement, true);	
			outputEnrouteShipmentsElement.appendChild(importNode);
			
			outputEnrouteShipmentElement = outputEnrouteShipmentDoc.getDocumentElement().getChildElement("shipment");
			outputEnroutePieceElement = outputEnrouteShipmentElement.getChildElement("pieces").getChildElement("piece");
			outputEnrouteItemsElement = outputEnroutePieceElement.getChildElement("items");
			}
			count++;
			if(count==1){//first item is added from piece to item to separate items
				continue;
			}
			importNode = outputEnrouteShipmentDoc.importNode(tempEnrouteItemElement, true);	
			outputEnrouteItemsElement.appendChild(importNode);			
	}
		
		// special service		
		YFCIterable specialServices = eleUPSPLD.getChildElement("SpecialServices").getChildren();
			 
		// A SpecialServices child must exist. A Service of SATDELI or SIGNREQD adds
		// isSaturdayDelivery or isSignatureRequired with value 1 to the output shipment.
		if(specialServices!=null){
			for (; specialServices.hasNext();) {
				YFCElement specialService = (YFCElement) specialServices.next();
				if(specialService.getAttribute("Service").equalsIgnoreCase("SATDELI")){
					YFCElement isSaturdayDelivery = outputEnrouteShipmentElement.createChild("isSaturdayDelivery");
					isSaturdayDelivery.setNodeValue("1");
				}
				if(specialService.getAttribute("Service").equalsIgnoreCase("SIGNREQD")){
					YFCElement isSignatureRequired = outputEnrouteShipmentElement.createChild("isSignatureRequired");
					isSignatureRequired.setNodeValue("1");
				}
			}			
		}
	
		if(log.isTimerEnabled()){
			log.endTimer(" getEnrouteShipmentCreationRequestXmlFromUPSPLDDocument:");
		}
		
		// With no commodity records, the placeholder shipment with empty pieces, piece and items
		// is returned.
		return outputEnrouteShipmentDoc.getDocument();
	}

	private Document getEnrouteShipmentCreationRequestXMLFromSterlingShipmentDoc(
			YFSEnvironment env, String strCarrier, Document inputDoc,
			Document outputDoc, String strTxn, String params,
			String strAdapterKey, String strIdentifier) {
		if(log.isTimerEnabled()){
			log.beginTimer(" getEnrouteShipmentCreationRequestXMLFromSterlingShipmentDoc:");
		}
		
		YFCElement sterlingInputShipment = YFCDocument.getDocumentFor(inputDoc).getDocumentElement();
		// ShipmentLines must be present, and each of its children is treated as one line.
		YFCIterable shipmentLines = sterlingInputShipment.getChildElement("ShipmentLines").getChildren();
		
		YFCDocument outputEnrouteShipmentDoc = YFCDocument.createDocument("shipments");
		
		YFCElement outputEnrouteShipmentsElement = outputEnrouteShipmentDoc.getDocumentElement();
		YFCElement outputEnrouteShipmentElement = outputEnrouteShipmentDoc.getDocumentElement().createChild("shipment");
		YFCElement outputEnroutePieceElement = outputEnrouteShipmentElement.createChild("pieces").createChild("piece");
		YFCElement outputEnrouteItemsElement = outputEnroutePieceElement.createChild("items");
		
		int count = 0;
		while(shipmentLines.hasNext()) {
			YFCElement shipmentLine = (YFCElement) shipmentLines.next();
            // Each line gets a copy of the shipment in which ShipmentLines is replaced by one
            // holding only that line, so the mapping rows produce one item per line.
            YFCDocument tempSterlingInputXMLDoc = YFCDocument.createDocument();
            YFCElement importNode = tempSterlingInputXMLDoc.importNode(sterlingInputShipment, true);
            tempSterlingInputXMLDoc.appendChild(importNode);
            YFCElement tempShipmentElement = tempSterlingInputXMLDoc.getDocumentElement();
            YFCElement tempShipmentLines = tempShipmentElement.getChildElement("ShipmentLines");
            tempShipmentElement.removeChild(tempShipmentLines);
            
            YFCElement reqShipmentLines =  tempShipmentElement.createChild("ShipmentLines");
            importNode = tempSterlingInputXMLDoc.importNode(shipmentLine, true);
            reqShipmentLines.appendChild(importNode);
            
			YFCDocument tempEnrouteShipmentDoc = YFCDocument.createDocument("shipments");
			getEnrouteRequestXmlFromSterlingXML(env, strCarrier, strTxn, tempSterlingInputXMLDoc.getDocument(), tempEnrouteShipmentDoc.getDocument(),strAdapterKey);
			
			YFCElement tempEnrouteShipmentElement = tempEnrouteShipmentDoc.getDocumentElement().getChildElement("shipment");
			YFCElement tempEnroutePieceElement = tempEnrouteShipmentElement.getChildElement("pieces").getChildElement("piece");
			YFCElement tempEnrouteItemsElement = tempEnroutePieceElement.getChildElement("items");
			YFCElement tempEnrouteItemElement = tempEnrouteItemsElement.getChildElement("item");
			// As in the package builder, the first line's mapped shipment becomes the output and
			// later lines add only their item.
			if(count<1){
				outputEnrouteShipmentsElement.removeChild(outputEnrouteShipmentElement);
				importNode = outputEnrouteShipmentDoc.importNode(tempEnrouteShipmentElement, true);	
				outputEnrouteShipmentsElement.appendChild(importNode);
				
				outputEnrouteShipmentElement = outputEnrouteShipmentDoc.getDocumentElement().getChildElement("shipment");
				outputEnroutePieceElement = outputEnrouteShipmentElement.getChildElement("pieces").getChildElement("piece");
				outputEnrouteItemsElement = outputEnroutePieceElement.getChildElement("items");
			}
			count++;
			if(count==1){//first item is added from piece to item to separate items
				continue;
			}
			importNode = outputEnrouteShipmentDoc.importNode(tempEnrouteItemElement, true);	
			outputEnrouteItemsElement.appendChild(importNode);			
		}	
		//special service		
		YFCIterable specialServices = sterlingInputShipment.getChildElement("SpecialServices").getChildren();
			 
		if(specialServices!=null){
			for (; specialServices.hasNext();) {
				YFCElement specialService = (YFCElement) specialServices.next();
				// The special-service code is read from SpecialServicesCode here, not from Service
				// as in the package builder.
				if(specialService.getAttribute("SpecialServicesCode").equalsIgnoreCase("SATDELI")){
					YFCElement isSaturdayDelivery = outputEnrouteShipmentElement.createChild("isSaturdayDelivery");
					isSaturdayDelivery.setNodeValue("1");
				}
				if(specialService.getAttribute("SpecialServicesCode").equalsIgnoreCase("SIGNREQD")){
					YFCElement isSignatureRequired = outputEnrouteShipmentElement.createChild("isSignatureRequired");
					isSignatureRequired.setNodeValue("1");
				}
			}		
		}
	// Length, breadth and height children of 12 are appended to both the piece and the shipment,
	// next to any that the mapping already wrote.
	outputEnroutePieceElement = defaultDimensions(outputEnroutePieceElement);
	outputEnrouteShipmentElement =  defaultDimensions(outputEnrouteShipmentElement);
	
		if(log.isTimerEnabled()){
			log.endTimer(" getEnrouteShipmentCreationRequestXMLFromSterlingShipmentDoc:");
		}
		
		
		return outputEnrouteShipmentDoc.getDocument();
	}

	public Document getEnrouteRateShopOutputDoc(YFSEnvironment env,String strIdentifier, Document responseDoc, String strTxn,String strAdapterKey, String strCarrier) {
		Document outputSterlingXML = sterlingXMLResponseRootElement(strTxn);
		YFCElement eServicesH = YFCDocument.getDocumentFor(responseDoc).getDocumentElement();
		// Each child of the reply's DocumentElement is one service offer.
		YFCIterable eServicesList = eServicesH.getChildElement("DocumentElement").getChildren();
		YFCDocument outputSterlingDoc = YFCDocument.createDocument("Rates");
		for (; eServicesList.hasNext();) {
			YFCElement eService = (YFCElement) eServicesList.next();
			// Each offer is wrapped alone in services/DocumentElement, so the reply mapping sees
			// one offer at a time.
			YFCDocument yfcResponseDoc = YFCDocument.createDocument("services");
			YFCElement servicesElement = yfcResponseDoc.getDocumentElement();
			YFCElement documentElement = servicesElement.createChild("DocumentElement");
			YFCElement importNode = yfcResponseDoc.importNode(eService, true);	
			documentElement.appendChild(importNode);
			responseDoc = yfcResponseDoc.getDocument();
			// The same response document is reused on every pass, so its Service child holds the
			// values written for the current offer when it is copied into Rates.
			outputSterlingXML = getSterlingResponseFromEnrouteResponse(env, strCarrier, strTxn, strAdapterKey,
					responseDoc, outputSterlingXML);
			YFCElement rates = YFCDocument.getDocumentFor(outputSterlingXML).getDocumentElement();
			YFCElement rate = rates.getChildElement("Service");
			YFCElement sterlingRatesElement = outputSterlingDoc.getDocumentElement();
			importNode = outputSterlingDoc.importNode(rate, true);	
			sterlingRatesElement.appendChild(importNode);		
		}
		YFCElement rates = outputSterlingDoc.getDocumentElement();
		// The Rates children are sorted by FreightCharge and then by LeadTime.
		String attributesList[] = {"FreightCharge", "LeadTime"};
		rates.sortChildren(attributesList,true, true);
		return outputSterlingDoc.getDocument();
	}
	
	public Document getEnrouteRateRequestOutputDoc(YFSEnvironment env,String strIdentifier, Document responseDoc, String strTxn,String strAdapterKey, String strCarrier) {
		Document outputSterlingXML = sterlingXMLResponseRootElement(strTxn);
		YFCElement eServicesH = YFCDocument.getDocumentFor(responseDoc).getDocumentElement();
	        YFCElement documentElement = eServicesH.getChildElement("DocumentElement");	
		YFCIterable eServicesList = eServicesH.getChildElement("DocumentElement").getChildren();
		for (;eServicesList.hasNext();) {
			YFCElement eService = (YFCElement) eServicesList.next();		
			YFCElement recommended =  eService.getChildElement("recommended");
			// Boolean.valueOf is true only for the text true, in any case, so offers with any
			// other recommended text are removed and only recommended ones are mapped.
			if(!Boolean.valueOf(recommended.getNodeValue())){
			documentElement.removeChild(eService);
			}			
		}
		// The pruned reply, still the same owner document, is mapped in a single pass.
		responseDoc = eServicesH.getOwnerDocument().getDocument();
		outputSterlingXML = getSterlingResponseFromEnrouteResponse(env, strCarrier, strTxn, strAdapterKey,
				responseDoc, outputSterlingXML);
		return outputSterlingXML;
	}
	/**
	 * Appends length, breadth and height children with value 12 to a non-null element; a null
	 * element is returned unchanged.
	 */
	private YFCElement defaultDimensions(YFCElement element){
		if(element!=null){
		YFCElement length = element.createChild("length");
		length.setNodeValue("12");
		YFCElement breadth = element.createChild("breadth");
		breadth.setNodeValue("12");
		YFCElement height = element.createChild("height");
		height.setNodeValue("12");
		}
		return element;	
	}
	
	/**
	 * This method validates the Shipment details.
	 * For the rate request transaction the carrier, carrier service code and shipment level integration are checked.
	 * The other validations performed are total weight, to address and that the shipment is not yet shipped.
	 * @param shipment
	 * @param strTxn
	 */
	public void validateShipment(YFCElement shipment, String strTxn){
		String carrier = shipment.getAttribute("SCAC");
		String serviceCode = shipment.getAttribute("CarrierServiceCode");
		if (strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.RATE_REQUEST_TRANSACTION)) {
			// Only rate request needs SCAC and CarrierServiceCode, and an integration flag of N: a
			// null flag passes, while any other value throws EN022.
			if (carrier.isEmpty() || serviceCode.isEmpty()) {
				throw new YFCException("EN008");
			}
			String strIsShipmentLevelIntegration = shipment.getAttribute("IsShipmentLevelIntegration");
			if(strIsShipmentLevelIntegration!=null && !strIsShipmentLevelIntegration.equalsIgnoreCase("N")){
				throw new YFCException("EN022"); //Integration allowed only for shipment level type
			}
		}

		String totalWeight = shipment.getAttribute("TotalWeight");
		// Weight must be present and non-zero; a non-numeric value throws NumberFormatException
		// instead of a coded error.
		if ((totalWeight.isEmpty() || 0 == Double.parseDouble(totalWeight))) {
			throw new YFCException("EN017");
		}
		
		YFCElement toAddress = shipment.getChildElement("ToAddress");
		// ToAddress must exist with zip, country, state and city all filled, and with at least one
		// of the four address lines; either failure gives EN018.
		String zip = toAddress.getAttribute("ZipCode");
		String country = toAddress.getAttribute("Country");
		String state = toAddress.getAttribute("State");
		String city = toAddress.getAttribute("City");
		if(zip.isEmpty() || country.isEmpty() || state.isEmpty() || city.isEmpty()){
			throw new YFCException("EN018");
		}
		String addressLine1 = toAddress.getAttribute("AddressLine1");
		String addressLine2 = toAddress.getAttribute("AddressLine2");
		String addressLine3 = toAddress.getAttribute("AddressLine3");
		String addressLine4 = toAddress.getAttribute("AddressLine4");
		if(addressLine1.isEmpty() && addressLine2.isEmpty() && addressLine3.isEmpty() && addressLine4.isEmpty()){
			throw new YFCException("EN018");
		}
		
		String shipmentStatus = shipment.getAttribute("Status");
		// The status is cut at its first dot and parsed, so 1100.200 gives 1100 and passes, while
		// 1400.100 gives 1400 and throws EN007.
		int status = Integer.parseInt(StringUtils.substringBefore(shipmentStatus, "."));
		int shipmentShippedStatus = 1400; //Shipment Status is active only when its not shipped.
		if(status >= shipmentShippedStatus){
			throw new YFCException("EN007");
		}
	}
	
	/**
	 * Sterling date is in yyyy-MM-dd format.
	 * Enroute Date format is "MM/dd/yyyy"
	 * This method convert from sterling to enroute date format
	 * @param sterlingDateElement, is the element which has sterling date format.
	 * @return enroute date format.
	 */
	private String convertDateToEnrouteFormat(YFCElement sterlingDateElement){
		String sterlingDate = sterlingDateElement.getNodeValue();
		if(!sterlingDate.isEmpty()){
			// Only the part before T is used, so a timestamp keeps just its date, which is
			// reformatted from year-month-day to month/day/year. Unparseable text becomes EN015,
			// and empty text is returned unchanged.
			String inputDateString = StringUtils.substringBefore(sterlingDate, "T");
			inputDateString = inputDateString.trim();
			DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat enrouteDateFormat = new SimpleDateFormat("MM/dd/yyyy");
			try {
				Date inputDate = inputFormat.parse(inputDateString);
				String enrouteDateString = enrouteDateFormat.format(inputDate);
				return enrouteDateString;
			} catch (ParseException e) {
				appendExceptionLog(e);
				throw new YFCException("EN015");
			}
		}
		return sterlingDate;
	}
	
	/**
	 * This method will update and validate the specified attributes.
	 * 1.The to_desc5,to_desc6 (and from_desc5,from_desc6) are not sent separately to the carrier. They are appended to to_desc4 (from_desc4) and removed.
	 * 2.The from/to zip are taken and validated.
	 * 3.The from/to country are taken and validated.
	 * 4.The to phone is validated for ship transaction. For other transactions, phone is not mandatory.
	 * 5.Set the isResidential to zero as no residential shipment is made.
	 * 6.The planned ship/delivery dates are converted to the enroute date format; the delivery date is removed for rate request.
	 * @param outputDoc
	 * @param strTxn 
	 * @throws YFCException
	 */
	private void updateAndValidateAddressesAndDates(Document outputDoc, String strTxn)
			throws YFCException {
		
		YFCDocument document = YFCDocument.getDocumentFor(outputDoc);
		YFCElement element =document.getDocumentElement();
		
		
		YFCElement shipmentDoc = element.getChildElement("shipment");	
		
		// The shipment element must exist, and so must the zip, country and desc1 to desc3
		// elements on both sides; only desc4 is created when absent.
		YFCElement toZipElem = shipmentDoc.getChildElement("to_zip");	
		YFCElement toCountryElem = shipmentDoc.getChildElement("to_country");
		
		YFCElement toPhoneElem = shipmentDoc.getChildElement("to_phone");
		
		YFCElement toDesc1Elem = shipmentDoc.getChildElement("to_desc1");
		YFCElement toDesc2Elem = shipmentDoc.getChildElement("to_desc2");
		YFCElement toDesc3Elem = shipmentDoc.getChildElement("to_desc3");
		YFCElement toDesc4Elem = shipmentDoc.getChildElement("to_desc4");
		YFCElement toDesc5Elem = shipmentDoc.getChildElement("to_desc5");
		YFCElement toDesc6Elem = shipmentDoc.getChildElement("to_desc6");
		
		YFCElement fromZipElem = shipmentDoc.getChildElement("from_zip");
		YFCElement fromCountryElem = shipmentDoc.getChildElement("from_country");
		
		YFCElement fromDesc1Elem = shipmentDoc.getChildElement("from_desc1");
		YFCElement fromDesc2Elem = shipmentDoc.getChildElement("from_desc2");
		YFCElement fromDesc3Elem = shipmentDoc.getChildElement("from_desc3");
		YFCElement fromDesc4Elem = shipmentDoc.getChildElement("from_desc4");
		YFCElement fromDesc5Elem = shipmentDoc.getChildElement("from_desc5");
		YFCElement fromDesc6Elem = shipmentDoc.getChildElement("from_desc6");
				
		// to_desc5,6 should not go to carrier. so append them to to_desc4; remove to_desc5 & 6
		if(toDesc4Elem == null){
			toDesc4Elem = shipmentDoc.createChild("to_desc4");
		}
		if(toDesc5Elem != null){
			if(!toDesc5Elem.getNodeValue().isEmpty()){
				// Values are joined with no separator, so to_desc4 A and to_desc5 B become AB.
				toDesc4Elem.setNodeValue(toDesc4Elem.getNodeValue() + toDesc5Elem.getNodeValue());
			}
			shipmentDoc.removeChild(toDesc5Elem);
		}
		if(toDesc6Elem != null){
			if(!toDesc6Elem.getNodeValue().isEmpty()){
				toDesc4Elem.setNodeValue(toDesc4Elem.getNodeValue() + toDesc6Elem.getNodeValue());
			}
			shipmentDoc.removeChild(toDesc6Elem);
		}
		
		// from_desc5,6 should not go to carrier. so append them to from_desc4; remove from_desc5 & 6
		if(fromDesc4Elem == null){
			fromDesc4Elem = shipmentDoc.createChild("from_desc4");
		}
		if(fromDesc5Elem != null){
			if(!fromDesc5Elem.getNodeValue().isEmpty()){
				fromDesc4Elem.setNodeValue(fromDesc4Elem.getNodeValue() + fromDesc5Elem.getNodeValue());
			}
			shipmentDoc.removeChild(fromDesc5Elem);
		}
		if(fromDesc6Elem != null){
			if(!fromDesc6Elem.getNodeValue().isEmpty()){
				fromDesc4Elem.setNodeValue(fromDesc4Elem.getNodeValue() + fromDesc6Elem.getNodeValue());
			}
			shipmentDoc.removeChild(fromDesc6Elem);
		}
		
		if (fromZipElem.getNodeValue().isEmpty() || fromCountryElem.getNodeValue().isEmpty()) {
			throw new YFCException("EN014");
		}
		
		if (toZipElem.getNodeValue().isEmpty() || toCountryElem.getNodeValue().isEmpty()) {
			throw new YFCException("EN018");
		}
		
		if(toDesc1Elem.getNodeValue().isEmpty() && toDesc2Elem.getNodeValue().isEmpty() && toDesc3Elem.getNodeValue().isEmpty() && toDesc4Elem.getNodeValue().isEmpty()){
			throw new YFCException("EN018");
		}
		
		if(fromDesc1Elem.getNodeValue().isEmpty() && fromDesc2Elem.getNodeValue().isEmpty() && fromDesc3Elem.getNodeValue().isEmpty() && fromDesc4Elem.getNodeValue().isEmpty()){
			throw new YFCException("EN014");
		}
		if(strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.SHIP_TRANSACTION)){
			// A to_phone shorter than 10 characters fails, and the length also counts any
			// formatting characters.
			if(toPhoneElem == null || toPhoneElem.getNodeValue().isEmpty() || toPhoneElem.getNodeValue().length() < 10) {
				throw new YFCException("EN019");
			}
		}
		YFCElement isResidential = shipmentDoc.getChildElement("isResidential");
		if(isResidential != null){
			isResidential.setNodeValue("0");
		}
		
		YFCElement plannedDeliveryDate = shipmentDoc.getChildElement("planned_delivery_date");
		YFCElement plannedShipDate = shipmentDoc.getChildElement("planned_ship_date");

		if(plannedShipDate != null){
			plannedShipDate.setNodeValue(convertDateToEnrouteFormat(plannedShipDate));
		}
		if(plannedDeliveryDate != null){
			// For rate request the delivery date is dropped unconverted, so a malformed value
			// cannot raise EN015 there.
			if(strTxn.equalsIgnoreCase(EnrouteAdaptorConstants.RATE_REQUEST_TRANSACTION)){
				shipmentDoc.removeChild(plannedDeliveryDate);
			}else{
				plannedDeliveryDate.setNodeValue(convertDateToEnrouteFormat(plannedDeliveryDate));
			}
		}
	}
	/**
	 * Convert unformatted xml to formatted.
	 * @param unformattedXml
	 * @return Formatted XML
	 */
	public String formatXML(String unformattedXml) {
		// The text is parsed again through parseXmlString and written back out with three-space
		// indentation and no XML declaration. Parse problems become EN015 and write problems a
		// RuntimeException.
		try {
			Document document = null;
			try {
				document = parseXmlString(unformattedXml);
			} catch (SAXException e) {
				appendExceptionLog(e);
				throw new YFCException("EN015");
			} catch (ParserConfigurationException e) {
				appendExceptionLog(e);
				throw new YFCException("EN015");
			}
			OutputFormat format = new OutputFormat(document);
			format.setIndenting(true);
			format.setIndent(3);
			format.setOmitXMLDeclaration(true);
			Writer out = new StringWriter();
			XMLSerializer serializer = new XMLSerializer(out, format);
			serializer.serialize(document);
			return out.toString();
		} catch (IOException e) {
			appendExceptionLog(e);
			throw new RuntimeException(e);
		}
	}
	/**
	 * Converts unformatted string to DOM document
	 * @param xmlString
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public Document parseXmlString(String xmlString) throws SAXException,
			IOException, ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// no DOCTYPE, so no external entities are resolved
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// Parses from an in-memory reader with a default factory, which is not namespace-aware.
		Document document = db.parse(new InputSource(new StringReader(xmlString)));
		return document;
	}
}
