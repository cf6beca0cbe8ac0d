/*
 * Batches writes into a byte array and hands them to the wrapped stream only when the array would
 * overflow, or on flush or close, so unflushed bytes stay in memory until then.
 */
package VelteLin;

import java.io.IOException;
import java.io.OutputStream;

// buffers output for a stream; with the option set, close leaves the stream open
class StreamOutputSink implements OutputSink {
   OutputStream stream;
   byte[] buffer;
   int count = 0;
   boolean keepOpen = false;

   public StreamOutputSink(OutputStream stream, byte[] buffer) {
      this.stream = stream;
      this.buffer = buffer != null ? buffer : new byte[8192];
   }

   public void write(byte[] data, int offset, int length) throws IOException {
      // Draining first keeps bytes in call order. With 8192 bytes, a count of 8000 and a 500-byte
      // write, 8000 bytes go out and then the 500 are copied in.
      if(this.count + length > this.buffer.length) {
         this.drain();
      }

      if(length > this.buffer.length) {
         this.stream.write(data, offset, length);
      } else {
         System.arraycopy(data, offset, this.buffer, this.count, length);
         this.count += length;
      }
   }

   public void setKeepOpen(boolean keepOpen) {
      this.keepOpen = keepOpen;
   }

   void drain() throws IOException {
      this.stream.write(this.buffer, 0, this.count);
      this.count = 0;
   }

   public void flush() throws IOException {
      this.drain();
      this.stream.flush();
   }

   public void close() throws IOException {
      this.flush();
      if(!this.keepOpen) {
         this.stream.close();
      }
   }
}
