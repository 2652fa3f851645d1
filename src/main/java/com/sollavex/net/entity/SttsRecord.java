/*
 * A mutable event-log record. It covers the session and user, when and where an event happened, on
 * which page and at which position, device and network details, and free-form content and
 * properties. The only constructor takes all twenty-one values in a fixed order and assigns each
 * to its field. Every field also has a getter and a setter, so any value can be changed after
 * construction.
 */
package com.sollavex.net.entity;

public class SttsRecord {

    /**
     * Callers must match this parameter order exactly, because neighbouring parameters share types
     * and swapped arguments still compile; for example, longitude comes before latitude and both
     * are Strings. Field initializers run before this body, so the values passed for from_platform
     * and system replace their default of 2.
     */
    public SttsRecord(long log_id, String session_id, int user_id, String open_id, long event_time, int event_id,
                      String page_name, int from_platform, int system, String longitude, String latitude, String brand,
                      String carrier, String device_model, String system_version, String version, String visit_ip, String app_session_timestamp,
                      int event_position, String event_content, String properties) {
        this.log_id = log_id;
        this.session_id = session_id;
        this.user_id = user_id;
        this.open_id = open_id;
        this.event_time = event_time;
        this.event_id = event_id;
        this.page_name = page_name;
        this.from_platform = from_platform;
        this.system = system;
        this.longitude = longitude;
        this.latitude = latitude;
        this.brand = brand;
        this.carrier = carrier;
        this.device_model = device_model;
        this.system_version = system_version;
        this.version = version;
        this.visit_ip = visit_ip;
        this.app_session_timestamp = app_session_timestamp;
        this.event_position = event_position;
        this.event_content = event_content;
        this.properties = properties;
    }

    // id
    private long log_id;
    // 会话
    private String session_id;
    // 用户id
    private int user_id;
    // 用户openid
    private String open_id;
    // 事件发生的时间
    private long event_time;
    // 事件id
    private int event_id;
    // 页面名称
    private String page_name;
    // 用户来源
    private int from_platform = 2;//默认值为2
    // 用户系统
    private int system = 2;//默认值为2
    // 用户经度
    private String longitude;
    // 用户纬度
    private String latitude;
    // 用户机型品牌
    private String brand;
    // 用户运营商
    private String carrier;
    // 用户机子型号
    private String device_model;
    // 用户系统版本
    private String system_version;
    // APP版本号
    private String version;
    // 请求接口的IP
    private String visit_ip;
    // APP会话的开始时间
    private String app_session_timestamp;
    // 事件位置
    private int event_position;
    // 事件内容
    private String event_content;
    // 页面其他参数
    private String properties;

    /**
     * A String, unlike the long event time, and returned exactly as supplied with no conversion.
     */
    public String getApp_session_timestamp() {
        return app_session_timestamp;
    }

    public String getBrand() {
        return brand;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getEvent_content() {
        return event_content;
    }

    public int getEvent_id() {
        return event_id;
    }

    public int getEvent_position() {
        return event_position;
    }

    /**
     * Returns the raw long as given to the constructor or setter; no unit conversion happens here.
     */
    public long getEvent_time() {
        return event_time;
    }

    public int getFrom_platform() {
        return from_platform;
    }

    /**
     * Coordinates are kept as the strings supplied, with no numeric parsing or range check.
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * A long, while user_id and event_id are ints.
     */
    public long getLog_id() {
        return log_id;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getPage_name() {
        return page_name;
    }

    /**
     * Returns the extra page parameters as one opaque string; no parsing happens here.
     */
    public String getProperties() {
        return properties;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getSystem() {
        return system;
    }

    public String getSystem_version() {
        return system_version;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getVersion() {
        return version;
    }

    public String getVisit_ip() {
        return visit_ip;
    }

    /**
     * Stored as given, with no format check against the event time.
     */
    public void setApp_session_timestamp(String app_session_timestamp) {
        this.app_session_timestamp = app_session_timestamp;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setEvent_content(String event_content) {
        this.event_content = event_content;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public void setEvent_position(int event_position) {
        this.event_position = event_position;
    }

    public void setEvent_time(long event_time) {
        this.event_time = event_time;
    }

    /**
     * Replaces the value given at construction; nothing here limits it to particular codes.
     */
    public void setFrom_platform(int from_platform) {
        this.from_platform = from_platform;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * Like the platform setter, this replaces the constructor value without any range check.
     */
    public void setSystem(int system) {
        this.system = system;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    /**
     * Takes an int, so the user id cannot go beyond the int range, unlike the long log id.
     */
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Stored without any address-format validation.
     */
    public void setVisit_ip(String visit_ip) {
        this.visit_ip = visit_ip;
    }
}
