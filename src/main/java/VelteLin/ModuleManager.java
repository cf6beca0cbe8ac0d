/*
 * Loads the jars listed in the modules property, separated by commas or semicolons. Each jar with
 * a manifest is registered as a module under its lower-cased name. When asked, it also collects
 * the operations the manifest declares as bindings. Relative jar paths resolve against moduledir.
 * A later jar with the same name replaces an earlier one, and getModule ignores case.
 */
package VelteLin;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class ModuleManager {
	private Hashtable modules = new Hashtable();
	private Vector bindings = new Vector();

	public void load(ConfigProperties props, boolean withBindings) throws IOException {
		// StringTokenizer drops empty tokens, so a.jar,,b.jar loads two jars, and a missing
		// modules property loads none.
		StringTokenizer st = new StringTokenizer(props.getProperty("modules", ""), ",;");
		while (st.hasMoreTokens()) {
			String path = resolvePath(props, st.nextToken().trim());
			// A jar that cannot be opened throws IOException and stops the loop, while modules
			// from earlier jars stay registered.
			JarFile jar = new JarFile(path);
			try {
				Manifest manifest = jar.getManifest();
				// continue still runs the finally block, so this jar is closed.
				if (manifest == null)
					continue;
				Attributes attrs = manifest.getMainAttributes();
				String name = attrs.getValue("Module-Name");
				if (name == null)
					name = new File(path).getName().replaceFirst("(?i)\\.jar$", "");
				modules.put(name.toLowerCase(), new ModuleInfo(name, path));
				String operations = attrs.getValue("Operations");
				// Operation names are split on commas and spaces. Each binding keeps the module
				// name in its original case.
				if (withBindings && operations != null) {
					StringTokenizer ops = new StringTokenizer(operations, ", ");
					while (ops.hasMoreTokens())
						bindings.addElement(new OperationBinding(ops.nextToken(), name));
				}
			} finally {
				jar.close();
			}
		}
	}

	public ModuleInfo getModule(String name) {
		// Keys were lower-cased on load, so the lookup ignores case.
		return (ModuleInfo) modules.get(name.toLowerCase());
	}

	public ModuleInfo[] getModules() {
		// The order follows the Hashtable's iteration, not the order of the modules property.
		ModuleInfo[] result = new ModuleInfo[modules.size()];
		modules.values().toArray(result);
		return result;
	}

	public OperationBinding[] getBindings() {
		OperationBinding[] result = new OperationBinding[bindings.size()];
		bindings.copyInto(result);
		return result;
	}

	/**
	 * Absolute names are kept as given. Relative names resolve under moduledir, or under the
	 * current directory when moduledir is unset.
	 */
	public static String resolvePath(ConfigProperties props, String name) {
		File file = new File(name);
		if (!file.isAbsolute())
			file = new File(props.getProperty("moduledir", "."), name);
		return file.getPath();
	}
}
