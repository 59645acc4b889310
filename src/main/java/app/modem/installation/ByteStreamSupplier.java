/*
 * Creates a new ByteArrayOutputStream presized to 262144 bytes on each call, so each download
 * subscription gets its own buffer.
 */
package app.modem.installation;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

final class ByteStreamSupplier implements Callable<ByteArrayOutputStream> {
    public static final ByteStreamSupplier INSTANCE = new ByteStreamSupplier();

    @Override
    public final ByteArrayOutputStream call() {
        return new ByteArrayOutputStream(262144);
    }
}
