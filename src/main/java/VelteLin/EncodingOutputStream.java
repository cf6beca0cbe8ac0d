/*
 * Streams bytes through a StreamEncoder into an OutputSink, with writeHeader and writeFooter as
 * empty hooks for subclasses. The header is written lazily, before the first data or at close if
 * nothing was written. close then finishes the encoder, writes the footer and flushes the sink,
 * and after that every write or flush is refused.
 */
package VelteLin;

import java.io.IOException;
import java.io.OutputStream;

class EncodingOutputStream extends OutputStream {
   protected StreamEncoder encoder = null;
   protected OutputSink sink = null;
   protected boolean headerWritten = false;
   boolean closed = true;

   /**
    * Leaves sink and encoder null, so a subclass must assign both before any write, flush or
    * close.
    */
   public EncodingOutputStream() {
      this.sink = null;
      this.encoder = null;
      this.closed = false;
   }

   public EncodingOutputStream(OutputStream stream) {
      this.sink = new StreamOutputSink(stream, null);
      this.encoder = new StreamEncoder(this.sink);
      this.headerWritten = false;
      this.closed = false;
   }

   void setKeepOpen(boolean keepOpen) {
      if(this.sink != null) {
         this.sink.setKeepOpen(keepOpen);
      }

   }

   /**
    * Goes straight to the encoder, skipping the closed check and the header step that write
    * performs.
    */
   void writeByte(int value) {
      this.encoder.writeByte(value);
   }

   protected void writeHeader() throws IOException {
   }

   protected void writeFooter() throws IOException {
   }

   @Override
   public void write(int value) throws IOException {
      byte[] single = new byte[]{(byte)value};
      this.write(single, 0, 1);
   }

   @Override
   public void write(byte[] data) throws IOException {
      this.write(data, 0, data.length);
   }

   /**
    * The closed check comes before the bounds check. The header hook runs once, guarded by
    * headerWritten.
    */
   @Override
   public void write(byte[] data, int offset, int length) throws IOException {
      if(this.closed) {
         throw new IOException("Output stream was already closed.");
      } else if(offset >= 0 && offset + length <= data.length) {
         if(!this.headerWritten) {
            this.writeHeader();
            this.headerWritten = true;
         }

         this.encoder.write(data, offset, length);
      } else {
         throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
      }
   }

   /**
    * A second close does nothing. The finally block marks the stream closed and closes the sink
    * even when finishing the encoder or writing the footer throws.
    */
   @Override
   public void close() throws IOException {
      if(!this.closed) {
         try {
            if(!this.headerWritten) {
               this.writeHeader();
            }

            this.encoder.finish();
            this.writeFooter();
            this.sink.flush();
         } finally {
            this.closed = true;
            this.sink.close();
         }
      }

   }

   @Override
   public void flush() throws IOException {
      if(this.closed) {
         throw new IOException("Output stream was already closed.");
      } else {
         this.encoder.flush();
         this.sink.flush();
      }
   }

   protected void writeInt(int value) throws IOException {
      this.encoder.writeInt(value);
   }

   protected void writeShort(int value) throws IOException {
      this.encoder.writeShort(value);
   }

   /**
    * Takes an int and widens it, so only values in int range reach writeLong.
    */
   protected void writeLong(int value) throws IOException {
      this.encoder.writeLong((long)value);
   }
}
