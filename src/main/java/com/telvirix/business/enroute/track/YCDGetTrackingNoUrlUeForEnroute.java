/*
 * Builds tracking URLs for SCAC carrier codes. For each child of the input root, it reads SCAC,
 * TrackingNo and RequestNo, looks up the property "ycs.<SCAC>.track.url" through
 * EnrouteAdaptorUtil, and adds a TrackingNumber element to a new TrackingNumbers document.
 * RequestNo is copied so callers can match each URL to its request. A child lacking SCAC or
 * TrackingNo raises EN012, and an empty configured URL raises EN013, so one bad entry fails the
 * whole call with no partial result.
 */
package com.telvirix.business.enroute.track;

import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorUtil;
import com.yantra.interop.japi.YIFClientCreationException;
import com.yantra.pca.ycd.japi.ue.YCDGetTrackingNumberURLUE;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;

import org.w3c.dom.Document;

public class YCDGetTrackingNoUrlUeForEnroute implements YCDGetTrackingNumberURLUE {

    public Document getTrackingNumberURL(YFSEnvironment env, Document inDoc) throws YFSUserExitException {

        YFCDocument trackingNumbersInputDoc = YFCDocument.getDocumentFor(inDoc);
        YFCIterable trackingNumbers = trackingNumbersInputDoc.getDocumentElement().getChildren();

        YFCDocument trackingNumbersOutputDoc = YFCDocument.createDocument("TrackingNumbers");
        YFCElement outputTrackingNumbersElement = trackingNumbersOutputDoc.getDocumentElement();

        while (trackingNumbers.hasNext()) {

            YFCElement trackingNoElement = (YFCElement) trackingNumbers.next();

            String scac = trackingNoElement.getAttribute("SCAC");
            String trackingNo = trackingNoElement.getAttribute("TrackingNo");
            String requestNo = trackingNoElement.getAttribute("RequestNo");

            // Only null is tested here, and RequestNo is not checked at all.
            if (trackingNo == null || scac == null) {
                throw new YFCException("EN012");
            }
            EnrouteAdaptorUtil adaptorUtil;
            try {
                adaptorUtil = new EnrouteAdaptorUtil();
            } catch (YIFClientCreationException e) {
                throw new YFCException();
            }

            // For example, SCAC "ABCD" reads the property "ycs.ABCD.track.url".
            String trackingURL = adaptorUtil.getProperty(env, "ycs." + scac + ".track.url");

            if (trackingURL.isEmpty()) {
                throw new YFCException("EN013");
            }

            YFCElement outputTrackingNumberElement = outputTrackingNumbersElement.createChild("TrackingNumber");

            outputTrackingNumberElement.setAttribute("RequestNo", requestNo);
            // The URL is the configured prefix with the tracking number appended directly, so
            // prefix P and number 123 give P123.
            outputTrackingNumberElement.setAttribute("URL", trackingURL + trackingNo);

        }

        return trackingNumbersOutputDoc.getDocument();
    }

}
