package defaut;

import ui.Login_RegisterUI;

public class Main {
	public final static int UDP_SERVER_PORT_DEBUG = 2000; // num de port pour le DEBUG
	public static void main(String[] args) {
		// La première page à apparaitre.
		Thread t = new Thread(new Login_RegisterUI());
		t.start();
	}

}
