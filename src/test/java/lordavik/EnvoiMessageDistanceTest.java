/*
 * Runs EnvoiMessageDistance.main against the servlets started by Attente, captures what it prints,
 * and checks the results of the five trials in order.
 */
package lordavik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import defaut.Attente;

/** Les cinq essais de la servlet des messages. */
class EnvoiMessageDistanceTest {

	@Test
	void essais() throws Exception {
		Attente.demarrerServlets();
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Output is captured as UTF-8 because the expected lines contain accented letters; finally
		// restores System.out even if main throws.
		System.setOut(new PrintStream(sortie, true, "UTF-8"));
		try {
			EnvoiMessageDistance.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		// Bare "Status code: 200" lines and empty lines are dropped, so only the headings and the
		// detailed results are compared.
		List<String> lignes = Arrays.stream(sortie.toString("UTF-8").split("\\R"))
				.filter(l -> !l.equals("Status code: 200") && !l.isEmpty()).collect(Collectors.toList());
		assertEquals(List.of("Test 1", "Status code: 200, 2 messages reçus.",
				"Test 2", "Status code: 200, 100 messages reçus.",
				"Test 3", "Status code: 200, 0 messages reçus.",
				"Test 4", "Status code: 404",
				"Test 5", "Status code: 400"), lignes);
	}
}
