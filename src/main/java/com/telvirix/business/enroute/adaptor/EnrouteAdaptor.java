package com.telvirix.business.enroute.adaptor;

import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorConstants;
import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorUtil;
import com.sterlingcommerce.tools.datavalidator.XmlUtils;
import com.yantra.interop.japi.YIFClientCreationException;
import com.yantra.shared.ydm.ParcelCarrierAdaptorInterface;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Enroute Adaptor implementation
 */


public class EnrouteAdaptor implements ParcelCarrierAdaptorInterface {

	// Using a logger that is specific to this class
	private static YFCLogCategory log;
	
	// Initializing the adaptor utility object
	private EnrouteAdaptorUtil enrouteAdaptorUtil = new EnrouteAdaptorUtil();
	
	
	/**
	 * The logger is a static field but is assigned in the constructor, so static code in this
	 * class cannot log before the first instance is created.
	 */
	public EnrouteAdaptor() throws YIFClientCreationException {
		log = YFCLogCategory.instance(EnrouteAdaptor.class);
	}


		    /**
		     * This method is used to add the shipment to a manifest during runtime. It is called by the carrier service Adapter
		     * class when a shipment is created. If TMS is integrated with the OMS through the corresponding Integration
		     * Shipment transaction (that is, IntegrationShipment.manageShipment.OMS), then this method will not be called.
		     * 
		     * @param env
		     * @param shipDocument input DOM Object with element value as
		     *        <ShipmntRes> 
		     *        <Shipment/> 
		     *        </ShipmntRes>
		     * 
		     * @return ship response document built from the package level detail and international record.
		     * @throws YFCException
		     */
		public Document addContainerToManifest(final YFSEnvironment env, final Document shipDocument) throws YFCException {
    		// The input root carries the package level detail and, when not domestic, the
    		// international record child; the fields of a missing child are left off the response.
    		YFCDocument inputDoc = YFCDocument.getDocumentFor(shipDocument);
    		YFCElement eleUPSPLD = inputDoc .getDocumentElement();				

			//Get package level detail element		
			YFCElement elePACK = eleUPSPLD.getChildElement(EnrouteAdaptorConstants.PACKAGE_LEVEL_DETAIL_ELEMENT);
			//Get international record element
			YFCElement eleInterRec = eleUPSPLD.getChildElement(EnrouteAdaptorConstants.INTERNATIONAL_RECORD_ELEMENT);
			
			//Enroute requires a response and not an output document in addContainerToManifest call. Sterling requires an output document
			//(by packaging house) in the addContianerToManifest call (after ship call). So creating a response doc from the getCreateShipment call (after ship document)
			//Here is a mapping to find associated fields in the requests.
			// ShipmentAcceptedResponse BilledWeight "PackageActualWeight"
			// ShipmentAcceptedResponse EnrouteShipmentID "ExternalReference1"
			// ShipmentAcceptedResponse TrackingNumber "PackageTrackingNumber"
			// ShipmentAcceptedResponse NetCharge "TotalInvoiceAmount"
			
			Document shipResponseDoc = enrouteAdaptorUtil.createDocument(EnrouteAdaptorConstants.SHIP_RESPONSE_ELEMENT);
			// No carrier call is made here; the response is assembled only from values already
			// present in the input document.
			Element shipResponseEle = shipResponseDoc.getDocumentElement();
			if (elePACK != null) {
				shipResponseEle.setAttribute("BilledWeight", elePACK.getAttribute("PackageActualWeight"));
				shipResponseEle.setAttribute("EnrouteShipmentID", elePACK.getAttribute("ExternalReference1"));
				shipResponseEle.setAttribute("TrackingNumber", elePACK.getAttribute("PackageTrackingNumber"));
			}
			// NetCharge comes from the international record, unlike the other three fields, which
			// come from the package level detail.
			if (eleInterRec != null) {
				shipResponseEle.setAttribute("NetCharge", eleInterRec.getAttribute("TotalInvoiceAmount"));
			}
			
			return shipResponseDoc;
		}

		/**
	     * Method to get freight charges from the carrier.
		 *
		 * @param env
		 * @param getFrCharge input Document containing carrier Information
		 * @return always null, freight charges are not supported
		 */
	
		public Document getFreightCharge(final YFSEnvironment env, final Document getFrCharge) {
			// Returning null means no freight charge is supplied by this carrier.
			return null;
		}

			
		/** This method allows the third-party interface to clean up or close any resources that were opened. 
		 * This is the last call to the third-party interface before the agent that loads these interfaces 
		 * relinquishes control.
		*/
		public void cleanup() {
		}


		/** Closes the manifest at the carrier. The shipper id and account number are taken from the
		* carrier request built for the close manifest transaction and posted to the carrier.
		*
		* @param env
		* @param manifestDoc manifest input document
		*
		* @throws YFCException when the account number or shipper id is empty
		*
		* @return carrier response with the Carrier attribute set, or null for a void input
		*/

		public Document closeManifest(final YFSEnvironment env, final Document manifestDoc) throws YFCException {
			System.out.println("closeManifest:" + YFCDocument.getDocumentFor(manifestDoc));
			Document returnCloseManifestDoc = null;
			// A void manifest document skips the carrier call entirely and the method returns
			// null.
			if (!XmlUtils.isVoid(manifestDoc))
			{
				YFCDocument yfcManifestDoc = YFCDocument.getDocumentFor(manifestDoc);
				YFCElement yfcManifestDocElement = yfcManifestDoc.getDocumentElement();
				String strCarrier = yfcManifestDocElement.getAttribute("Carrier");

				// build the carrier manifest request from the sterling input
				Document carrierInDoc = enrouteAdaptorUtil.createDocument(EnrouteAdaptorConstants.MANIFEST_REQUEST_ELEMENT);
				enrouteAdaptorUtil.getEnrouteRequestXmlFromSterlingXML(env, strCarrier,
						EnrouteAdaptorConstants.CLOSE_MANIFEST_TRANSACTION, manifestDoc, carrierInDoc,
						EnrouteAdaptorConstants.ADAPTER_KEY);
				YFCDocument carrierManifestDoc = YFCDocument.getDocumentFor(carrierInDoc);
				YFCElement manifestElem = carrierManifestDoc.getDocumentElement();
				// Both child elements are assumed present in the request built by the util call
				// above; if the mapping does not produce shipper_id or accountno, this line fails
				// before the emptiness check below can report it.
				String strShipperId = manifestElem.getChildElement("shipper_id").getNodeValue();
				String strAccountNo = manifestElem.getChildElement("accountno").getNodeValue();
				// Both values are required by the carrier close call, so an empty value stops here
				// with DEFAULT_ERROR_CODE instead of sending an incomplete query string.
				if (XmlUtils.isVoid(strAccountNo) || XmlUtils.isVoid(strShipperId)) {
					YFCException exception = new YFCException();
					exception.setAttribute("ErrorCode", EnrouteAdaptorConstants.DEFAULT_ERROR_CODE);
					exception.setErrorDescription("Account no or shipper Id can't be empty");
					throw exception;
				}
				// The query string has the form shipper_id=<id>&accountno=<no>, for example
				// shipper_id=S1&accountno=A9 when EQUALS is "=" and AMP is "&".
				String params = "shipper_id" + EnrouteAdaptorConstants.EQUALS + strShipperId
						+ EnrouteAdaptorConstants.AMP + "accountno" + EnrouteAdaptorConstants.EQUALS + strAccountNo;
				// No input or request document is passed, so the carrier receives only the query
				// parameters; the carrier code is passed again as the reference argument.
				returnCloseManifestDoc = enrouteAdaptorUtil.post(env, strCarrier,
						EnrouteAdaptorConstants.CLOSE_MANIFEST_TRANSACTION, null, null, EnrouteAdaptorConstants.ADAPTER_KEY,
						strCarrier, params);
				// The Carrier attribute is copied onto the response so the caller can tell which
				// carrier the closed manifest belongs to.
				Element returnElem = returnCloseManifestDoc.getDocumentElement();
				returnElem.setAttribute("Carrier", strCarrier);
			}
			return returnCloseManifestDoc;
		}

			
		/** This method enables the fulfillment application to inform the third-party carrier interface that 
		* a manifest of shipped containers was created. Fulfillment application will make this call to give 
		* an opportunity to the third-party interface to perform some processing in the third- party system 
		* for this manifest. The container and shipment(s) in the manifest will have been completely populated 
		* in the third party system based on previous calls to the third-party interface.
		* 
		* @param inDoc
		*     	    <ShipmntRes Manifest=""> 
		*           <Shipment/> 
		*           </ShipmntRes>
		*
		* @return the input document unchanged
		*/
			
		public Document openManifest(final YFSEnvironment env, final Document inDoc) {
				// No work is needed at the carrier when a manifest is opened, so the input is
				// passed back as it was received.
				return inDoc;
			}


		/** This method enables the third-party carrier interface to print a carrier label. It will 
		* be called by fulfillment application when user clicks on a print carrier label button.
		* 
		* @param inDoc
		*           <Shipment/>
		*
		* @return Document containing resulting Carrier Label
		*/

			
	public Document printCarrierLabel(final YFSEnvironment env, final Document inDoc) throws YFCException {
		log.debug("PrintCarrierLabel adaptor method - Begin");
		
		Document outDoc = null;

		if (!XmlUtils.isVoid(inDoc)) {
			YFCDocument inputDoc = YFCDocument.getDocumentFor(inDoc);
			YFCElement eleInputdoc = inputDoc.getDocumentElement();
			YFCElement elePackageLevel = eleInputdoc
					.getChildElement(EnrouteAdaptorConstants.PACKAGE_LEVEL_DETAIL_ELEMENT);

			String sCarrier = eleInputdoc.getAttribute("Carrier");
			// Without a package level detail element no carrier call is made and the method
			// returns null.
			if (!XmlUtils.isVoid(elePackageLevel)) {
				try {
					String sContainerNumber = elePackageLevel
							.getAttribute("ShipID");
					// The ShipID value is passed as the container number and as the reference for
					// the carrier post.
					outDoc = addContainerToManifestForPrint(env, inDoc,
							sCarrier, false, sContainerNumber);
					
				} catch (YFCException e) {	
					enrouteAdaptorUtil.appendExceptionLog(e);
					// The original exception is logged through the util first and then wrapped, so
					// the caller still receives a YFCException.
					throw new YFCException(e);
				}
			}
		}
		log.debug("PrintCarrierLabel adaptor method - End");
		return outDoc;
	}
	
	/**
	 * add the container to manifest
	 * 
	 * @param env
	 * @param inputDoc
	 * @param sCarrier
	 * @param isShipmentLevelInteg
	 * @param sContainerNumber
	 * @return carrier response document
	 * @throws YFCException
	 */
	private Document addContainerToManifestForPrint(YFSEnvironment env,Document inputDoc,
			String sCarrier, boolean isShipmentLevelInteg,
			String sContainerNumber) throws YFCException {
		log.debug("addContainerToManifestForPrint method - Begin");
		if (log.isVerboseEnabled()) {
			log.verbose("inputDoc:" + inputDoc);
			log.verbose("Carrier:" + sCarrier);
			log.verbose("isShipmentLevelInteg:" + isShipmentLevelInteg);
		}

		// ship request document
		Document shipRequestDoc = enrouteAdaptorUtil.createDocument(EnrouteAdaptorConstants.SHIP_REQUEST_ELEMENT);
		// The full input document goes to the util together with an empty ship request root,
		// and the util fills that root for the ship transaction.
		Document outDoc = enrouteAdaptorUtil.post(env,sCarrier,EnrouteAdaptorConstants.SHIP_TRANSACTION,
					inputDoc,shipRequestDoc,EnrouteAdaptorConstants.ADAPTER_KEY, sContainerNumber, null);
		if (log.isVerboseEnabled()) {
			log.verbose("Output of addContainerToManifestForPrint method:"
					+ XmlUtils.getString(outDoc));
		}

		log.debug("addContainerToManifestForPrint method - End");
		return outDoc;
	}
		
		/** This method is called to request the third-party product to print a return slip. This may
		* be used when customer calls in and requests pick up. This call will be made by fulfillment 
		* application. 
		*
		* @param retDoc
		*           <Shipment/>
		*
		* @return always null, return labels are not supported
		*/

			
		public Document printReturnLabel(final YFSEnvironment env, final Document retDoc) {
			// Returning null means no return label is produced by this carrier.
			return null;
		}

			
	/**
	 * Remove the container from manifest. This method is called by the carrier service Adapter class to cancel a
	 * shipment that has not yet been dropped 
	 * 
	 * @param env
	 * @param inDoc
	 *           <Shipment/>
	 * @throws YFCException when no external reference is found for the tracking number
	 */

		public Document removeContainerFromManifest(YFSEnvironment env,Document inDoc) throws YFCException 
	{
		System.out.println("removeContainerFromManifest:" + YFCDocument.getDocumentFor(inDoc));
		Document returnDoc = null;
		log.debug("removeContainerFromManifest Adaptor method - Begin");
		if(log.isVerboseEnabled())
		{
			log.debug("inputDoc:"+XmlUtils.getString(inDoc));
		}
		
		if (!XmlUtils.isVoid(inDoc)) 
		{
			Element eleDelPackage =  inDoc.getDocumentElement();
			String sCarrier = eleDelPackage.getAttribute(EnrouteAdaptorConstants.ATTR_CARRIER);

            // The carrier void call needs the carrier shipment id, not the tracking number, so it
            // is looked up from the container stored for this tracking number.
            String shipmentId = getShipmentId(env,eleDelPackage.getAttribute(EnrouteAdaptorConstants.ATTR_TRACKING_NUMBER));
            // A void id covers both a missing tracking number and a tracking number with no
            // matching container, since getShipmentId returns null in both cases.
            if (XmlUtils.isVoid(shipmentId)) {
                YFCException ex = new YFCException();
                ex.setAttribute("ErrorCode", EnrouteAdaptorConstants.DEFAULT_ERROR_CODE);
                ex.setErrorDescription("External reference1 can't be empty");
                throw ex;
            }
			String params = EnrouteAdaptorConstants.PARAM_SHIPMENT_ID + EnrouteAdaptorConstants.EQUALS+ shipmentId;
            // The shipment id is sent both as the reference argument and inside the query
            // parameters.
            returnDoc =enrouteAdaptorUtil.post(env,sCarrier,EnrouteAdaptorConstants.VOID_TRANSACTION, null, null,EnrouteAdaptorConstants.ADAPTER_KEY,shipmentId,params);

			
			log.debug("removeContainerFromManifest Adaptor method - End");

			if(log.isVerboseEnabled())
			{
				log.debug("OutputDoc:"+XmlUtils.getString(returnDoc));
			}
		}
		return returnDoc;
	}
        

		/** This method enables the fulfillment application to re-print the carrier label of a shipment. This
		* call is made when user click on reprint button. The container and shipment(s) will be set by fulfillment application.
		* @param reprintCarrierLabelDoc
		*           <Shipment/>
		*
		* @return XML containing information about the shipped container
		*/

			
		public Document reprintCarrierLabel(final YFSEnvironment env, final Document reprintCarrierLabelDoc) throws YFCException {
			System.out.println("reprintCarrierLabel:" + YFCDocument.getDocumentFor(reprintCarrierLabelDoc));
			Document returnDoc = null;
			log.debug("reprintCarrierLabel Adaptor method - Begin");
			if(log.isVerboseEnabled())
			{
				log.verbose("InputDoc:"+XmlUtils.getString(reprintCarrierLabelDoc));
			}
			
			if (!XmlUtils.isVoid(reprintCarrierLabelDoc)) 
			{
				Element eleReprintPackage =  reprintCarrierLabelDoc.getDocumentElement();
				String strCarrier = eleReprintPackage.getAttribute("Carrier");
				String strTrackingNo = eleReprintPackage.getAttribute("TrackingNumber");
                // The same lookup as in removeContainerFromManifest: the label is requested by
                // carrier shipment id, which is resolved from the tracking number.
                String shipmentId = getShipmentId(env,eleReprintPackage.getAttribute(EnrouteAdaptorConstants.ATTR_TRACKING_NUMBER));
                if (XmlUtils.isVoid(shipmentId)) {
                    YFCException ex = new YFCException();
                    ex.setAttribute("ErrorCode", EnrouteAdaptorConstants.DEFAULT_ERROR_CODE);
                    ex.setErrorDescription("External reference1 can't be empty");
                    throw ex;
                }
				log.debug("Carrier:"+strCarrier);
				
				String params = EnrouteAdaptorConstants.PARAM_SHIPMENT_ID + EnrouteAdaptorConstants.EQUALS+ shipmentId;
				// Unlike the void call, the tracking number rather than the shipment id is passed
				// as the reference argument.
				returnDoc = enrouteAdaptorUtil.post(env,strCarrier,EnrouteAdaptorConstants.PRINT_TRANSACTION, null, null, EnrouteAdaptorConstants.ADAPTER_KEY, strTrackingNo, params);
		}
			
			log.debug("reprintCarrierLabel Adaptor method - End");
			if(log.isVerboseEnabled())
			{
				log.verbose("Output document:"+XmlUtils.getString(returnDoc));
			}
			return returnDoc;
}

		 // Looks up the container by tracking number and returns its ExternalReference1 (the carrier shipment id)
		 private String getShipmentId( YFSEnvironment env,String trackingNo) throws YFCException {
             // An empty tracking number returns null without calling the API, and callers treat
             // that as a missing shipment id.
             if (XmlUtils.isVoid(trackingNo)) {
                 return null;
             }
			// The output template limits the list API response to the container key, the container
			// number and ExternalReference1.
			String strTemplate = "<Containers><Container ShipmentContainerKey=\"\" ContainerNo=\"\" ExternalReference1=\"\" " +
	               "/></Containers>";
	        YFCDocument yfcInputDoc = YFCDocument.createDocument("Container");
	        yfcInputDoc.getDocumentElement().setAttribute("TrackingNo", trackingNo);
			YFCDocument yfcTemplateDoc = YFCDocument.getDocumentFor(strTemplate);
			Document outputDoc = enrouteAdaptorUtil.callApi(env, yfcTemplateDoc.getDocument(), yfcInputDoc.getDocument(), EnrouteAdaptorConstants.GET_SHIPMENT_CONTAINER_LIST_API, true);
	        YFCDocument shipContainerListDoc = YFCDocument.getDocumentFor(outputDoc);
	        YFCElement shipContainerListElem = shipContainerListDoc.getDocumentElement();
	        // Only the first container returned is used; if several containers share the tracking
	        // number, the rest are ignored.
	        YFCElement element = shipContainerListElem.getFirstChildElement();
	        
	        // An empty result list gives no child element, so null is returned instead of an
	        // attribute value.
	        if (!XmlUtils.isVoid(element)) {
	        return element.getAttribute(EnrouteAdaptorConstants.ATTR_EXTERNAL_REFERENCE1);
	        } else {
	        	return null;	
	        }
	    }
}
