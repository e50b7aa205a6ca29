/*
 * Record of one speed measurement. The download time, byte count, rate and end time come from the
 * constructor. Upload figures, speed ranges, motion values, device and network strings, an error
 * message and sample lists are filled in through setters. getPayload turns the record into the
 * PayloadProvider bytes as a fixed sequence of UTF strings, and toString gives a one-line
 * comma-separated summary. Equality considers only the two timing fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class SpeedTestResult implements PayloadProvider
{
    private long downloadTimeMs = 0L;
    private long bytesTransferred = 0L;
    private long downloadBps = 0L;
    private double accelX = 0.0D;
    private double accelY = 0.0D;
    private double accelZ = 0.0D;
    private long endTime = 0L;
    private long speedKmh = 0L;
    private long direction = 0L;
    private String phoneModel = "";
    private String extraText = "";
    private String operator = "";
    private String imei = "";
    private String installId = "";
    private String headerText = "";
    /**
     * Comma-joined sample pairs built up by appendSamples; null until the first call.
     */
    private String samples = null;
    // never assigned
    private String note = null;
    /**
     * Holds the first non-null message passed to setErrorMessage.
     */
    private String errorMessage = null;
    private String analysis = null;
    /**
     * -1 marks the speed-range and upload fields below as not set. setSpeedRange,
     * setUploadSpeedRange and the upload setters replace these values.
     */
    private long maxSpeed = -1L;
    private long reservedValue = -1L;
    private long meanSpeed = -1L;
    private long minSpeed = -1L;
    private long uploadMaxSpeed = -1L;
    private long uploadBps = -1L;
    private long uploadMeanSpeed = -1L;
    private long uploadMinSpeed = -1L;
    private long uploadBytes = -1L;
    private long uploadTimeMs = -1L;
    /**
     * Package-visible ratings that stay -1 unless other code in the package assigns them; they are
     * written to the payload unscaled.
     */
    int downloadRating = -1;
    int uploadRating = -1;
    private long reservedId = -1L;

    /**
     * Only these four values are set here; every other field keeps its default until a setter
     * runs.
     */
    public SpeedTestResult(long downloadTimeMs, long bytes, long bps, long endTime)
    {
        this.downloadTimeMs = downloadTimeMs;
        bytesTransferred = bytes;
        downloadBps = bps;
        this.endTime = endTime;
    }

    /**
     * Results are equal when download time and end time match; all other fields are ignored.
     */
    public final boolean equals(Object o1)
    {
        return (o1 instanceof SpeedTestResult) && ((SpeedTestResult)o1).downloadTimeMs == downloadTimeMs && ((SpeedTestResult)o1).endTime == endTime;
    }

    public final long getDownloadTimeMs()
    {
        return downloadTimeMs;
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

    public final long getEndTime()
    {
        return endTime;
    }

    public final boolean hasErrorMessage()
    {
        return errorMessage != null;
    }

    public final void setErrorMessage(String message)
    {
        // Only the first non-null message sticks; later calls are ignored.
        if (errorMessage == null)
            errorMessage = message;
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
     * must divide them back. Unset fields default to -1: maxSpeed goes out as -5 and
     * reservedValue as -2. Null strings are written as the text "null".
     */
    public final byte[] getPayload()
    {
        ByteArrayOutputStream byte1 = new ByteArrayOutputStream();
        // Each writeUTF emits a two-byte length followed by modified UTF-8 text, so a reader must
        // take the strings back in exactly this order.
        DataOutputStream data = new DataOutputStream(byte1);
        try
        {
            // Three fixed marker strings open every payload, ahead of the data fields.
            data.writeUTF("SMR");
            data.writeUTF("Version");
            data.writeUTF("MM1005");
            data.writeUTF((new StringBuffer()).append(headerText).toString());
            data.writeUTF((new StringBuffer()).append(analysis).toString());
            data.writeUTF((new StringBuffer()).append(reservedValue << 1).toString());
            // Multiples work on the raw value: bytesTransferred 2000 goes out as "6000".
            data.writeUTF((new StringBuffer()).append(bytesTransferred * 3L).toString());
            // This slot always carries the text "null".
            data.writeUTF((new StringBuffer()).append((String) null).toString());
            data.writeUTF((new StringBuffer()).append(direction).toString());
            // Shifts multiply by powers of two: a 1500 ms download time goes out as "6000", and
            // speedKmh 40 as "160".
            data.writeUTF((new StringBuffer()).append(downloadTimeMs << 2).toString());
            data.writeUTF((new StringBuffer()).append(errorMessage).toString());
            data.writeUTF((new StringBuffer()).append(installId).toString());
            data.writeUTF((new StringBuffer()).append(maxSpeed * 5L).toString());
            data.writeUTF((new StringBuffer()).append(meanSpeed * 6L).toString());
            data.writeUTF((new StringBuffer()).append(minSpeed * 5L).toString());
            data.writeUTF((new StringBuffer()).append(phoneModel).toString());
            data.writeUTF((new StringBuffer()).append(extraText).toString());
            data.writeUTF((new StringBuffer()).append(operator).toString());
            data.writeUTF((new StringBuffer()).append(reservedId).toString());
            data.writeUTF((new StringBuffer()).append(speedKmh << 2).toString());
            data.writeUTF((new StringBuffer()).append(downloadBps * 3L).toString());
            data.writeUTF((new StringBuffer()).append(endTime).toString());
            data.writeUTF((new StringBuffer()).append(imei).toString());
            // Doubles are written as Java decimal text: accelX 0.5 becomes "3.0", accelY 0.5
            // becomes "4.0", and accelZ is written unscaled.
            data.writeUTF((new StringBuffer()).append(accelX * 6D).toString());
            data.writeUTF((new StringBuffer()).append(accelY * 8D).toString());
            data.writeUTF((new StringBuffer()).append(accelZ).toString());
            data.writeUTF((new StringBuffer()).append(uploadBps << 1).toString());
            data.writeUTF((new StringBuffer()).append(uploadMaxSpeed * 3L).toString());
            data.writeUTF((new StringBuffer()).append(uploadMeanSpeed << 2).toString());
            data.writeUTF((new StringBuffer()).append(uploadMinSpeed * 5L).toString());
            data.writeUTF((new StringBuffer()).append(uploadBytes << 1).toString());
            data.writeUTF((new StringBuffer()).append(uploadTimeMs * 3L).toString());
            data.writeUTF((new StringBuffer()).append(downloadRating).toString());
            data.writeUTF((new StringBuffer()).append(uploadRating).toString());
            data.writeUTF((new StringBuffer()).append(samples).toString());
            // Two END markers close the record.
            data.writeUTF("END");
            data.writeUTF("END");
            data.flush();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // The bytes are taken even if writing failed part-way, so a partial record can be returned
        // after the stack trace is printed.
        byte[] abyte0 = byte1.toByteArray();
        try
        {
            // Closing happens after the bytes are copied, so it does not affect the returned
            // array.
            data.close();
        }
        catch (IOException ioexception1)
        {
            ioexception1.printStackTrace();
        }
        return abyte0;
    }

    public final void setUploadBytes(long bytes)
    {
        uploadBytes = bytes;
    }

    public final String toString()
    {
        // The summary begins with endTime. bytesTransferred is divided by 1000 in integer
        // arithmetic before the float cast, so 2500 bytes shows as 2.0. The last field is always
        // the text false.
        return (new StringBuffer(String.valueOf(endTime))).append(",ms,DL:").append(downloadBps).append(",bps,UL:").append(uploadBps).append(",bps,").append((float)(bytesTransferred / 1000L)).append(",KB,").append(downloadTimeMs).append(",ms,").append(accelX).append(",X,").append(accelY).append(",Y,").append(accelZ).append(",Z,").append(speedKmh).append(",kmh,").append(direction).append(",dir,").append(false).toString();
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

    public final void appendSamples(Vector vector, Vector vector1)
    {
        // Entries are paired by index, so vector1 must be at least as long as vector. Because
        // samples starts null, the first call yields text such as "null,a/b".
        for (int i = 0; i < vector.size(); i++)
            samples = (new StringBuffer(String.valueOf(samples))).append(",").append(vector.elementAt(i)).append("/").append(vector1.elementAt(i)).toString();
    }

    public final void setInstallId(String string)
    {
        installId = string;
    }

    public final void setAnalysis(StringBuffer data)
    {
        // Stores the buffer's text as it is now, so later changes to the buffer are not seen. A
        // null argument throws NullPointerException.
        analysis = data.toString();
    }

    public final String getAnalysis()
    {
        return analysis;
    }

    /**
     * Stored as given; getPayload scales them, multiplying max and min by 5 and mean by 6.
     */
    public final void setSpeedRange(long max, long mean, long min)
    {
        maxSpeed = max;
        meanSpeed = mean;
        minSpeed = min;
    }

    public final long getMaxSpeed()
    {
        return maxSpeed;
    }

    public final long getMinSpeed()
    {
        return minSpeed;
    }

    /**
     * Stored as given; getPayload writes max times 3, mean shifted left by 2 (times 4) and min
     * times 5.
     */
    public final void setUploadSpeedRange(long max, long mean, long min)
    {
        uploadMaxSpeed = max;
        uploadMeanSpeed = mean;
        uploadMinSpeed = min;
    }

    public final void setUploadBps(long ul)
    {
        uploadBps = ul;
    }

    public final void setUploadTimeMs(long millis)
    {
        uploadTimeMs = millis;
    }

    public final long getUploadBps()
    {
        return uploadBps;
    }
}
