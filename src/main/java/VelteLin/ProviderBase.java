/*
 * Provides a base that holds shared byte constants, process-wide security flags, a charset setting
 * and pending errors guarded by a lock object the caller supplies. The static block fills the
 * line-break arrays and turns platform security off on Dalvik. Each instance requires a non-null
 * lock and picks a charset mode from the default locale. setError records the first error,
 * throwPendingErrors rethrows and clears it, and applyConfig reads or writes named settings, some
 * of which are static and so shared by all instances.
 */
package VelteLin;

import java.io.File;
import java.util.Locale;

public class ProviderBase {

    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] EMPTY_CHARS = new char[0];
    /**
     * These arrays are allocated empty and only receive their CR (13) and LF (10) bytes in the
     * static block below.
     */
    public static final byte[] CR = new byte[1];
    public static final byte[] LF = new byte[1];
    public static final byte[] CRLF = new byte[2];
    public static final byte[] CRLF_CRLF = new byte[4];
    
    /**
     * Falls back to CRLF when the line.separator property is absent. LINE_SEPARATOR_BYTES below
     * depends on this field, and static fields are initialised in textual order.
     */
    public static final String LINE_SEPARATOR = 
            System.getProperty("line.separator", "\r\n");
    
    public static final String FILE_SEPARATOR = File.separator;
    
    public static final byte[] LINE_SEPARATOR_BYTES = 
            Strings.toBytes(LINE_SEPARATOR);

    /**
     * This flag is static and mutable, so a change made through applyConfig on any instance
     * affects every instance.
     */
    public static boolean usePlatformSecurity = true;

    public static boolean useFipsCompliant = false;

    static {
        ProviderBase.CR[0] = (byte)13;
        ProviderBase.LF[0] = (byte)10;
        ProviderBase.CRLF[0] = (byte)13;
        ProviderBase.CRLF[1] = (byte)10;
        ProviderBase.CRLF_CRLF[0] = (byte)13;
        ProviderBase.CRLF_CRLF[1] = (byte)10;
        ProviderBase.CRLF_CRLF[2] = (byte)13;
        ProviderBase.CRLF_CRLF[3] = (byte)10;
        final String runtime = System.getProperty("java.vm.name");
        if (runtime != null && runtime.equalsIgnoreCase("Dalvik")) {
            ProviderBase.usePlatformSecurity = false;
        }
        useFipsCompliant = false;
    }

    public boolean closed = false;
    protected CharsetConfig config = new CharsetConfig(false);

    protected ProviderException primaryError = null;
    
    protected ProviderException secondaryError = null;
    
    protected boolean disposed = false;
    
    protected Object syncLock = null;

    /**
     * The lock is set first because setSyncLock throws ProviderException 202 for null, and because
     * setError and throwPendingErrors synchronize on it.
     */
    protected ProviderBase(Object syncLock) {
        this.setSyncLock(syncLock);
        this.setCharsetMode(this.getDefaultCharsetMode());
    }

    /**
     * Passes true only on the first call and false on every later call. The object is marked
     * disposed even if dispose(boolean) throws.
     */
    public void dispose() {
        try {
            this.dispose(!disposed);
        }
        finally {
            disposed = true;
        }
    }

    public void dispose(boolean disposing) {
        
    }

    public Object getSyncLock() {
        return syncLock;
    }
    
    public void setSyncLock(Object syncLock) {
        if (syncLock == null) {
            throw new ProviderException(202, "Synchronization object cannot be null.");
        }
        this.syncLock = syncLock;
    }

    /**
     * Returns 1 when the default locale equals Locale.JAPAN or Locale.JAPANESE, and 0 otherwise.
     * The equals check is exact, so a ja locale with another region or a variant gets 0.
     */
    protected int getDefaultCharsetMode() {
        int mode = 0;
        Locale locale = Locale.getDefault();
        if (locale.equals(Locale.JAPAN) || 
                locale.equals(Locale.JAPANESE)) {
            mode = 1;
        }
        return mode;
    }

    public void setBlocking(boolean status) throws ProviderException {
    }

    public boolean isReady() {
        return false;
    }

    public void setCharsetMode(int charsetMode) {
        this.config.setCharsetMode(charsetMode);
    }

    public int getCharsetMode() {
        return this.config.getCharsetMode();
    }

    public void setCharset(String name) {
        this.config.setCharset(name);
    }

    public String getCharset() {
        return this.config.getCharset();
    }
    
    /**
     * Null clears the primary error. Otherwise only the first error since the last clear is kept,
     * wrapped in a ProviderException if needed, and later errors are dropped.
     */
    public void setError(Exception e) {
        synchronized (syncLock) {
            if (e == null) {
                this.primaryError = null;
            } else if (this.primaryError == null) {
                this.primaryError = ((e instanceof ProviderException) ? 
                        ((ProviderException)e) : 
                            new ProviderException(e));
            }
        }
    }
    
    protected ProviderException getPrimaryError() {
        return this.primaryError;
    }

    /**
     * Throws at most one error per call. The primary error goes first, and the secondary is thrown
     * only on a later call once the primary is gone. Each is cleared in a finally block as it is
     * thrown, so the next call does not repeat it.
     */
    protected void throwPendingErrors() throws ProviderException {
        synchronized (this.syncLock) {
            if (this.primaryError != null) {
                try {
                    throw this.primaryError;
                }
                finally {
                    this.primaryError = null;
                }
            }
            if (this.secondaryError != null) {
                try {
                    throw this.secondaryError;
                }
                finally {
                    this.secondaryError = null;
                }
            }
        }
    }

    /**
     * Reads the setting when prop.isRead() is true and writes it otherwise. A read returns the
     * current value as text and a write returns an empty string. Names are checked in this order,
     * and an unknown name throws ProviderException 202.
     */
    protected String applyConfig(ConfigProperty prop) throws ProviderException {
        String retval = "";
        if (prop.matches("UsePlatformSecurityAPI")) {
            if (prop.isRead()) {
                retval = ProviderBase.usePlatformSecurity + "";
            } else {
                ProviderBase.usePlatformSecurity = prop.booleanValue();
            }
        } else if (prop.matches("UseManagedSecurityAPI")) {
            // Mirrors UsePlatformSecurityAPI by reading and writing the same static flag inverted;
            // for example, writing true sets usePlatformSecurity to false.
            if (prop.isRead()) {
                retval = !ProviderBase.usePlatformSecurity + "";
            } else {
                ProviderBase.usePlatformSecurity = !prop.booleanValue();
            }
        } else if (prop.matches("UseFIPSCompliantAPI")) {
            if (prop.isRead()) {
                retval = ProviderBase.useFipsCompliant + "";
            } else {
                // Also passes the new value to ProviderRegistry, so the flag and the registry mode
                // change together.
                ProviderBase.useFipsCompliant = prop.booleanValue();
                ProviderRegistry.setFipsMode(ProviderBase.useFipsCompliant);
            }
        } else if (prop.matches("CryptoProvider")) {
            if (prop.isRead()) {
                retval = ProviderRegistry.getProvider().getName();
            } else {
                ProviderRegistry.setProvider(prop.objectValue());
            }
        } else if (prop.matches("charset") || prop.matches("encoding")) {
            if (prop.isRead()) {
                retval = this.getCharset();
            } else {
                this.setCharset(prop.stringValue());
            }
        } else if (prop.matches("charsetmode")) {
            if (prop.isRead()) {
                retval = this.getCharsetMode() + "";
            } else {
                this.setCharsetMode(prop.intValue());
            }
        } else {
            throw new ProviderException(202, "Unknown config property name \"" + prop.getName() + "\".");
        }
        return retval;
    }

    public String getConfig(String propName) throws ProviderException {
        return this.applyConfig(new ConfigProperty(propName));
    }

    /**
     * A null error is reported as code 0 with the message OK. onResult does nothing here, so a
     * subclass must override it to see results.
     */
    public void reportStatus(ProviderException err) {
        if (err != null) {
            this.onResult(err.getCode(), err.getMessage());
        } else {
            this.onResult(0, "OK");
        }
    }

    public void onResult(int code, String message) {
    }
}
