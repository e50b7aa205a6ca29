/*
 * Stand-in for a Bluetooth GPS receiver, which is a device: MicroEmulator opens a "btspp://"
 * URL through this class. The stream is the NMEA sentences of the file named by the system
 * property "btspp.nmea". See README, "Stand-ins".
 */
package org.microemu.cldc.btspp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.StreamConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, StreamConnection {

    private final String file = System.getProperty("btspp.nmea");

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (file == null) {
            throw new ConnectionNotFoundException("No receiver at " + name);
        }
        return this;
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public OutputStream openOutputStream() throws IOException {
        // JSR-82 btspp connections can be written to; this stub throws for every output stream.
        throw new IOException("The receiver only sends");
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    public void close() {
    }
}
