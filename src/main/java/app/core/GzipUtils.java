/*
 * Compresses a byte buffer to gzip, and decompresses gzip bytes back to raw bytes or to text. Both
 * directions wrap an in-memory stream in a gzip stream and close it through
 * CloseableKt.closeFinally, which keeps the first failure as the one that is thrown. compress
 * passes checked errors on unchecked through sneakyThrow, while decompress declares IOException.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class GzipUtils {
    public static final byte[] compress(@NotNull ByteArrayOutputStream srcBaos) {
        try {
            Intrinsics.checkNotNullParameter(srcBaos, "srcBaos");
            // The buffer is presized to the input length; it grows if the compressed output turns
            // out larger.
            ByteArrayOutputStream resBaos = new ByteArrayOutputStream(srcBaos.size());
            GZIPOutputStream gzipStream = new GZIPOutputStream(resBaos);
            Throwable failure = null;

            try {
                srcBaos.writeTo(gzipStream);
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                // Closing the gzip stream writes the end of the gzip data, so resBaos holds
                // complete output only after this step; reading it earlier would give truncated
                // data.
                CloseableKt.closeFinally(gzipStream, failure);
            }

            byte[] bytes = resBaos.toByteArray();
            Intrinsics.checkNotNullExpressionValue(bytes, "resBaos.toByteArray()");
            return bytes;
        } catch (Throwable e) {
            // A checked IOException reaches the caller unchanged, without a throws clause.
            throw sneakyThrow(e);
        }
    }

    public static final byte[] decompress(@NotNull byte[] gzipBytes) throws IOException {
        Intrinsics.checkNotNullParameter(gzipBytes, "gzipBytes");
        ByteArrayInputStream bais = new ByteArrayInputStream(gzipBytes);
        // This constructor reads the gzip header, so input that is not gzip fails here with an
        // IOException.
        GZIPInputStream gzipStream = new GZIPInputStream(bais, 1024);
        Throwable failure = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            while(true) {
                int count;
                // A read may return fewer than 1024 bytes, so only count bytes are copied each
                // time; -1 marks the end of the data.
                if ((count = gzipStream.read(buf)) == -1) {
                    byte[] bytes = baos.toByteArray();
                    Intrinsics.checkNotNullExpressionValue(bytes, "baos.toByteArray()");
                    return bytes;
                }

                baos.write(buf, 0, count);
            }
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(gzipStream, failure);
        }
    }

    @NotNull
    public static final String decompressToString(@NotNull byte[] gzipBytes, @NotNull Charset charset) throws IOException {
        Intrinsics.checkNotNullParameter(gzipBytes, "gzipBytes");
        Intrinsics.checkNotNullParameter(charset, "charset");
        return new String(decompress(gzipBytes), charset);
    }

    public static String decompressToString$default(byte[] gzipBytes, Charset charset, int mask, Object marker) throws IOException {
        // Bit 2 of mask marks the charset as omitted and takes Extensions.defaultCharset()
        // instead.
        return decompressToString(gzipBytes, (mask & 2) != 0 ? Extensions.defaultCharset() : charset);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the compiler treats this throw as unchecked; the
        // method never returns, and its RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

}
