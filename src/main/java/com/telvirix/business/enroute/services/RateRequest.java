package com.telvirix.business.enroute.services;

import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorConstants;
import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorUtil;
import com.yantra.interop.japi.YIFClientCreationException;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDateUtils;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The class consists of methods which will perform rate request
 * transaction at ENROUTE server
 * 
 *
 */
public class RateRequest {
	/**
	 * Timers begin and end only on the path that returns a rate document.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance("com.yantra.wms.business.RateRequest");

	/**
	 * This method consists logic of calling Rate Request Service
	 * 
	 * @param env
	 * @param inDoc
	 * @return
	 * @throws YIFClientCreationException
	 */
	public Document rateRequest(YFSEnvironment env, Document inDoc) throws YIFClientCreationException {
		if (cat.isTimerEnabled()) {
			cat.beginTimer("rateRequest");
		}
		String strTxn = EnrouteAdaptorConstants.RATE_REQUEST_TRANSACTION;
		EnrouteAdaptorUtil adaptorUtil = new EnrouteAdaptorUtil();
		// Loads the full shipment so it can be validated and sent to Enroute.
		Document sterlingShipmentDetails = adaptorUtil.callApi(env, null, inDoc,
				EnrouteAdaptorConstants.GET_SHIPMENT_DETAILS, true);
		if (sterlingShipmentDetails == null) {
			throw new YFCException("EN010");
		}
		YFCDocument sterlingShipmentDetailsDoc = YFCDocument.getDocumentFor(sterlingShipmentDetails);
		YFCElement shipment = sterlingShipmentDetailsDoc.getDocumentElement();
		String shipmentKey = shipment.getAttribute("ShipmentKey");
		String carrier = shipment.getAttribute("SCAC");
		adaptorUtil.validateShipment(shipment, strTxn);
		// Create the shipment at ENROUTE
		Document enrouteShipmentCreationInputDoc = adaptorUtil.createDocument("shipments");
		// A temporary shipment is created at Enroute only to obtain rates for it.
		Document enrouteShipmentCreationOutput = adaptorUtil.post(env, carrier, strTxn, sterlingShipmentDetails,
				enrouteShipmentCreationInputDoc, EnrouteAdaptorConstants.ADAPTER_KEY, shipmentKey, "");
		YFCDocument enrouteShipmentCreationOutputDoc = YFCDocument.getDocumentFor(enrouteShipmentCreationOutput);

		shipment = enrouteShipmentCreationOutputDoc.getDocumentElement();
		String enrouteShipmentID = shipment.getAttribute("EnrouteShipmentID");

		// Without an Enroute shipment id, no rates are fetched and null is returned.
		if (enrouteShipmentID != null) {
			String parameters = new StringBuilder(EnrouteAdaptorConstants.ENROUTE_SHIPMENT_ID)
					.append(EnrouteAdaptorConstants.EQUALS).append(enrouteShipmentID).toString();
			// Get Services
			strTxn = EnrouteAdaptorConstants.GET_SERVICES_TRANSACTION;
			String strCurrentTS = YFCDateUtils.getCurrentDate(true).toString();
			// Each call gets a fresh timestamp, so the services and cancel requests carry
			// different times.
			Document sterlingRateDoc;
			try {
				Document enrouteServicesDoc = adaptorUtil.httpPost(env, parameters, strTxn, shipmentKey, strCurrentTS);
				// Build the rate response from the returned services
				sterlingRateDoc = adaptorUtil.getEnrouteRateRequestOutputDoc(env, shipmentKey, enrouteServicesDoc,
						strTxn, EnrouteAdaptorConstants.ADAPTER_KEY, "");
			} finally {
				// The cancel runs after the rate document is built, and also when an earlier step
				// throws, so the temporary shipment is not left at Enroute.
				strTxn = EnrouteAdaptorConstants.ENROUTE_SHIPMENT_CANCEL_TRANSACTION;
				strCurrentTS = YFCDateUtils.getCurrentDate(true).toString();
				// Cancel the temporary shipment.
				adaptorUtil.httpPost(env, parameters, strTxn, shipmentKey, strCurrentTS);
			}
			if (cat.isTimerEnabled()) {
				cat.endTimer("rateRequest");
			}
			return sterlingRateDoc;
		}
		return null;
	}
}
