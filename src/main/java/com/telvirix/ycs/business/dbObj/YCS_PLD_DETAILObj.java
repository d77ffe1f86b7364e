package com.telvirix.ycs.business.dbObj;

/**
 * Holds one row of the field mapping, keyed by carrier, transaction, sub transaction and field name.
 */
public class YCS_PLD_DETAILObj
{

	/**
	 * There are no checks or defaults. Each setter stores what it gets, null included, and
	 * requiredFlag and defaultType are free strings.
	 */
	private String carrier;
	private String txn;
	private String subTxn;
	private String fieldName;
	private String carrierFieldName;
	private String fieldType;
	/**
	 * The numbers are boxed, so an unset one stays null rather than 0. Unboxing the result of
	 * getDecimalDigits then throws NullPointerException.
	 */
	private Integer decimalDigits;
	/**
	 * fieldLength and fieldLocation can be set but have no getters here.
	 */
	private Integer fieldLength;
	private Integer fieldLocation;
	private String defaultType;
	private String defaultValue;
	private String requiredFlag;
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
	 * @param txn the txn to set
	 */
	public void setTxn(String txn) {
		this.txn = txn;
	}
	/**
	 * @param subTxn the subTxn to set
	 */
	public void setSubTxn(String subTxn) {
		this.subTxn = subTxn;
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
	 * @return the carrierFieldName
	 */
	public String getCarrierFieldName() {
		return carrierFieldName;
	}
	/**
	 * @param carrierFieldName the carrierFieldName to set
	 */
	public void setCarrierFieldName(String carrierFieldName) {
		this.carrierFieldName = carrierFieldName;
	}
	/**
	 * @return the fieldType
	 */
	public String getFieldType() {
		return fieldType;
	}
	/**
	 * @param fieldType the fieldType to set
	 */
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	/**
	 * @return the decimalDigits
	 */
	public Integer getDecimalDigits() {
		return decimalDigits;
	}
	/**
	 * @param decimalDigits the decimalDigits to set
	 */
	public void setDecimalDigits(Integer decimalDigits) {
		this.decimalDigits = decimalDigits;
	}
	/**
	 * @param fieldLength the fieldLength to set
	 */
	public void setFieldLength(Integer fieldLength) {
		this.fieldLength = fieldLength;
	}
	/**
	 * @param fieldLocation the fieldLocation to set
	 */
	public void setFieldLocation(Integer fieldLocation) {
		this.fieldLocation = fieldLocation;
	}
	/**
	 * @return the defaultType
	 */
	public String getDefaultType() {
		return defaultType;
	}
	/**
	 * @param defaultType the defaultType to set
	 */
	public void setDefaultType(String defaultType) {
		this.defaultType = defaultType;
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
	/**
	 * @return the requiredFlag
	 */
	public String getRequiredFlag() {
		return requiredFlag;
	}
	/**
	 * @param requiredFlag the requiredFlag to set
	 */
	public void setRequiredFlag(String requiredFlag) {
		this.requiredFlag = requiredFlag;
	}

}
