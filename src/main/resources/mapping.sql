-- The mapping rows of the adaptor: each Request row maps a field of the host's input
-- (FIELD_NAME) onto an element of the carrier request (CARRIER_FIELD_NAME), each Reply row an
-- element of the carrier reply onto an attribute of the host's answer.
DELETE FROM YCS_PLD_DETAIL WHERE CARRIER = 'EnrouteAdaptor';
DELETE FROM YCS_GENERAL_CODES WHERE CARRIER_ADAPTER_IMPL_KEY = 'EnrouteAdaptor';

INSERT INTO YCS_PLD_DETAIL (CARRIER, TXN, SUB_TXN, FIELD_LOCATION, FIELD_NAME, CARRIER_FIELD_NAME, FIELD_TYPE,
  DECIMAL_DIGITS, FIELD_LENGTH, DEFAULT_TYPE, DEFAULT_VALUE, REQUIRED_FLAG) VALUES
-- rate shop: a host Shipment as getShipmentDetails answers it, one item a ShipmentLine
('EnrouteAdaptor', 'RateShop', 'Request', 3, 'ServiceFilter', 'shipments/shipment/service_filter', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 10, 'Shipment/ToAddress@AddressLine1', 'shipments/shipment/to_desc1', 'YCS_STRING', 0, 70, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 11, 'Shipment/ToAddress@AddressLine2', 'shipments/shipment/to_desc2', 'YCS_STRING', 0, 70, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 12, 'Shipment/ToAddress@AddressLine3', 'shipments/shipment/to_desc3', 'YCS_STRING', 0, 70, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 13, 'Shipment/ToAddress@AddressLine4', 'shipments/shipment/to_desc4', 'YCS_STRING', 0, 70, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 14, 'Shipment/ToAddress@AddressLine5', 'shipments/shipment/to_desc5', 'YCS_STRING', 0, 70, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 15, 'Shipment/ToAddress@AddressLine6', 'shipments/shipment/to_desc6', 'YCS_STRING', 0, 70, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 16, 'Shipment/ToAddress@City', 'shipments/shipment/to_city', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 17, 'Shipment/ToAddress@State', 'shipments/shipment/to_state', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 18, 'Shipment/ToAddress@ZipCode', 'shipments/shipment/to_zip', 'YCS_STRING', 0, 10, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 19, 'Shipment/ToAddress@Country', 'shipments/shipment/to_country', 'YCS_STRING', 0, 2, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 20, 'Shipment/ToAddress@DayPhone', 'shipments/shipment/to_phone', 'YCS_STRING', 0, 20, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 21, 'Shipment/FromAddress@AddressLine1', 'shipments/shipment/from_desc1', 'YCS_STRING', 0, 70, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 22, 'Shipment/FromAddress@AddressLine2', 'shipments/shipment/from_desc2', 'YCS_STRING', 0, 70, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 23, 'Shipment/FromAddress@AddressLine3', 'shipments/shipment/from_desc3', 'YCS_STRING', 0, 70, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 24, 'Shipment/FromAddress@AddressLine4', 'shipments/shipment/from_desc4', 'YCS_STRING', 0, 70, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 25, 'Shipment/FromAddress@AddressLine5', 'shipments/shipment/from_desc5', 'YCS_STRING', 0, 70, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 26, 'Shipment/FromAddress@AddressLine6', 'shipments/shipment/from_desc6', 'YCS_STRING', 0, 70, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 27, 'Shipment/FromAddress@City', 'shipments/shipment/from_city', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 28, 'Shipment/FromAddress@State', 'shipments/shipment/from_state', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 29, 'Shipment/FromAddress@ZipCode', 'shipments/shipment/from_zip', 'YCS_STRING', 0, 10, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 30, 'Shipment/FromAddress@Country', 'shipments/shipment/from_country', 'YCS_STRING', 0, 2, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 40, 'TotalWeight', 'shipments/shipment/weight', 'YCS_REAL', 2, 10, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 41, 'ExpectedShipmentDate', 'shipments/shipment/planned_ship_date', 'YCS_STRING', 0, 20, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 42, 'ExpectedDeliveryDate', 'shipments/shipment/planned_delivery_date', 'YCS_STRING', 0, 20, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateShop', 'Request', 50, 'PackageType', 'shipments/shipment/pieces/piece/package_type', 'YCS_STRING', 0, 40, 'System', 'Customer Package', 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 51, 'Shipment/ShipmentLines/ShipmentLine@ItemDesc', 'shipments/shipment/pieces/piece/items/item/description', 'YCS_STRING', 0, 70, NULL, NULL, 'R'),
('EnrouteAdaptor', 'RateShop', 'Request', 52, 'Shipment/ShipmentLines/ShipmentLine@Quantity', 'shipments/shipment/pieces/piece/items/item/quantity', 'YCS_REAL', 0, 10, NULL, NULL, NULL),
-- rate request: the same for the shipment's own carrier, mapped from its SCAC, and service
('EnrouteAdaptor', 'RateRequest', 'Request', 1, 'SCAC', 'shipments/shipment/Carrier', 'YCS_STRING', 0, 40, 'MAPPING', NULL, 'R'),
('EnrouteAdaptor', 'RateRequest', 'Request', 2, 'CarrierServiceCode', 'shipments/shipment/ServiceType', 'YCS_STRING', 0, 40, NULL, NULL, 'R'),
-- ship: the UPSPLD input, one item a CommodityRecord
('EnrouteAdaptor', 'Ship', 'Request', 1, 'Carrier', 'shipments/shipment/Carrier', 'YCS_STRING', 0, 40, 'MAPPING', NULL, 'R'),
('EnrouteAdaptor', 'Ship', 'Request', 2, 'UPSPLD/PackageLevelDetail@ServiceType', 'shipments/shipment/ServiceType', 'YCS_STRING', 0, 40, NULL, NULL, 'R'),
('EnrouteAdaptor', 'Ship', 'Request', 4, 'UPSPLD/PackageLevelDetail@ShipperId', 'shipments/shipment/shipper_id', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Request', 5, 'UPSPLD/PackageLevelDetail@AccountNo', 'shipments/shipment/accountno', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Request', 35, 'UPSPLD/PackageLevelDetail@Residential', 'shipments/shipment/isResidential', 'YCS_STRING', 0, 1, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Request', 40, 'UPSPLD/PackageLevelDetail@PackageActualWeight', 'shipments/shipment/weight', 'YCS_REAL', 2, 10, NULL, NULL, 'R'),
('EnrouteAdaptor', 'Ship', 'Request', 41, 'UPSPLD/PackageLevelDetail@ShipDate', 'shipments/shipment/planned_ship_date', 'YCS_DATE', 0, 20, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Request', 42, 'UPSPLD/PackageLevelDetail@DeliveryDate', 'shipments/shipment/planned_delivery_date', 'YCS_DATE', 0, 20, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Request', 51, 'UPSPLD/CommodityRecord@Description', 'shipments/shipment/pieces/piece/items/item/description', 'YCS_STRING', 0, 70, NULL, NULL, 'R'),
('EnrouteAdaptor', 'Ship', 'Request', 52, 'UPSPLD/CommodityRecord@Quantity', 'shipments/shipment/pieces/piece/items/item/quantity', 'YCS_REAL', 0, 10, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Request', 53, 'UPSPLD/CommodityRecord@UnitValue', 'shipments/shipment/pieces/piece/items/item/value', 'YCS_REAL', 2, 10, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Request', 54, 'UPSPLD/CommodityRecord@CommodityCode', 'shipments/shipment/pieces/piece/items/item/commodity_code', 'YCS_STRING', 0, 20, NULL, NULL, NULL),
-- close manifest: the manifest input, its root carrying Carrier
('EnrouteAdaptor', 'CloseManifest', 'Request', 1, 'Manifest@ShipperId', 'EnrouteManifest/shipper_id', 'YCS_STRING', 0, 40, NULL, NULL, 'R'),
('EnrouteAdaptor', 'CloseManifest', 'Request', 2, 'Manifest@AccountNo', 'EnrouteManifest/accountno', 'YCS_STRING', 0, 40, NULL, NULL, 'R'),
-- replies
('EnrouteAdaptor', 'RateShop', 'Reply', 1, 'Shipment@EnrouteShipmentID', 'shipments/shipment/shipment_id', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'RateRequest', 'Reply', 1, 'Shipment@EnrouteShipmentID', 'shipments/shipment/shipment_id', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'GetServices', 'Reply', 1, 'Rates/Service@Carrier', 'services/DocumentElement/service/carrier', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'GetServices', 'Reply', 2, 'Rates/Service@CarrierServiceCode', 'services/DocumentElement/service/service_type', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'GetServices', 'Reply', 3, 'Rates/Service@FreightCharge', 'services/DocumentElement/service/charge', 'YCS_STRING', 0, 20, NULL, NULL, NULL),
('EnrouteAdaptor', 'GetServices', 'Reply', 4, 'Rates/Service@LeadTime', 'services/DocumentElement/service/lead_time', 'YCS_STRING', 0, 10, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Reply', 1, 'ShipCarton@TrackingNumber', 'shipments/shipment/tracking_number', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Reply', 2, 'ShipCarton@EnrouteShipmentID', 'shipments/shipment/shipment_id', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Reply', 3, 'ShipCarton@NetCharge', 'shipments/shipment/net_charge', 'YCS_STRING', 0, 20, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Reply', 4, 'ShipCarton@BilledWeight', 'shipments/shipment/billed_weight', 'YCS_STRING', 0, 20, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Reply', 5, 'ShipCarton@PrintBuffer', 'shipments/shipment/label', 'YCS_STRING', 0, 0, NULL, NULL, NULL),
('EnrouteAdaptor', 'Ship', 'Reply', 6, 'ShipCarton@LabelType', 'shipments/shipment/label@type', 'YCS_STRING', 0, 10, NULL, NULL, NULL),
('EnrouteAdaptor', 'Print', 'Reply', 1, 'Print@PrintBuffer', 'labels/label', 'YCS_STRING', 0, 0, NULL, NULL, NULL),
('EnrouteAdaptor', 'Print', 'Reply', 2, 'Print@LabelType', 'labels/label@type', 'YCS_STRING', 0, 10, NULL, NULL, NULL),
('EnrouteAdaptor', 'Void', 'Reply', 1, 'DeletePackage@EnrouteShipmentID', 'cancel/shipment_id', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'Void', 'Reply', 2, 'DeletePackage@TrackingNumber', 'cancel/tracking_number', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'CloseManifest', 'Reply', 1, 'Manifest@ManifestNo', 'manifest/manifest_number', 'YCS_STRING', 0, 40, NULL, NULL, NULL),
('EnrouteAdaptor', 'CloseManifest', 'Reply', 2, 'Manifest@PackageCount', 'manifest/shipment_count', 'YCS_STRING', 0, 10, NULL, NULL, NULL);

-- rate request sends what rate shop sends, but for the service filter
INSERT INTO YCS_PLD_DETAIL SELECT CARRIER, 'RateRequest', SUB_TXN, FIELD_NAME, CARRIER_FIELD_NAME, FIELD_TYPE,
  DECIMAL_DIGITS, FIELD_LENGTH, FIELD_LOCATION, DEFAULT_TYPE, DEFAULT_VALUE, REQUIRED_FLAG
  FROM YCS_PLD_DETAIL WHERE CARRIER = 'EnrouteAdaptor' AND TXN = 'RateShop' AND SUB_TXN = 'Request' AND FIELD_LOCATION > 3;
-- ship sends the same addresses, and the package type, from the UPSPLD's ToAddress and FromAddress
INSERT INTO YCS_PLD_DETAIL SELECT CARRIER, 'Ship', SUB_TXN, REPLACE(FIELD_NAME, 'Shipment/', 'UPSPLD/'), CARRIER_FIELD_NAME,
  FIELD_TYPE, DECIMAL_DIGITS, FIELD_LENGTH, FIELD_LOCATION, DEFAULT_TYPE, DEFAULT_VALUE, REQUIRED_FLAG
  FROM YCS_PLD_DETAIL WHERE CARRIER = 'EnrouteAdaptor' AND TXN = 'RateShop' AND SUB_TXN = 'Request'
  AND (FIELD_NAME LIKE 'Shipment/%Address@%' OR FIELD_NAME = 'PackageType');

-- the host's SCAC (CODE) mapped to the carrier's code (VALUE) for each mapped field (DESCRIPTION)
INSERT INTO YCS_GENERAL_CODES (GENERAL_CODES_KEY, CARRIER, CARRIER_ADAPTER_IMPL_KEY, CODE, DESCRIPTION, "VALUE") VALUES
('ENROUTE_1', 'UPSN', 'EnrouteAdaptor', 'UPSN', 'Carrier', 'UPS'),
('ENROUTE_2', 'FDXG', 'EnrouteAdaptor', 'FDXG', 'Carrier', 'FEDEX'),
('ENROUTE_3', 'UPSN', 'EnrouteAdaptor', 'UPSN', 'SCAC', 'UPS'),
('ENROUTE_4', 'FDXG', 'EnrouteAdaptor', 'FDXG', 'SCAC', 'FEDEX');
