/*
 * Tests the simulator handler against a temporary home folder, where each test writes the settings
 * file holding a simulator path, then either runs the menu command and reads the output or asks
 * for the stored path.
 */
package simulator.handlers;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import simulator.RunSimulator;

public class SimulatorExecutorTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Before
	public void setUp() {
		// Runs before each test, so each test sees its own fresh home folder.
		System.setProperty("user.home", home.getRoot().getPath());
	}

	private File settings(String simulatorPath) throws Exception {
		return Files.writeString(home.getRoot().toPath().resolve("iRobotSimulatorSettings.txt"), simulatorPath).toFile();
	}

	@Test
	public void menuCommandRunsSimulatorIntoOutputFile() throws Exception {
		settings(new File("stubs/Roomba Simulator.exe").getAbsolutePath());
		new SimulatorExecutor().execute(RunSimulator.event(null));

		File output = new File(home.getRoot(), "iRobotSimulatorOutput.txt");
		String text = "";
		// Polls at most 50 times, 100 ms apart (about five seconds), because the output may still
		// be written after execute returns.
		for (int i = 0; i < 50 && !text.contains("no robot here"); i++) {
			Thread.sleep(100);
			text = Files.readString(output.toPath());
		}
		assertEquals("Roomba Simulator started\nRoomba Simulator has no robot here\n", text);
	}

	@Test
	public void shortOrMissingStoredPathIsThrownAwayWithSettingsFile() throws Exception {
		// One stored value too short and one naming a file absent from the folder; both must give
		// null and delete the settings.
		for (String stored : new String[]{"abc", new File(home.getRoot(), "Roomba Simulator.exe").getPath()}) {
			File settingsFile = settings(stored);
			assertNull(new SimulatorExecutor().getSimulatorPath(null));
			assertFalse(settingsFile.exists());
		}
	}
}
