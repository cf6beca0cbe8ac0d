/*
 * Pairs a module's name with the jar path it was loaded from; neither can change after
 * construction.
 */
package VelteLin;

public class ModuleInfo {
	private String name;
	private String path;

	public ModuleInfo(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
