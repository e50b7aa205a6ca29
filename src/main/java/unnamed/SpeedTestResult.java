package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One measurement record. getPayload serialises it as a fixed sequence of writeUTF strings that
 * the receiver must read in the same order.
 */
public final class SpeedTestResult implements PayloadProvider
{
    private long pingMs = 0L;
    private long bytesTransferred = 0L;
    private long downloadBps = 0L;
    private double accelX = 0.0D;
    private double accelY = 0.0D;
    private double accelZ = 0.0D;
    private long downloadTimeMs = 0L;
    private long speedKmh = 0L;
    private long direction = 0L;
    private String phoneModel = "";
    private String extraText = "";
    private String operator = "";
    private String imei = "";
    private String networkType = "";
    private String headerText = "";
    private String cellInfo = null;
    // never assigned
    private String note = null;
    private String serverAddress = null;
    private String positionData = null;
    private long startTime = -1L;
    private long reservedValue = -1L;
    private long fixTimeout = -1L;
    private long signalStrength = -1L;
    private long latency = -1L;
    private long uploadBps = -1L;
    private long cells = -1L;
    private long flags = -1L;
    private long rxBytes = -1L;
    private long txBytes = -1L;
    int primaryCode = -1;
    int secondaryCode = -1;
    private long reservedId = -1L;

    public SpeedTestResult(long pingMs, long bytes, long bps, long downMs)
    {
        this.pingMs = pingMs;
        bytesTransferred = bytes;
        downloadBps = bps;
        downloadTimeMs = downMs;
    }

    /**
     * Results are equal when ping and download time match; all other fields are ignored.
     */
    public final boolean equals(Object o1)
    {
        return (o1 instanceof SpeedTestResult) && ((SpeedTestResult)o1).pingMs == pingMs && ((SpeedTestResult)o1).downloadTimeMs == downloadTimeMs;
    }

    public final long getPingMs()
    {
        return pingMs;
    }

    public final long getBytesTransferred()
    {
        return bytesTransferred;
    }

    public final long getDownloadBps()
    {
        return downloadBps;
    }

    public final double getAccelX()
    {
        return accelX;
    }

    public final void setAccelX(double x)
    {
        accelX = x;
    }

    public final double getAccelY()
    {
        return accelY;
    }

    public final void setAccelY(double y)
    {
        accelY = y;
    }

    public final void setAccelZ(double z)
    {
        accelZ = z;
    }

    public final long getDownloadTimeMs()
    {
        return downloadTimeMs;
    }

    public final boolean hasServer()
    {
        return serverAddress != null;
    }

    public final void setServerAddress(String addr)
    {
        // Only the first non-null address sticks; later calls are ignored.
        if (serverAddress == null)
            serverAddress = addr;
    }

    public final long getSpeedKmh()
    {
        return speedKmh;
    }

    public final void setSpeedKmh(long kmh)
    {
        speedKmh = kmh;
    }

    public final void setDirection(long dir)
    {
        direction = dir;
    }
    
    /**
     * Several numbers are scaled before writing (shifts and multiples from 2 to 8), so the reader
     * must divide them back. Unset fields default to -1: startTime goes out as -5 and
     * reservedValue as -2. Null strings are written as the text "null".
     */
    public final byte[] getPayload()
    {
        ByteArrayOutputStream byte1 = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(byte1);
        try
        {
            data.writeUTF("SMR");
            data.writeUTF("Version");
            data.writeUTF("MM1005");
            data.writeUTF((new StringBuffer()).append(headerText).toString());
            data.writeUTF((new StringBuffer()).append(positionData).toString());
            data.writeUTF((new StringBuffer()).append(reservedValue << 1).toString());
            data.writeUTF((new StringBuffer()).append(bytesTransferred * 3L).toString());
            // This slot always carries the four characters "null".
            data.writeUTF((new StringBuffer()).append((String) null).toString());
            data.writeUTF((new StringBuffer()).append(direction).toString());
            data.writeUTF((new StringBuffer()).append(pingMs << 2).toString());
            data.writeUTF((new StringBuffer()).append(serverAddress).toString());
            data.writeUTF((new StringBuffer()).append(networkType).toString());
            data.writeUTF((new StringBuffer()).append(startTime * 5L).toString());
            data.writeUTF((new StringBuffer()).append(fixTimeout * 6L).toString());
            data.writeUTF((new StringBuffer()).append(signalStrength * 5L).toString());
            data.writeUTF((new StringBuffer()).append(phoneModel).toString());
            data.writeUTF((new StringBuffer()).append(extraText).toString());
            data.writeUTF((new StringBuffer()).append(operator).toString());
            data.writeUTF((new StringBuffer()).append(reservedId).toString());
            data.writeUTF((new StringBuffer()).append(speedKmh << 2).toString());
            data.writeUTF((new StringBuffer()).append(downloadBps * 3L).toString());
            data.writeUTF((new StringBuffer()).append(downloadTimeMs).toString());
            data.writeUTF((new StringBuffer()).append(imei).toString());
            data.writeUTF((new StringBuffer()).append(accelX * 6D).toString());
            data.writeUTF((new StringBuffer()).append(accelY * 8D).toString());
            data.writeUTF((new StringBuffer()).append(accelZ).toString());
            data.writeUTF((new StringBuffer()).append(uploadBps << 1).toString());
            data.writeUTF((new StringBuffer()).append(latency * 3L).toString());
            data.writeUTF((new StringBuffer()).append(cells << 2).toString());
            data.writeUTF((new StringBuffer()).append(flags * 5L).toString());
            data.writeUTF((new StringBuffer()).append(rxBytes << 1).toString());
            data.writeUTF((new StringBuffer()).append(txBytes * 3L).toString());
            data.writeUTF((new StringBuffer()).append(primaryCode).toString());
            data.writeUTF((new StringBuffer()).append(secondaryCode).toString());
            data.writeUTF((new StringBuffer()).append(cellInfo).toString());
            // Two END markers close the record.
            data.writeUTF("END");
            data.writeUTF("END");
            data.flush();
        }
        catch (IOException ioexception)
        {
            // A string over writeUTF's 65535-byte limit, or any other write failure, is only
            // printed. The bytes written so far are still returned.
            ioexception.printStackTrace();
        }
        byte[] abyte0 = byte1.toByteArray();
        try
        {
            data.close();
        }
        catch (IOException ioexception1)
        {
            ioexception1.printStackTrace();
        }
        return abyte0;
    }

    public final void setRxBytes(long rx)
    {
        rxBytes = rx;
    }

    public final String toString()
    {
        // bytesTransferred is divided by 1000 in integer arithmetic before the float cast, so 1500
        // bytes shows as 1.0 KB.
        return (new StringBuffer(String.valueOf(downloadTimeMs))).append(",ms,DL:").append(downloadBps).append(",bps,UL:").append(uploadBps).append(",bps,").append((float)(bytesTransferred / 1000L)).append(",KB,").append(pingMs).append(",ms,").append(accelX).append(",X,").append(accelY).append(",Y,").append(accelZ).append(",Z,").append(speedKmh).append(",kmh,").append(direction).append(",dir,").append(false).toString();
    }

    public final void setPhoneModel(String name)
    {
        phoneModel = name;
    }

    public final void setOperator(String name)
    {
        operator = name;
    }

    public final void setImei(String imei)
    {
        this.imei = imei;
    }

    public final void appendCellInfo(Vector vector, Vector vector1)
    {
        // Entries are paired by index, so vector1 must be at least as long as vector. Because
        // cellInfo starts null, the first call yields text such as "null,a/b".
        for (int i = 0; i < vector.size(); i++)
            cellInfo = (new StringBuffer(String.valueOf(cellInfo))).append(",").append(vector.elementAt(i)).append("/").append(vector1.elementAt(i)).toString();
    }

    public final void setNetworkType(String string)
    {
        networkType = string;
    }

    public final void setPositionData(StringBuffer data)
    {
        // data must be non-null. Its contents are taken as a String at call time.
        positionData = data.toString();
    }

    public final String getPositionData()
    {
        return positionData;
    }

    public final void setFixInfo(long time, long timeout, long signal)
    {
        startTime = time;
        fixTimeout = timeout;
        signalStrength = signal;
    }

    public final long getStartTime()
    {
        return startTime;
    }

    public final long getSignalStrength()
    {
        return signalStrength;
    }

    public final void setRadioMetrics(long latency, long cells, long flags)
    {
        this.latency = latency;
        this.cells = cells;
        this.flags = flags;
    }

    public final void setUploadBps(long ul)
    {
        uploadBps = ul;
    }

    public final void setTxBytes(long tx)
    {
        txBytes = tx;
    }

    public final long getUploadBps()
    {
        return uploadBps;
    }
}
