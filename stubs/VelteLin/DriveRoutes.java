/*
 * Answers Drive v2 requests from in-memory maps without reading the Authorization header, so any
 * token is accepted, where Drive answers 401 for an invalid one. Ids come from one counter, such
 * as file1, s2 and perm3, instead of Drive's opaque ids.
 */
package VelteLin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Part of the Google API stand-in (see GoogleStandIn): Google Drive v2 kept in memory. Files with their
 * content, labels and parents; permissions; children and parents references; changes; the resumable
 * upload (a session URL in Location, then the content, in parts when chunkLimit cuts it: 308 and Range);
 * download by downloadUrl (alt=media) or an export link; list queries on mimeType, title, trashed and parents.
 */
public class DriveRoutes implements HttpHandler
{
	static final String BASE = "https://www.googleapis.com/drive/v2/files/";
	static final String FOLDER = "application/vnd.google-apps.folder";
	private Map<String, Map<String, Object>> files = new LinkedHashMap<String, Map<String, Object>>();
	private Map<String, byte[]> contents = new LinkedHashMap<String, byte[]>();
	private Map<String, List<Object>> permissions = new LinkedHashMap<String, List<Object>>();
	private Map<String, Object[]> sessions = new LinkedHashMap<String, Object[]>();
	private List<Object> changes = new ArrayList<Object>();
	private int next = 1;
	// the most content bytes one upload request stores; the rest must be sent again
	public int chunkLimit = Integer.MAX_VALUE;

	public synchronized void reset()
	{
		files.clear();
		contents.clear();
		permissions.clear();
		sessions.clear();
		changes.clear();
		chunkLimit = Integer.MAX_VALUE;
	}

	public synchronized void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		boolean upload = path.startsWith("/upload/");
		String[] p = path.substring(upload ? "/upload/drive/v2/".length() : "/drive/v2/".length()).split("/");
		String m = ex.getRequestMethod();
		Map<String, String> q = GoogleStandIn.query(ex);
		if (p[0].equals("changes"))
		{
			List<Object> list = new ArrayList<Object>();
			long start = q.containsKey("startChangeId") ? Long.parseLong(q.get("startChangeId")) : 0;
			for (int i = 0; i < changes.size(); i++)
			{
				if (Long.parseLong((String) GoogleStandIn.map(changes.get(i)).get("id")) >= start)
				{
					list.add(changes.get(i));
				}
			}
			Map<String, Object> page = GoogleStandIn.page(list, q, "drive#changeList");
			page.put("largestChangeId", String.valueOf(changes.size()));
			GoogleStandIn.json(ex, 200, page);
			return;
		}
		if (upload && q.containsKey("upload_id"))
		{
			receive(ex, q.get("upload_id"));
			return;
		}
		if (p.length == 1 && m.equals("GET"))
		{
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> f : files.values())
			{
				if (matches(f, q.containsKey("q") ? q.get("q") : ""))
				{
					list.add(f);
				}
			}
			GoogleStandIn.json(ex, 200, GoogleStandIn.page(list, q, "drive#fileList"));
			return;
		}
		if (p.length == 1 && m.equals("POST"))
		{
			Map<String, Object> f = create(GoogleStandIn.map(GoogleStandIn.parseJson(GoogleStandIn.body(ex))));
			answer(ex, f, upload);
			return;
		}
		Map<String, Object> f = files.get(p[1]);
		if (f == null)
		{
			GoogleStandIn.error(ex, 404, "File not found: " + p[1]);
			return;
		}
		String id = p[1];
		if (p.length == 2)
		{
			if (m.equals("GET") && "media".equals(q.get("alt")))
			{
				GoogleStandIn.send(ex, 200, (String) f.get("mimeType"), contents.get(id));
			}
			else if (m.equals("GET"))
			{
				GoogleStandIn.json(ex, 200, f);
			}
			else if (m.equals("DELETE"))
			{
				files.remove(id);
				contents.remove(id);
				change(id, null);
				GoogleStandIn.send(ex, 204, null, null);
			}
			else
			{
				update(f, GoogleStandIn.map(GoogleStandIn.parseJson(GoogleStandIn.body(ex))));
				answer(ex, f, upload);
			}
			return;
		}
		String what = p[2];
		if (what.equals("copy"))
		{
			// The copy takes its metadata only from the request body, so a copy with no title
			// becomes Untitled with type application/octet-stream. Drive instead copies the source
			// file's metadata and lets the body override it.
			Map<String, Object> copy = create(GoogleStandIn.map(GoogleStandIn.parseJson(GoogleStandIn.body(ex))));
			if (contents.containsKey(id))
			{
				store((String) copy.get("id"), contents.get(id));
			}
			GoogleStandIn.json(ex, 200, copy);
		}
		else if (what.equals("trash") || what.equals("untrash"))
		{
			GoogleStandIn.map(f.get("labels")).put("trashed", Boolean.valueOf(what.equals("trash")));
			touch(f);
			GoogleStandIn.json(ex, 200, f);
		}
		else if (what.equals("export"))
		{
			// Export gives back the stored bytes only when the requested type is the file's own
			// type. Drive offers export links only for its native documents, and it converts them
			// to other formats.
			if (!q.get("mimeType").equals(f.get("mimeType")))
			{
				GoogleStandIn.error(ex, 400, "Export only supports " + f.get("mimeType"));
				return;
			}
			GoogleStandIn.send(ex, 200, (String) f.get("mimeType"), contents.get(id));
		}
		else if (what.equals("permissions"))
		{
			permission(ex, id, p.length > 3 ? p[3] : null);
		}
		else
		{
			reference(ex, f, what.equals("children"), p.length > 3 ? p[3] : null);
		}
	}

	private Map<String, Object> create(Map<String, Object> meta)
	{
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		String id = "file" + next++;
		f.put("kind", "drive#file");
		f.put("id", id);
		f.put("selfLink", BASE + id);
		f.put("title", "Untitled");
		f.put("mimeType", "application/octet-stream");
		f.put("createdDate", new java.sql.Timestamp(System.currentTimeMillis()).toInstant().toString());
		Map<String, Object> labels = new LinkedHashMap<String, Object>();
		labels.put("starred", Boolean.FALSE);
		labels.put("hidden", Boolean.FALSE);
		labels.put("trashed", Boolean.FALSE);
		labels.put("restricted", Boolean.FALSE);
		labels.put("viewed", Boolean.FALSE);
		f.put("labels", labels);
		f.put("parents", new ArrayList<Object>());
		files.put(id, f);
		update(f, meta);
		return f;
	}

	// takes the writable fields; labels may come as text ("True")
	private void update(Map<String, Object> f, Map<String, Object> meta)
	{
		String[] names = { "title", "description", "mimeType" };
		for (int i = 0; i < names.length; i++)
		{
			if (meta.get(names[i]) instanceof String)
			{
				f.put(names[i], meta.get(names[i]));
			}
		}
		if (meta.get("labels") instanceof Map)
		{
			for (Map.Entry<String, Object> e : GoogleStandIn.map(meta.get("labels")).entrySet())
			{
				GoogleStandIn.map(f.get("labels")).put(e.getKey(), Boolean.valueOf(String.valueOf(e.getValue())));
			}
		}
		if (meta.get("parents") instanceof List)
		{
			List<Object> parents = new ArrayList<Object>();
			List<?> given = (List<?>) meta.get("parents");
			for (int i = 0; i < given.size(); i++)
			{
				parents.add(parentRef(f, (String) GoogleStandIn.map(given.get(i)).get("id")));
			}
			f.put("parents", parents);
		}
		if (((List<?>) f.get("parents")).isEmpty())
		{
			((List<Object>) f.get("parents")).add(parentRef(f, "root"));
		}
		String title = (String) f.get("title");
		if (title.lastIndexOf('.') > 0)
		{
			f.put("fileExtension", title.substring(title.lastIndexOf('.') + 1));
		}
		touch(f);
	}

	private Map<String, Object> parentRef(Map<String, Object> f, String parentId)
	{
		Map<String, Object> ref = new LinkedHashMap<String, Object>();
		ref.put("kind", "drive#parentReference");
		ref.put("id", parentId);
		ref.put("selfLink", BASE + f.get("id") + "/parents/" + parentId);
		ref.put("parentLink", BASE + parentId);
		ref.put("isRoot", Boolean.valueOf(parentId.equals("root")));
		return ref;
	}

	private void touch(Map<String, Object> f)
	{
		f.put("etag", "\"v" + next++ + "\"");
		f.put("modifiedDate", java.time.Instant.now().toString());
		change((String) f.get("id"), f);
	}

	private void change(String fileId, Map<String, Object> f)
	{
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("kind", "drive#change");
		c.put("id", String.valueOf(changes.size() + 1));
		c.put("fileId", fileId);
		c.put("deleted", Boolean.valueOf(f == null));
		if (f != null)
		{
			c.put("file", f);
		}
		changes.add(c);
	}

	// the answer to a metadata request; with uploadType=resumable a session whose URL is in Location
	private void answer(HttpExchange ex, Map<String, Object> f, boolean upload) throws IOException
	{
		if (!upload)
		{
			GoogleStandIn.json(ex, 200, f);
			return;
		}
		String session = "s" + next++;
		String type = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
		sessions.put(session, new Object[] { f.get("id"), new byte[0], type });
		ex.getResponseHeaders().set("Location", "https://www.googleapis.com/upload/drive/v2/files?uploadType=resumable&upload_id=" + session);
		GoogleStandIn.send(ex, 200, null, null);
	}

	private void receive(HttpExchange ex, String session) throws IOException
	{
		Object[] s = sessions.get(session);
		if (s == null)
		{
			GoogleStandIn.error(ex, 404, "No such upload session");
			return;
		}
		byte[] data = GoogleStandIn.bytes(ex);
		String range = ex.getRequestHeaders().getFirst("Content-Range");
		int from = 0;
		int total = data.length;
		if (range != null)
		{
			String[] r = range.substring("bytes ".length()).split("[-/]");
			from = Integer.parseInt(r[0]);
			total = Integer.parseInt(r[2]);
		}
		byte[] have = (byte[]) s[1];
		byte[] now = Arrays.copyOf(have, Math.min(total, from + Math.min(data.length, chunkLimit)));
		System.arraycopy(data, 0, now, from, now.length - from);
		s[1] = now;
		if (now.length < total)
		{
			// as Google's server: no Range while nothing is stored
			if (now.length > 0)
			{
				ex.getResponseHeaders().set("Range", "bytes=0-" + (now.length - 1));
			}
			GoogleStandIn.send(ex, 308, null, null);
			return;
		}
		sessions.remove(session);
		Map<String, Object> f = files.get(s[0]);
		if (s[2] != null)
		{
			f.put("mimeType", s[2]);
		}
		store((String) s[0], now);
		GoogleStandIn.json(ex, 200, f);
	}

	private void store(String id, byte[] data)
	{
		Map<String, Object> f = files.get(id);
		contents.put(id, data);
		f.put("fileSize", String.valueOf(data.length));
		try
		{
			byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
			f.put("md5Checksum", String.format("%032x", new java.math.BigInteger(1, md5)));
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
		f.put("downloadUrl", BASE + id + "?alt=media");
		Map<String, Object> links = new LinkedHashMap<String, Object>();
		links.put((String) f.get("mimeType"), BASE + id + "/export?mimeType=" + f.get("mimeType"));
		f.put("exportLinks", links);
		touch(f);
	}

	// clauses joined by "and": mimeType = / != 'x', title = 'x', trashed = true|false, 'id' in parents
	private boolean matches(Map<String, Object> f, String query)
	{
		// Only the clause forms listed above, joined by a lower-case " and ", are understood. Any
		// other clause, including Drive's contains, or and not, throws IllegalArgumentException
		// instead of getting a 400 answer.
		String[] clauses = query.trim().length() == 0 ? new String[0] : query.split(" and ");
		for (int i = 0; i < clauses.length; i++)
		{
			String c = clauses[i].trim();
			String quoted = c.indexOf('\'') == -1 ? "" : c.substring(c.indexOf('\'') + 1, c.lastIndexOf('\''));
			boolean ok;
			if (c.endsWith(" in parents"))
			{
				ok = false;
				List<?> parents = (List<?>) f.get("parents");
				for (int j = 0; j < parents.size(); j++)
				{
					ok |= quoted.equals(GoogleStandIn.map(parents.get(j)).get("id"));
				}
			}
			else if (c.startsWith("mimeType != "))
			{
				ok = !quoted.equals(f.get("mimeType"));
			}
			else if (c.startsWith("mimeType = "))
			{
				ok = quoted.equals(f.get("mimeType"));
			}
			else if (c.startsWith("title = "))
			{
				ok = quoted.equals(f.get("title"));
			}
			else if (c.startsWith("trashed = "))
			{
				ok = GoogleStandIn.map(f.get("labels")).get("trashed").toString().equals(c.substring(10).trim());
			}
			else
			{
				throw new IllegalArgumentException("q: " + c);
			}
			if (!ok)
			{
				return false;
			}
		}
		return true;
	}

	private void permission(HttpExchange ex, String fileId, String id) throws IOException
	{
		List<Object> list = permissions.get(fileId);
		if (list == null)
		{
			list = new ArrayList<Object>();
			permissions.put(fileId, list);
		}
		String m = ex.getRequestMethod();
		if (id == null && m.equals("GET"))
		{
			GoogleStandIn.json(ex, 200, GoogleStandIn.page(list, GoogleStandIn.query(ex), "drive#permissionList"));
			return;
		}
		Map<String, Object> found = null;
		for (int i = 0; i < list.size(); i++)
		{
			if (GoogleStandIn.map(list.get(i)).get("id").equals(id))
			{
				found = GoogleStandIn.map(list.get(i));
			}
		}
		if (id != null && found == null)
		{
			GoogleStandIn.error(ex, 404, "Permission not found: " + id);
		}
		else if (m.equals("DELETE"))
		{
			list.remove(found);
			GoogleStandIn.send(ex, 204, null, null);
		}
		else if (m.equals("GET"))
		{
			GoogleStandIn.json(ex, 200, found);
		}
		else
		{
			Map<String, Object> given = GoogleStandIn.map(GoogleStandIn.parseJson(GoogleStandIn.body(ex)));
			if (found == null)
			{
				found = new LinkedHashMap<String, Object>();
				found.put("kind", "drive#permission");
				found.put("id", "perm" + next++);
				list.add(found);
			}
			String[] names = { "role", "type", "value", "withLink", "additionalRoles" };
			for (int i = 0; i < names.length; i++)
			{
				if (given.containsKey(names[i]))
				{
					found.put(names[i], given.get(names[i]));
				}
			}
			found.put("name", found.get("value"));
			found.put("etag", "\"p" + next++ + "\"");
			GoogleStandIn.json(ex, 200, found);
		}
	}

	// children of a folder are the files that name it among their parents
	private void reference(HttpExchange ex, Map<String, Object> f, boolean children, String id) throws IOException
	{
		String m = ex.getRequestMethod();
		String fileId = (String) f.get("id");
		if (id == null && m.equals("POST"))
		{
			id = (String) GoogleStandIn.map(GoogleStandIn.parseJson(GoogleStandIn.body(ex))).get("id");
			Map<String, Object> child = children ? files.get(id) : f;
			if (child == null)
			{
				GoogleStandIn.error(ex, 404, "File not found: " + id);
				return;
			}
			((List<Object>) child.get("parents")).add(parentRef(child, children ? fileId : id));
			touch(child);
		}
		List<Object> refs = new ArrayList<Object>();
		for (Map<String, Object> other : files.values())
		{
			List<?> parents = (List<?>) (children ? other : f).get("parents");
			for (int j = 0; j < parents.size(); j++)
			{
				Map<String, Object> parent = GoogleStandIn.map(parents.get(j));
				String refId = children ? (String) other.get("id") : (String) parent.get("id");
				if ((!children || parent.get("id").equals(fileId)) && (id == null || id.equals(refId)))
				{
					if (m.equals("DELETE"))
					{
						parents.remove(j);
						touch(children ? other : f);
						GoogleStandIn.send(ex, 204, null, null);
						return;
					}
					refs.add(children ? childRef(fileId, refId) : parent);
				}
			}
			if (!children)
			{
				break;
			}
		}
		if (id == null)
		{
			GoogleStandIn.json(ex, 200, GoogleStandIn.page(refs, GoogleStandIn.query(ex), children ? "drive#childList" : "drive#parentList"));
		}
		else if (refs.isEmpty())
		{
			GoogleStandIn.error(ex, 404, "Reference not found: " + id);
		}
		else
		{
			GoogleStandIn.json(ex, 200, refs.get(0));
		}
	}

	private Map<String, Object> childRef(String folderId, String childId)
	{
		Map<String, Object> ref = new LinkedHashMap<String, Object>();
		ref.put("kind", "drive#childReference");
		ref.put("id", childId);
		ref.put("selfLink", BASE + folderId + "/children/" + childId);
		ref.put("childLink", BASE + childId);
		return ref;
	}
}
