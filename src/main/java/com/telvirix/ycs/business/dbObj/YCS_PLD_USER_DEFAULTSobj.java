package com.telvirix.ycs.business.dbObj;

/**
 * Holds one row of default field values, keyed by carrier, transaction and field name.
 */
public class YCS_PLD_USER_DEFAULTSobj
{
	
	/**
	 * The getters and setters keep no rules of their own; any value, including null, is stored and
	 * returned unchanged.
	 */
	private String pldUserDefaultsKey;
	private String carrier;
	private String txn;
	private String fieldName;
	private String defaultValue;
	/**
	 * @return the pldUserDefaultsKey
	 */
	public String getPldUserDefaultsKey() {
		return pldUserDefaultsKey;
	}
	/**
	 * @param pldUserDefaultsKey the pldUserDefaultsKey to set
	 */
	public void setPldUserDefaultsKey(String pldUserDefaultsKey) {
		this.pldUserDefaultsKey = pldUserDefaultsKey;
	}
	/**
	 * @return the carrier
	 */
	public String getCarrier() {
		return carrier;
	}
	/**
	 * @param carrier the carrier to set
	 */
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	/**
	 * @return the txn
	 */
	public String getTxn() {
		return txn;
	}
	/**
	 * @param txn the txn to set
	 */
	public void setTxn(String txn) {
		this.txn = txn;
	}
	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}
	/**
	 * @param fieldName the fieldName to set
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
}
