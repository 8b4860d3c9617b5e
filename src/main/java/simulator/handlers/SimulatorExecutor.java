package simulator.handlers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * <p>
 * This class represents the execution behavior of menu item that executes iRobot simulator application.
 * The most critical part of this class is the part where it looks for the location of the simulator application
 * whether the user has indicated a location before or not.
 * </p>
 */
public class SimulatorExecutor extends AbstractHandler {

	/**
	 * <p>
	 * On the first run of the plugin, it looks for the settings file hoping to find the location of simulator application.
	 * If it does not find it, it opens a dialog box enabling the user to navigate through directories.
	 * The dialog is filtered to the Roomba Simulator executable.
	 * The user makes his/her choice. Choosing the application creates a settings file under user home directory
	 * and it is now possible to run the simulator after this process. <br><br>
	 * 
	 * In the subsequent runs of the plugin, it looks for the location of the simulator application again.
	 * This time it will find the settings file and read it and retrieve the path of the simulator application.
	 * A stored path shorter than 5 characters, or one that no longer exists, is treated as invalid
	 * and the settings file is deleted.
	 * </p>
	 * 
	 * @param window the eclipse window in which the target project lives!
	 * @return null if the program cannot be found, the location otherwise
	 */
	public String getSimulatorPath(IWorkbenchWindow window) {
		String settingsFilePath = System.getProperty("user.home") + System.getProperty("file.separator") +
				"iRobotSimulatorSettings.txt";
		File settingsFile = new File(settingsFilePath);
		
		String simulatorPath = null;
		
		if (!settingsFile.exists()) {
			FileDialog fileDialog = new FileDialog(window.getShell());
			fileDialog.setFileName(System.getProperty("file.separator"));
			fileDialog.setText("Choose the Roomba Simulator Executable (exe) file");
			// The filter is a full file name, not a wildcard, so the dialog lists only that
			// executable.
			fileDialog.setFilterExtensions(new String[]{"Roomba Simulator.exe"});
			fileDialog.setFilterNames(new String[]{"Simulator (*.exe)"});
			simulatorPath = fileDialog.open();
			
			if (simulatorPath == null)
				return null;
			
			// A failed write returns null even though a path was chosen, so the caller reports the
			// simulator as not found.
			try {
				// creates the settings file under user home directory
				FileWriter fOut = new FileWriter(settingsFilePath);
				fOut.write(simulatorPath);
				fOut.close();
			}
			catch (Exception e) {
				return null;
			}
		}
		
		else {
			try {
				// reads the settings file and gets the location
				BufferedReader reader = new BufferedReader(new FileReader(settingsFilePath));
				// Only the first line is read; the path is written without a line break.
				simulatorPath = reader.readLine();
				reader.close();
				
				// An empty file, a path under 5 characters or a path that no longer exists deletes
				// the settings file, so the next run opens the chooser again.
				if (simulatorPath == null || simulatorPath.length() < 5 || !new File(simulatorPath).exists()) {
					settingsFile.delete();
					return null;
				}
			}
			catch (Exception e) {
				return null;
			}
		}
		
		return simulatorPath;
	}
	
	/**
	 * Starts the simulator, redirecting its output and errors to a file under the user home directory.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Throws ExecutionException when there is no active window.
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		String simulatorPath = getSimulatorPath(window);
		
		if (simulatorPath == null) {
			MessageDialog.openError(
					window.getShell(),
					"iRobot Simulator Plugin",
					"Simulator cannot be found. Please try again!");
			return null;
		}
		
		try {
			ProcessBuilder pb = new ProcessBuilder(simulatorPath);
			String outputFilePath = System.getProperty("user.home") + System.getProperty("file.separator") +
					"iRobotSimulatorOutput.txt";
			pb.redirectErrorStream(true);
			// Standard output and the merged errors go to one file, which is overwritten on each
			// launch.
			pb.redirectOutput(new File(outputFilePath));
			// The handler starts the process without waiting and never checks its exit code.
			pb.start();
		}
		catch (Exception e) {
			MessageDialog.openError(
					window.getShell(),
					"iRobot Simulator Plugin",
					"Simulator cannot be run. Please try again!");
		}
		
		return null;
	}
}
