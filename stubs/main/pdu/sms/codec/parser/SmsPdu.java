/*
 * Stand-in for the outside SMS PDU codec library (pdu.sms.codec.parser), which no package registry
 * serves: the fields of one parsed SMS-SUBMIT that PermissionHandler.checkSendRawPdu shows.
 */
package pdu.sms.codec.parser;

public final class SmsPdu {
	private final String serviceCenterAddress;
	private final String destinationAddress;
	private final String messageBody;

	SmsPdu(String serviceCenterAddress, String destinationAddress, String messageBody) {
		this.serviceCenterAddress = serviceCenterAddress;
		this.destinationAddress = destinationAddress;
		this.messageBody = messageBody;
	}

	/**
	 * null when the PDU carries no SMSC (length byte 0).
	 */
	public String getServiceCenterAddress() {
		return serviceCenterAddress;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public String getMessageBody() {
		return messageBody;
	}
}
