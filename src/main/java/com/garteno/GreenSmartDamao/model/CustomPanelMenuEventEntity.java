/*
 * Defines the integer event codes for the custom panel menu and the event object that carries them
 * over the default EventBus, with an optional payload. The static send helpers each build an event
 * holding one code and post it straight away, leaving the payload null. A receiver reads
 * getEventId to choose what to do and getObj for the payload. To send a payload, build the event,
 * call setObj, then post it yourself.
 */
package com.garteno.GreenSmartDamao.model;

import com.android.pc.ioc.event.EventBus;

public class CustomPanelMenuEventEntity {

    /**
     * 重命名相关事件
     */
    public static final int EVENT_CUSTOM_PANEL_RENAME = 1001;
    /**
     * 更换图标相关事件
     */
    public static final int EVENT_CUSTOM_PANEL_SET_IMAGE = 1002;
    /**
     * 添加图标相关事件
     */
    public static final int EVENT_CUSTOM_PANEL_ADD_ICON = 1003;
    /**
     * 从图库添加相关事件
     */
    public static final int EVENT_CUSTOM_PANEL_ADD_GALLERY = 1004;
    /**
     * 拍照添加相关事件
     */
    public static final int EVENT_CUSTOM_PANEL_ADD_PHOTO = 1005;
    /**
     * 更换背景相关事件
     */
    public static final int EVENT_CUSTOM_PANEL_BG = 1006;
    /**
     * 是否显示
     */
    public static final int EVENT_CUSTOM_PANEL_DISPLAY = 1007;
    /**
     * 事件ID 默认情况下为-1
     */
    int eventId = -1;
    /**
     * 可携带额外参数用于事件传递
     */
    Object obj;

    /**
     * Leaves eventId at -1, which matches none of the event codes, so call setEventId before
     * posting.
     */
    public CustomPanelMenuEventEntity() {

    }

    /**
     * 创建事件。
     *
     * @param eventId 事件ID
     */
    public CustomPanelMenuEventEntity(int eventId) {
        // Any int is accepted here; nothing checks it against the codes defined above.
        this.eventId = eventId;
    }

    /**
     * 发送拍照添加事件
     */
    public static void sendAddPhotoEvent() {
        // Each send helper posts a new event at once, so one call gives subscribers one delivery
        // with a null payload.
        CustomPanelMenuEventEntity event = new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_ADD_PHOTO);
        EventBus.getDefault().post(event);
    }

    /**
     * 发送从图库添加事件
     */
    public static void sendAddGalleryEvent() {
        CustomPanelMenuEventEntity event = new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_ADD_GALLERY);
        EventBus.getDefault().post(event);
    }

    /**
     * 发送添加图标事件
     */
    public static void sendAddIconEvent() {
        CustomPanelMenuEventEntity event = new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_ADD_ICON);
        EventBus.getDefault().post(event);
    }

    /**
     * 发送重命名事件
     */
    public static void sendRenameEvent() {
        CustomPanelMenuEventEntity event = new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_RENAME);
        EventBus.getDefault().post(event);
    }

    /**
     * 发送改变图标事件
     */
    public static void sendSetImageEvent() {
        CustomPanelMenuEventEntity event = new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_SET_IMAGE);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取事件Id
     *
     * @return 事件Id
     */
    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * The payload is stored as given, and its type is not checked.
     */
    public void setObj(Object obj) {
        this.obj = obj;
    }

}
