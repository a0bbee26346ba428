/*
 * Carries a status code and a message list that may be null, both fixed at construction.
 */
package data;

import java.util.ArrayList;

public class ServletResponse  {
	private int statusCode = 0;
	private ArrayList<Message> messageList = null;
	
	public ServletResponse(int statusCode, ArrayList<Message> messageList) {
		this.statusCode = statusCode;
		this.messageList = messageList;
	}
	
	public int getStatusCode(){
		return statusCode;
	}
	
	public ArrayList<Message> getMessageList(){
		return messageList;
	}

	@Override
	public String toString() {
		// With a null list the count is left out and only the status code is printed.
		if (messageList != null)
			return "Status code: " + statusCode + ", " + messageList.size() + " messages reçus.";
		else
			return "Status code: " + statusCode;
	}
}
