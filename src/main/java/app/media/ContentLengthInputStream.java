/*
 * Wraps a buffered stream and passes every read, skip, mark, reset and close straight to it. Only
 * available() differs: it reports the fixed length given at construction.
 */
package app.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final
class ContentLengthInputStream extends InputStream
{
	private final InputStream source;
	private final int         limit;

	public
	ContentLengthInputStream(final BufferedInputStream in, final int limit) {
		this.source = in;
		this.limit = limit;
	}


	/**
	 * Returns the constructor's limit unchanged; it does not drop as bytes are read.
	 */
	@Override public int
	available() { return this.limit; }


	@Override
	public void
	close() throws IOException { this.source.close(); }


	@Override public void
	mark(final int readlimit) { this.source.mark(readlimit); }


	@Override
	public boolean markSupported() { return this.source.markSupported(); }


	@Override public int
	read() throws IOException { return this.source.read(); }


	@Override public int
	read(final byte[] buffer) throws IOException { return this.source.read(buffer); }


	@Override public int
	read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException { return this.source.read(buffer, byteOffset, byteCount); }


	@Override public void
	reset() throws IOException { this.source.reset(); }


	@Override public long
	skip(final long byteCount) throws IOException { return this.source.skip(byteCount); }

}
