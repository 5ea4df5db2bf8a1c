/*
 * Adds no methods to LegacyDiskCache; implementers supply its three methods under this
 * non-deprecated name.
 */
package app.media;

public interface DiskCache extends LegacyDiskCache
{
}
