package seq;

/**
 * The side data of a trace record: the texts that came with it (run, machine,
 * comments) and its raw body and trailer, copied with the trace.
 */
public class ServerInfo implements Cloneable {
    private String extraValue;
    private String extraValueTwo;
    private String backupValue;
    private String machineId;
    private String primaryValue;
    private byte[] body;
    private byte[] trailer;

    public void setExtraValue(String s) {
        extraValue = s;
    }

    public void setExtraValueTwo(String s) {
        extraValueTwo = s;
    }

    public void setBackupValue(String s) {
        backupValue = s;
    }

    public void setMachineId(String s) {
        machineId = s;
    }

    public void setPrimaryValue(String s) {
        primaryValue = s;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public String getExtraValueTwo() {
        return extraValueTwo;
    }

    public String getBackupValue() {
        return backupValue;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getPrimaryValue() {
        return primaryValue;
    }

    /** The machine id of a record that came without side data: none is known. */
    public static String readMachineId() {
        return "";
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] b) {
        body = b;
    }

    public void setTrailer(byte[] b) {
        trailer = b;
    }

    public byte[] getTrailer() {
        return trailer;
    }

    @Override
    public Object clone() {
        try {
            ServerInfo copy = (ServerInfo) super.clone();
            copy.body = body == null ? null : body.clone();
            copy.trailer = trailer == null ? null : trailer.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
