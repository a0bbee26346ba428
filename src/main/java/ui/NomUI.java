/*
 * A username prompt shown after login and from the list's Rename button; run opens a new frame at
 * two fifths of the screen, centred. Enter in the field calls nommer. If a name is already set and
 * the input is blank or unchanged, it goes straight to ListUI. Otherwise the name must be
 * available, non-blank and free of "$$$" before nommer2 stores it. Errors are shown in the label,
 * and success disposes the window and starts ListUI on a new thread.
 */
package ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import nom.GestionnaireNom;

public class NomUI extends JFrame implements Runnable {

	private static final long serialVersionUID = 42L;
	private JPanel contentPane;
	private JTextField usernameField;
	JLabel nameLabel;

	@Override
	public void run() {
		try {
			NomUI frame = new NomUI();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// For example, a 1920x1080 screen gives a 768x432 frame.
			int hauteur = screenSize.height * 2 / 5;
			int largeur = screenSize.width * 2 / 5;
			frame.setSize(new Dimension(largeur, hauteur));
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		} catch (Exception e) {
			System.out.println("Erreur : run NomUI");
			e.printStackTrace();
			dispose();
		}
	}

	public NomUI() {
		setTitle("Username");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		setAlwaysOnTop(true);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		contentPane.setLayout(null);

		usernameField = new JTextField();
		usernameField.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getExtendedKeyCode() == KeyEvent.VK_ENTER) {
					String nom = usernameField.getText();
					nommer(nom);
				}
			}
		});
		usernameField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Clears the placeholder on focus; unlike the login fields, it is not restored
				// when focus is lost.
				String s = usernameField.getText();
				if (s.equals("Username")) {
					usernameField.setText("");
				}
			}
		});

		usernameField.setText("Username");
		usernameField.setBounds(109, 90, 206, 54);
		contentPane.add(usernameField);
		usernameField.setColumns(10);

		nameLabel = new JLabel("Choose a username");
		nameLabel.setBounds(109, 149, 206, 31);
		contentPane.add(nameLabel);
	}

	private void nommer(String nom) {
		// A first-time user (no name yet) always goes through the checks below; a blank entry only
		// keeps an existing name.
		if (GestionnaireNom.instance().getNom() != null
				&& (nom.isBlank() || nom.equals(GestionnaireNom.instance().getNom()))) {
			this.dispose();

			Thread t = new Thread(new ListUI());
			t.start();
		} else {
			// Availability is checked first, so a taken name reports "already taken" before the
			// format check runs.
			if (GestionnaireNom.instance().verifierDisponibiliteNom(nom)) {
				// "$$$" is the field separator in the status POST built by ListUI, so a name
				// containing it would split that payload.
				if (!nom.isBlank() && !nom.contains("$$$")) {
					GestionnaireNom.instance().nommer2(nom);
					this.dispose();

					Thread t = new Thread(new ListUI());
					t.start();
				} else {
					nameLabel.setText("Enter a valid username");
				}
			} else {
				nameLabel.setText("Username already taken");
			}
		}
	}
}
