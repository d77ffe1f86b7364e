package com.yantra.shared.ydm;

// Stand-in for the host platform's parcel carrier adaptor interface that a carrier plug-in
// implements.

import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public interface ParcelCarrierAdaptorInterface {

	Document addContainerToManifest(YFSEnvironment env, Document inDoc);

	Document getFreightCharge(YFSEnvironment env, Document inDoc);

	void cleanup();

	Document closeManifest(YFSEnvironment env, Document inDoc);

	Document openManifest(YFSEnvironment env, Document inDoc);

	Document printCarrierLabel(YFSEnvironment env, Document inDoc);

	Document printReturnLabel(YFSEnvironment env, Document inDoc);

	Document removeContainerFromManifest(YFSEnvironment env, Document inDoc);

	Document reprintCarrierLabel(YFSEnvironment env, Document inDoc);
}
