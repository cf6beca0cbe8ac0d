package VelteLin;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Connector for listing available modules.
 *
 */

public class ConnectorLister implements Operation
{
	/**
	 * Both filters default to "*" but execute overwrites them from the inputs before any listing
	 * is done.
	 */
	private String operationFilter = "*";

	private String connectorFilter = "*";


	public String getInfo()
	{
		return "<rsb:info desc='Lists all available modules or reads modules information from a specified assembly.' treatas='list'>" + "<ns prefix='rsb' name='http://www.vendor.example/ns?Ops/v2/'/>" + "<input name=connector desc='To select the connector to be listed based on name.' default='*'/>" + "<input name=operation desc='To select the modules based on an operation name.' default='*'/>" + "<input name=assembly desc='The assembly to read the module information from.'/>" + "<input name=listinfo desc='To optionally list the info of the connector.' def='false' values='false, true'/>" + "<output name=connector desc='The name of the module.'/>" + "<output name=library desc='The name of the library that contains the module.'/>" + "<output name=description desc='The description of the module.'/>" + "<output name=title desc='The title of the module.'/>" + "<output name=company desc='The company that authored the module.'/>" + "<output name=product desc='The name of the product.'/>" + "<output name=copyright desc='The copyright of the module.'/>" + "<output name=version desc='The version of the module.'/>" + "<output name=info desc='The info of the connector.'/>" + "<output name=date desc='The creation date of the module.'/>" + "<output name=keywords desc='Keywords that describe the utility of the connector.'/>" + "</rsb:info>";
	}


	public void execute(OperationContext ctx) throws OpsException
	{
		connectorFilter = ctx.getInput("connector");
		operationFilter = ctx.getInput("operation");
		String asmName = ctx.getInput("assembly");
		Converter.toBoolean(ctx.getInput("listinfo"));
		ConfigProperties props = ((ServiceContext)ctx).getProperties();
		try
		{
			if (asmName == null)
			{
				ModuleManager mm = new ModuleManager();
				mm.load(props, true);
				// The operation filter is applied only while the connector filter is "*".
				// Otherwise every module is listed and the connector filter is applied in
				// addConnector.
				if (!operationFilter.equals("*") && connectorFilter.equals("*"))
				{
					//Case where we must filter based on the operation
					OperationBinding[] bindings = mm.getBindings();
					Vector listed = new Vector();
					for (int i = 0; i < bindings.length; i++)
					{
						OperationBinding binding = bindings[i];
						// A binding is kept when the filter matches its operation name, its
						// qualified name, or its qualified name with "rssbus." put before the
						// filter.
						if (!TextUtil.matches(binding.getOperationName(), operationFilter) && !TextUtil.matches(binding.getQualifiedName(), operationFilter))
						{
							if (!TextUtil.matches(binding.getQualifiedName(), "rssbus." + operationFilter))
							{
								continue;
							}
						}
						ModuleInfo info = mm.getModule(binding.getModuleName());
						// Several bindings can belong to one module. The names already written
						// keep each module to one row, in binding order rather than sorted.
						if (info != null && !listed.contains(info.getName()))
						{
							listed.addElement(info.getName());
							addConnector(ctx, info.getName(), new File(info.getPath()));
						}
					}
				}
				else
				{
					ModuleInfo[] infos = mm.getModules();
					// Modules are sorted by name with case-sensitive String.compareTo, so
					// upper-case names come before lower-case ones.
					Arrays.sort(infos, new NameComparator());
					for (int i = 0; i < infos.length; i++)
						addConnector(ctx, infos[i].getName(), new File(infos[i].getPath()));
				}
			}
			else
			{
				// An explicit assembly is listed under the name "external" and still has to pass
				// the connector filter.
				String modPath = ModuleManager.resolvePath(props, asmName);
				addConnector(ctx, "external", new File(modPath));
			}
		}
		catch (IOException ex)
		{
			throw new OpsException("rsbListConnectors", "The operation could not be completed: " + ex.getMessage());
		}
	}


	private void addConnector(OperationContext ctx, String name, File lib) throws IOException, OpsException
	{
		// The name passes when it matches the filter pattern, or when it equals "rssbus." plus the
		// filter, with or without "ops" after it, ignoring case. For example, filter "csv" accepts
		// "RSSBus.CSVOps".
		if (TextUtil.matches(name, connectorFilter) || name.toLowerCase().equals("rssbus." + connectorFilter.toLowerCase()) || name.toLowerCase().equals("rssbus." + connectorFilter.toLowerCase() + "ops"))
		{
			// A module named "anonymous" is never listed, even when it matches.
			if (name.equals("anonymous"))
				return;
			JarFile pack = new JarFile(lib.getAbsolutePath());
			Attributes attrs;
			try
			{
				// The manifest attributes are read before the jar is closed, and the finally block
				// closes the jar even if reading throws.
				attrs = pack.getManifest().getMainAttributes();
			}
			finally
			{
				pack.close();
			}
			ctx.startItem("rsb");
			ctx.setOutput("library", lib.getName());
			ctx.setOutput("connector", name);
			ctx.setOutput("Company", attrs.getValue("Company"));
			ctx.setOutput("Configuration", attrs.getValue("Configuration"));
			ctx.setOutput("Copyright", attrs.getValue("Copyright"));
			ctx.setOutput("Description", attrs.getValue("Description"));
			ctx.setOutput("Product", attrs.getValue("Product"));
			ctx.setOutput("Title", attrs.getValue("Specification-Title"));
			ctx.setOutput("Version", attrs.getValue("Implementation-Version"));
			String keywords = attrs.getValue("Keywords");
			// Keywords is always written, as an empty string when the manifest lacks it. The other
			// attribute outputs may be null.
			if (keywords == null)
			{
				keywords = "";
			}
			ctx.setOutput("keywords", keywords);
			// pushItem ends the row begun by startItem, so every setOutput call for the row must
			// come between the two.
			ctx.pushItem("Module:" + name, "");
		}
	}


	private boolean containsConnector(JarFile jar)
	{
		boolean result = false;
		Class targetClass = Operation.class;
		try
		{
			for (Enumeration en = jar.entries(); en.hasMoreElements();)
			{
				ZipEntry zipEntry = (ZipEntry)en.nextElement();
				String className = zipEntry.getName().replace('/', '.');
				if (className.endsWith(".class"))
				{
					Class classType = Class.forName(className.substring(0, className.length() - ".class".length()));
					if (targetClass.isAssignableFrom(classType))
					{
						result = true;
						break;
					}
				}
			}
		}
		catch (Throwable e)
		{
		}
		return result;
	}

	class NameComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			ModuleInfo pd1 = (ModuleInfo)o1;
			ModuleInfo pd2 = (ModuleInfo)o2;
			return pd1.getName().compareTo(pd2.getName());
		}
	}
}
