package VelteLin;

import java.io.IOException;

/**
 * A byte sink for writing, flushing and closing, plus a flag for keeping the sink open.
 */
interface OutputSink {

   void write(byte[] data, int offset, int length) throws IOException;

   void setKeepOpen(boolean keepOpen);

   void flush() throws IOException;

   void close() throws IOException;
}
