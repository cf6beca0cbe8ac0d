package drive;

import java.io.File;

public class LocalFile {
    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getName() {
        return new File(path).getName();
    }

    // the length of the path; 0 when no local file is set
    public int length() {
        return path.length();
    }

    public void clear() {
        path = "";
    }
}
