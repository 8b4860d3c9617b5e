package simulator.handlers;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimulatorExecutorTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Before
	public void setUp() {
		System.setProperty("user.home", home.getRoot().getPath());
	}

	private File settings(String simulatorPath) throws Exception {
		return Files.writeString(home.getRoot().toPath().resolve("iRobotSimulatorSettings.txt"), simulatorPath).toFile();
	}

	@Test
	public void menuCommandRunsSimulatorIntoOutputFile() throws Exception {
		settings(new File("stubs/Roomba Simulator.exe").getAbsolutePath());
		IWorkbenchWindow window = (IWorkbenchWindow) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[]{IWorkbenchWindow.class}, (proxy, method, args) -> null);
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, window);
		new SimulatorExecutor().execute(new ExecutionEvent(null, new HashMap<>(), null, context));

		File output = new File(home.getRoot(), "iRobotSimulatorOutput.txt");
		String text = "";
		for (int i = 0; i < 50 && !text.contains("no robot here"); i++) {
			Thread.sleep(100);
			text = Files.readString(output.toPath());
		}
		assertEquals("Roomba Simulator started\nRoomba Simulator has no robot here\n", text);
	}

	@Test
	public void shortStoredPathIsThrownAwayWithSettingsFile() throws Exception {
		File settingsFile = settings("abc");
		assertNull(new SimulatorExecutor().getSimulatorPath(null));
		assertFalse(settingsFile.exists());
	}
}
