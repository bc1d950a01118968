/*
 * Common envelope for one action record: device and client attributes, an event name and time, an
 * auth flag and an ActionRecordData payload. The copy constructor lets one record filled with
 * device attributes act as a template. The three-argument constructor builds on it: it copies
 * those attributes, stamps the current time and sets the event name and auth flag, after which
 * setData attaches the event-specific payload subclass. Accessors read and write fields directly
 * without checks.
 */
package com.belrotec.android.yosemite.models.record;

public class ActionRecordBase {
    /** 客户端类型 */
    private String            client        = "student";
    /** CPU型号 */
    private String            cpu;
    /** 内存大小 */
    private String            memory;
    /** 设备ID */
    private String            device_id;
    /** 分辨率 */
    private String            resolution;
    /** CPU频率 */
    private String            cpu_frequency;
    /** 客户端版本号 */
    private String            client_version;
    /** 操作系统 */
    private String            $os = "android";
    /** 操作系统版本号 */
    private String            $os_version;
    /**
     * Starts with the same value as $os but is a separate field, so setting one leaves the other
     * unchanged.
     */
    private String            $os_name = "android";
    /** 网络类型 */
    private String            $network_type;
    /** 运营商 */
    private String            $carrier = "unknown";
    /** 埋点event值 */
    private String            eventName;
    /** 埋点触发时间 */
    private long              eventTime;
    /** 是否需要用户信息（不参与序列化） */
    private transient boolean authRequired;
    /** 埋点上传的数据 */
    private ActionRecordData  data;

    public String get$carrier() {
        return $carrier;
    }

    public String get$network_type() {
        return $network_type;
    }

    public String get$os() {
        return $os;
    }

    public String get$os_name() {
        return $os_name;
    }

    public String get$os_version() {
        return $os_version;
    }

    public String getClient() {
        return client;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getCpu() {
        return cpu;
    }

    public String getCpu_frequency() {
        return cpu_frequency;
    }

    public ActionRecordData getData() {
        return data;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getEventName() {
        return eventName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getMemory() {
        return memory;
    }

    public String getResolution() {
        return resolution;
    }

    public boolean isAuthRequired() {
        return authRequired;
    }

    public void set$carrier(String $carrier) {
        this.$carrier = $carrier;
    }

    public void set$network_type(String $network_type) {
        this.$network_type = $network_type;
    }

    public void set$os(String $os) {
        this.$os = $os;
    }

    public void set$os_name(String $os_name) {
        this.$os_name = $os_name;
    }

    public void set$os_version(String $os_version) {
        this.$os_version = $os_version;
    }

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setCpu_frequency(String cpu_frequency) {
        this.cpu_frequency = cpu_frequency;
    }

    public void setData(ActionRecordData data) {
        this.data = data;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Derives an event record from a template; data stays null until setData is called, so the
     * payload is attached afterwards.
     */
    public ActionRecordBase(ActionRecordBase baseRecord, String eventName, boolean authRequired) {
        // Must come first; a null baseRecord throws NullPointerException here, before any event
        // field is set.
        this(baseRecord);
        setEventName(eventName);
        // The time comes from the clock at construction, in milliseconds since the epoch, not from
        // the template. Two records built 1500 ms apart from one template therefore differ in
        // eventTime by 1500.
        setEventTime(System.currentTimeMillis());
        setAuthRequired(authRequired);
    }

    /**
     * Copies only the twelve device and client fields; eventName, eventTime, authRequired and data
     * keep their defaults. Copying a finished event record therefore yields one with no event
     * name, time 0 and data null.
     */
    public ActionRecordBase(ActionRecordBase baseRecord) {
        client = baseRecord.client;
        cpu = baseRecord.cpu;
        memory = baseRecord.memory;
        device_id = baseRecord.device_id;
        resolution = baseRecord.resolution;
        cpu_frequency = baseRecord.cpu_frequency;
        client_version = baseRecord.client_version;
        // Field initializers run before this body, so these copies overwrite the preset android
        // and unknown defaults, and a template holding null in these fields passes null on.
        $os = baseRecord.$os;
        $os_version = baseRecord.$os_version;
        $os_name = baseRecord.$os_name;
        $network_type = baseRecord.$network_type;
        $carrier = baseRecord.$carrier;
    }

    /**
     * Keeps the initializer defaults: client, $os, $os_name and $carrier are preset, and every
     * other field is null, 0 or false.
     */
    public ActionRecordBase() {
    }
}
