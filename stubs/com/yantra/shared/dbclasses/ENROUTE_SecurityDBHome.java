package com.yantra.shared.dbclasses;

// Stand-in for the host platform's generated table access of ENROUTE_SECURITY, by JDBC on the
// context's connection.

import com.yantra.custom.dbi.ENROUTE_Security;
import com.yantra.yfc.dblayer.YFCDBContext;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

public class ENROUTE_SecurityDBHome {

	private static final ENROUTE_SecurityDBHome INSTANCE = new ENROUTE_SecurityDBHome();

	public static ENROUTE_SecurityDBHome getInstance() {
		return INSTANCE;
	}

	/** The first row that the where text selects, or null; locked for update when lock is true. */
	public ENROUTE_Security selectWithWhere(YFCDBContext ctx, String where, boolean lock, boolean unused) {
		String sql = "SELECT * FROM ENROUTE_SECURITY" + (where.isEmpty() ? "" : " WHERE " + where)
				+ (lock ? " FOR UPDATE" : "");
		try (PreparedStatement statement = ctx.getDBConnection().prepareStatement(sql);
				ResultSet rows = statement.executeQuery()) {
			if (!rows.next()) {
				return null;
			}
			ENROUTE_Security row = new ENROUTE_Security(ctx.getDBConnection());
			row.key = rows.getString("ENROUTE_SECURITY_KEY");
			row.extnEnrouteToken = rows.getString("EXTN_ENROUTE_TOKEN");
			row.enrouteTokenExpiryts = toDate(rows.getTimestamp("ENROUTE_TOKEN_EXPIRYTS"));
			row.beingRenewed = rows.getString("BEING_RENEWED");
			row.createts = toDate(rows.getTimestamp("CREATETS"));
			row.modifyts = toDate(rows.getTimestamp("MODIFYTS"));
			return row;
		} catch (SQLException e) {
			throw new YFCException(e);
		}
	}

	public void insert(YFCDBContext ctx, ENROUTE_SecurityBase row) {
		row.key = UUID.randomUUID().toString();
		write(ctx.getDBConnection(), "INSERT INTO ENROUTE_SECURITY (EXTN_ENROUTE_TOKEN, ENROUTE_TOKEN_EXPIRYTS,"
				+ " BEING_RENEWED, CREATETS, MODIFYTS, ENROUTE_SECURITY_KEY) VALUES (?, ?, COALESCE(?, 'N'), ?, ?, ?)", row);
	}

	/** Writes the row's fields, in the column order of the insert, the key last. */
	public static void write(Connection connection, String sql, ENROUTE_SecurityBase row) {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, row.extnEnrouteToken);
			statement.setTimestamp(2, toTimestamp(row.enrouteTokenExpiryts));
			statement.setString(3, row.beingRenewed);
			statement.setTimestamp(4, toTimestamp(row.createts));
			statement.setTimestamp(5, toTimestamp(row.modifyts));
			statement.setString(6, row.key);
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new YFCException(e);
		}
	}

	private static Timestamp toTimestamp(YFCDate date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	private static YFCDate toDate(Timestamp timestamp) {
		return timestamp == null ? null : new YFCDate(timestamp.getTime());
	}
}
