/*
 * Rates a shipment by loading its details through the GET_SHIPMENT_DETAILS API, validating them,
 * and creating a temporary copy at Enroute. The services that Enroute returns for that copy are
 * mapped into the output document. The temporary shipment is then cancelled in a finally block.
 * When Enroute returns no shipment ID, the method returns null and makes no services or cancel
 * call.
 */
package com.telvirix.business.enroute.services;

import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorConstants;
import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDateUtils;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The class consists of methods which will perform rate shop transaction at
 * ENROUTE server
 * 
 *
 */
public class RateShop {
	private static YFCLogCategory cat = YFCLogCategory.instance("com.yantra.wms.business.RateShop");

	/**
	 * This method consists logic of calling Rate Shop Service
	 * 
	 * @param env
	 * @param inDoc
	 * @return
	 * @throws Exception
	 */
	public Document rateShop(YFSEnvironment env, Document inDoc) throws Exception {
		if (cat.isTimerEnabled()) {
			cat.beginTimer("rateShop");
		}
		String strTxn = EnrouteAdaptorConstants.RATE_SHOP_TRANSACTION;
		EnrouteAdaptorUtil adaptorUtil = new EnrouteAdaptorUtil();
		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(inDoc);
		YFCElement inShipment = yfcInDoc.getDocumentElement();
		// The filter is read from the input document because the shipment element is later
		// replaced by the fetched details.
		String serviceFilter = inShipment.getAttribute("ServiceFilter");
		Document sterlingShipmentDetails = adaptorUtil.callApi(env, null, inDoc,
				EnrouteAdaptorConstants.GET_SHIPMENT_DETAILS, true);
		if (sterlingShipmentDetails == null) {
			throw new YFCException("EN010");
		}
		YFCDocument sterlingShipmentDetailsDoc = YFCDocument.getDocumentFor(sterlingShipmentDetails);
		YFCElement shipment = sterlingShipmentDetailsDoc.getDocumentElement();
		adaptorUtil.validateShipment(shipment, strTxn);

		// Copying the filter onto the details element makes it part of the document sent to post.
		if (serviceFilter != null) {
			shipment.setAttribute("ServiceFilter", serviceFilter);
		}
		String shipmentKey = shipment.getAttribute("ShipmentKey");
		String carrier = shipment.getAttribute("SCAC");
		// Create the shipment at ENROUTE
		Document enrouteShipmentCreationInputDoc = adaptorUtil.createDocument("shipments");
		// The empty "shipments" document is passed as the creation input together with the
		// Sterling details, the carrier SCAC and the shipment key.
		Document enrouteShipmentCreationOutput = adaptorUtil.post(env, carrier, strTxn,
				sterlingShipmentDetailsDoc.getDocument(), enrouteShipmentCreationInputDoc,
				EnrouteAdaptorConstants.ADAPTER_KEY, shipmentKey, "");
		YFCDocument enrouteShipmentCreationOutputDoc = YFCDocument.getDocumentFor(enrouteShipmentCreationOutput);
		shipment = enrouteShipmentCreationOutputDoc.getDocumentElement();
		String enrouteShipmentID = shipment.getAttribute("EnrouteShipmentID");

		// With no ID the timer started above is not ended, and null is returned.
		if (enrouteShipmentID != null) {
			// The same id parameter string is used for both the services request and the cancel
			// request.
			String parameters = new StringBuilder(EnrouteAdaptorConstants.ENROUTE_SHIPMENT_ID)
					.append(EnrouteAdaptorConstants.EQUALS).append(enrouteShipmentID).toString();
			strTxn = EnrouteAdaptorConstants.GET_SERVICES_TRANSACTION;
			String strCurrentTS = YFCDateUtils.getCurrentDate(true).toString();
			Document sterlingServicesDoc;
			try {
				Document enrouteServicesDoc = adaptorUtil.httpPost(env, parameters, strTxn, shipmentKey, strCurrentTS);
				sterlingServicesDoc = adaptorUtil.getEnrouteRateShopOutputDoc(env, shipmentKey, enrouteServicesDoc,
						strTxn, EnrouteAdaptorConstants.ADAPTER_KEY, "");
			} finally {
				// The shipment is cancelled after the services are mapped, and also when an
				// earlier step throws, so that it is not left at Enroute.
				strTxn = EnrouteAdaptorConstants.ENROUTE_SHIPMENT_CANCEL_TRANSACTION;
				strCurrentTS = YFCDateUtils.getCurrentDate(true).toString();
				adaptorUtil.httpPost(env, parameters, strTxn, shipmentKey, strCurrentTS);
			}
			// The timer is ended only on the successful path; an exception from the try block
			// skips it.
			if (cat.isTimerEnabled()) {
				cat.endTimer("rateShop");
			}
			return sterlingServicesDoc;
		}
		return null;
	}
}
