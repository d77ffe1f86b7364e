/*
 * Holds the string constants the Enroute adaptor shares: transaction names, URL path segments, XML
 * element and attribute names, query-string pieces, API and table names, error texts, dump-file
 * suffixes and configuration property keys. Every field is public static, and derived values such
 * as IMAGE_EXTENSION and the file suffixes are computed once when the class initializes.
 * Reassigning a base field later, such as IMAGE_TYPE or FILE_SEPERATOR, therefore leaves the
 * derived fields unchanged.
 */
package com.telvirix.business.enroute.adaptor.util;

/**
 * Enroute adaptor constants definitions.
 * 
 */
public class EnrouteAdaptorConstants {

    public static String ADAPTER_KEY = "EnrouteAdaptor"; 

    public static String IMAGE_TYPE = "jpg";
    /**
     * Evaluated at class initialization: "." + "jpg" gives ".jpg".
     */
    public static String IMAGE_EXTENSION = "." + IMAGE_TYPE;

    /**
     * Transaction names, kept apart from the URL path segments below, which use different text for
     * the same operation.
     */
    public static String SHIP_TRANSACTION = "Ship";
    public static String VOID_TRANSACTION = "Void";
    public static String PRINT_TRANSACTION = "Print";
    public static String CLOSE_MANIFEST_TRANSACTION = "CloseManifest";
    public static String REPLY_SUB_TRANSACTION = "Reply";

    public static String RATE_SHOP_TRANSACTION = "RateShop";
    public static String RATE_REQUEST_TRANSACTION = "RateRequest";
    public static String GET_SERVICES_TRANSACTION = "GetServices";
    public static String ENROUTE_SHIPMENT_CREATE_TRANSACTION = "EnrouteShipmentCreation";
    public static String ENROUTE_SHIPMENT_CANCEL_TRANSACTION = "EnrouteShipmentCancel";
    public static String TRACK_TRANSACTION = "Track";

    public static String GET_TOKEN_TRANSACTION = "GetAuthenticationToken";

    

    //XML-API external command URL
    //ship default command post url for create ship with out create shipment.
    public static String SHIP_URL_EXTN = "xml_shipment_create_and_execute";
    //Void URL extn
    public static String VOID_URL_EXTN = "shipment_cancel";
    //Reprint URL extn
    public static String REPRINT_URL_EXTN = "shipment_get_labels";
    //Close Manifest URL
    public static String CLOSE_MANIFEST_URL_EXTN = "shipment_finalize_all";
    //Get service URL extn.
    public static String GET_SERVICES_URL_EXTN = "shipment_get_services";

    //Enroute shipment creation url extn.
    public static String ENROUTE_SHIPMENT_CREATE_URL_EXTN = "shipment_create_from_xml";

    //Get token url extn
    public static String GET_TOKEN_URL_EXTN = "authentication_get_token";

    //Enroute shipment cancel url extn.
    public static String ENROUTE_SHIPMENT_CANCEL_URL_EXTN = "shipment_cancel";

    //Ship Request Element
    public static String SHIP_REQUEST_ELEMENT = "shipments";

    //Ship Response Element
    public static String SHIP_RESPONSE_ELEMENT = "ShipCarton";
    /**
     * Root element names for the void, print and track request and reply documents.
     */
    public static String VOID_RESPONSE_ELEMENT = "DeletePackage";
    public static String PRINT_RESPONSE_ELEMENT = "Print";
    public static String TRACK_REQUEST_ELEMENT = "PierbridgeTrackRequest";
    public static String TRACK_RESPONSE_ELEMENT = "TrackStatuses";
    //Package level detail element
    public static String PACKAGE_LEVEL_DETAIL_ELEMENT = "PackageLevelDetail";
    //International record element
    public static String INTERNATIONAL_RECORD_ELEMENT = "InternationalRecord";
    //Track element
    public static String TRACK_ELEMENT = "Track";
    //Track Status element
    public static String TRACK_STATUS_ELEMENT = "TrackStatus";
    //Connection parametrs element
    public static String CONNECTION_PARAMETERS_ELEMENT = "ConnectionParameters";
    
    /**
     * Same pattern as ENROUTE_PARAMS below: each holds an element name, not a parameter value.
     */
    public static String PIERBRIDGE_PARAMS = "PierbridgeParams";

    //Manifest request element
    public static String MANIFEST_REQUEST_ELEMENT = "EnrouteManifest";

    //Manifest response element
    public static String MANIFEST_RESPONSE_ELEMENT = "Manifest";
    
    //Get Services Response element
    public static String GET_SERVICES_RESPONSE_ELEMENT = "Rates"; 
    
    public static String ENROUTE_PARAMS = "EnrouteParams";
    
    public static String SHIPMENT_CREATION_RESPONSE_ELEMENT = "Shipment";
    
    //Ship Attributes
    public static String ATTR_TRACKING_NUMBER = "TrackingNumber";
    /**
     * BilledWeight is stored under the name ATTR_WEIGHT, so the field name and the attribute text
     * differ.
     */
    public static String ATTR_NET_CHARGE = "NetCharge";
    public static String ATTR_WEIGHT = "BilledWeight";
    public static String ATTR_SHIPMENT_ID = "PierbridgeShipmentID";
    
    /**
     * Literal package type text, spaces included.
     */
    public static String PACKAGE_TYPE = "Customer Package";
    
    public static String RATE_GROUP = "RateGroup";
    
    public static String ATTR_CARRIER = "Carrier";
    /**
     * A slash-separated path of three element names rather than a single name.
     */
    public static String DESCRIPTION_STR = "Rate/Carrier/ID";
    public static String ATTR_EXTERNAL_REFERENCE1 = "ExternalReference1";
    
    /**
     * Same text as PARAM_SHIPMENT_ID, but a separate field, so changing one does not change the
     * other.
     */
    public static String ENROUTE_SHIPMENT_ID = "shipment_id";
    
    
    /**
     * Names of platform APIs, distinct from the Enroute URL extensions above.
     */
    public static String GET_SHIPMENT_CONTAINER_LIST_API = "getShipmentContainerList";
    public static String GET_SHIPMENT_CONTAINER_DETAILS_API = "getShipmentContainerDetails";
    public static String GET_SHIPMENT_LIST_API = "getShipmentList";
    
    public static String GET_PROPERTY_API = "getProperty";
    
    public static String GET_TRACKING_AND_PRINT_API = "getTrackingNoAndPrintLabel";
    
    public static String GET_ORGANIZATION_HIERARCHY_API = "getOrganizationHierarchy";
    
    public static String GET_NODE_SCAC_ACCOUNT_LIST_API = "getNodeSCACAccountList";
    
    public static String GET_PRINTER_API = "getPrinter";
    
    public static String GET_SHIPMENT_DETAILS = "getShipmentDetails";
    
    // URL parameters
    public static String PARAM_SHIPMENT_ID    = "shipment_id";
    /**
     * Joined with EQUALS and AMP these give form-style pairs; for example, PARAM_TOKEN + EQUALS +
     * "abc" + AMP + PARAM_XML yields "token=abc&xml".
     */
    public static String PARAM_XML            = "xml";
    public static String PARAM_TOKEN          = "token";
    public static String EQUALS 			  = "=";
    public static String AMP				  = "&";
    /**
     * Separator for joining a server URL with one of the *_URL_EXTN segments.
     */
    public static String SLASH				  = "/";
    
    public static String SHIPPING_LABEL = "PBShippingLabel";
    
    /**
     * EnrouteAdaptorDBUtil compares a table name with YCS_PLD_DETAIL_TABLE to choose row mapping,
     * and builds its general codes query from YCS_GENERAL_CODES_TABLE.
     */
    public static String YCS_PLD_DETAIL_TABLE = "YCS_PLD_DETAIL";
	public static String YCS_PLD_USER_DEFAULTS_TABLE = "YCS_PLD_USER_DEFAULTS";
	
	public static String YCS_GENERAL_CODES_TABLE = "YCS_GENERAL_CODES";
	
	/**
	 * Fallback error code string.
	 */
	public static String DEFAULT_ERROR_CODE = "EN100";
	
	/**
	 * Fixed message texts for a rejected token and an expired token.
	 */
	public static String ENROUTE_AUTHENTICATION_FAILED_MSG = "Authentication Token Invalid.";
	public static String ENROUTE_TOKEN_EXPIRED_MSG = "Authentication Token Expired.";
	
	public static String FILE_SEPERATOR = "_";
	/**
	 * Evaluated at class initialization: "_" + "Request.txt" gives "_Request.txt", and
	 * SUFFIX_REPLY gives "_Reply.txt".
	 */
	public static String SUFFIX_REQUEST = FILE_SEPERATOR + "Request.txt";
	public static String SUFFIX_REPLY = FILE_SEPERATOR + "Reply.txt";

    // -----------------------------------------------------------------
    // Constants relating to configuration property names.
    // -----------------------------------------------------------------

    public static String PIERBRIDGE_SERVER_URL = "ycs.pierbridge.server.url";
    /**
     * These hold property names to look up, not the values; PASSWORD is the key
     * "ycs.enroute.password", not a password.
     */
    public static String ENROUTE_SERVER_URL = "ycs.enroute.server.url";
    public static String USERNAME = "ycs.enroute.username";
    public static String PASSWORD = "ycs.enroute.password";
    /**
     * Key for the wait time used during token renewal; the unit is not set here.
     */
    public static String WAIT_TIME = "ycs.enroute.waitTimeForTokenRenewal";
    /**
     * Key naming the directory for XML dumps, whose file names can end in SUFFIX_REQUEST or
     * SUFFIX_REPLY.
     */
    public static String XML_DUMP_DIR ="ycs.enroute.xmlDump.directory";
    
}
