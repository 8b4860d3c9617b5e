package simulator;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;

import simulator.handlers.SimulatorExecutor;

/**
 * <p>
 * Stands in for the Eclipse workbench, the host of this plugin: it opens a window holding a shell
 * and hands the menu command's event to the simulator handler, as the workbench does.
 * </p>
 */
public class RunSimulator {

	/**
	 * @param shell the shell of the active workbench window
	 * @return the event that the workbench hands the handler
	 */
	public static ExecutionEvent event(Shell shell) {
		// Every method of this proxy returns the shell, so getShell() yields it; a method whose
		// return type cannot hold a Shell throws ClassCastException.
		IWorkbenchWindow window = (IWorkbenchWindow) Proxy.newProxyInstance(RunSimulator.class.getClassLoader(),
				new Class[]{IWorkbenchWindow.class}, (proxy, method, args) -> shell);
		EvaluationContext context = new EvaluationContext(null, window);
		// Registered under the workbench's active-window name, so lookups by that name find the
		// proxy.
		context.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, window);
		return new ExecutionEvent(null, new HashMap<>(), null, context);
	}

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		new SimulatorExecutor().execute(event(new Shell(display)));
		display.dispose();
	}
}
