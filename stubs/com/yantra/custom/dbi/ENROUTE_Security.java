package com.yantra.custom.dbi;

// Stand-in for the host platform's selected ENROUTE_SECURITY row, written back by update() on the
// connection it was read from.

import com.yantra.shared.dbclasses.ENROUTE_SecurityBase;
import com.yantra.shared.dbclasses.ENROUTE_SecurityDBHome;

import java.sql.Connection;

public class ENROUTE_Security extends ENROUTE_SecurityBase {

	private final Connection connection;

	public ENROUTE_Security(Connection connection) {
		this.connection = connection;
	}

	public void update() {
		ENROUTE_SecurityDBHome.write(connection, "UPDATE ENROUTE_SECURITY SET EXTN_ENROUTE_TOKEN = ?,"
				+ " ENROUTE_TOKEN_EXPIRYTS = ?, BEING_RENEWED = ?, CREATETS = ?, MODIFYTS = ?"
				+ " WHERE ENROUTE_SECURITY_KEY = ?", this);
	}
}
