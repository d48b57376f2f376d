/*
 * Holds a status snapshot of text fields, two flags, a nested MonitoringInfoBean and a TaxInfoBean
 * list, with Lombok-generated accessors, equals and toString.
 */
package melberen.pos.sdk.esd.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class EsdStatusBean implements Serializable {

    private String HardwareVersion;

    private String SoftwareVersion;

    private String SerialNumber;

    private String Manufacture;

    private String Model;
    private String TPIN;
    private String TaxpayerName;
    private String Addreess;

    private String ESDTime;

    private String TerminalID;
    /**
     * Lombok drops the is prefix for primitive booleans, giving isInitialized() and
     * setInitialized().
     */
    private boolean isInitialized;
    private boolean isLocked;

    private MonitoringInfoBean MonitoringInfo;
    private List<TaxInfoBean> TaxInfo;




}
