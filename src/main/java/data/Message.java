/*
 * Holds one serializable chat item: a type, sender, recipient, body and timestamp, filled through
 * setters and turned into text by toString according to its type.
 */
package data;

import java.io.Serializable;
import java.time.Instant;

public class Message implements Serializable {
	/**
	 * toString gives message and command their own forms and prints any other value as the leading
	 * label.
	 */
	private String type;		// (message, command)
	private String sender;
	private String recipient;
	private String body;
	private Instant date;
	
	/**
	 * The date is the moment of construction until setDate replaces it.
	 */
	public Message() {
		date = Instant.now();
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	
	public void setDate(Instant date) {
		this.date = date;
	}
	
	public void setBody(String body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}
	
	public String getSender() {
		return sender;
	}
	
	public String getRecipient() {
		return recipient;
	}
	
	public String getBody() {
		return body;
	}

	public Instant getDate() {
		return date;
	}
	
	@Override
	public String toString() {
		// Only the message form names the recipient; for type "ping", sender "a" and body "hi",
		// the result is "ping from a: hi".
		if (type.equals("message"))
			return "Message from " + sender + " to " + recipient + ": " + body;
		else if (type.equals("command"))
			return "Command from " + sender + ": " + body;
		else
			return type + " from " + sender + ": " + body;
	}
}
