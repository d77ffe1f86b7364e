package com.yantra.shared.dbclasses;

// Stand-in for the host platform's generated row class of the ENROUTE_SECURITY table. A date
// getter answers a copy.

import com.yantra.yfc.util.YFCDate;

public class ENROUTE_SecurityBase {

	protected String key;
	protected String extnEnrouteToken;
	protected YFCDate enrouteTokenExpiryts;
	protected String beingRenewed;
	protected YFCDate createts;
	protected YFCDate modifyts;

	public String getExtn_Enroute_Token() {
		return extnEnrouteToken;
	}

	public void setExtn_Enroute_Token(String token) {
		extnEnrouteToken = token;
	}

	public void setEnroute_Token_Expiryts(YFCDate expiry) {
		enrouteTokenExpiryts = expiry;
	}

	public String getBeing_Renewed() {
		return beingRenewed;
	}

	public void setBeing_Renewed(String flag) {
		beingRenewed = flag;
	}

	public void setCreatets(YFCDate date) {
		createts = date;
	}

	public YFCDate getModifyts() {
		return modifyts == null ? null : new YFCDate(modifyts.getTime());
	}

	public void setModifyts(YFCDate date) {
		modifyts = date;
	}
}
