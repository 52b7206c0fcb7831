package com.garteno.GreenSmartDamao.mqtt;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The one MQTT connection, to the broker of setting greensmart.mqtt (default tcp://127.0.0.1:1883).
 * MqttCallbackBus handles what arrives. APP.app.socketid is 0 while connected and -1 otherwise.
 */
public class MqttManager {
    private static MqttManager instance;
    private MqttClient client;

    public static synchronized MqttManager getInstance() {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    /**
     * Connects if not connected, then follows every stored host (HostWrapper's lists, which only the
     * add screens fill otherwise) and subscribes "/+/<uid>" for every stored host and every Wi-Fi
     * device (host_id -1), since the broker keeps no subscription across connections.
     */
    public synchronized void creatConnect() {
        try {
            if (client == null) {
                client = new MqttClient(System.getProperty("greensmart.mqtt", "tcp://127.0.0.1:1883"),
                        MqttClient.generateClientId(), new MemoryPersistence());
                client.setCallback(new MqttCallbackBus());
            }
            if (!client.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                client.connect(options);
            }
            APP.app.socketid = 0;
            HostList.connectAll();
            for (HostEntity host : new HostList().getList()) {
                subscribe("/+/" + host.getHostItem().getUid(), 1);
            }
            for (DeviceEntity entity : new DeviceList(2).getList()) {
                if (entity.getDeviceItem().getHost_id() == -1) {
                    subscribe("/+/" + entity.getDeviceItem().getNo(), 1);
                }
            }
            EventEntity.sendMQTTconnectEvent();
        } catch (MqttException e) {
            APP.app.socketid = -1;
            e.printStackTrace();
        }
    }

    /** Connects again when the connection is down; returns whether it is up. */
    public boolean isConnect() {
        if (client == null || !client.isConnected()) {
            creatConnect();
        }
        return client != null && client.isConnected();
    }

    public void subscribe(String topic, int qos) {
        if (client == null || !client.isConnected()) {
            return;
        }
        try {
            client.subscribe(topic, qos);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void unsubscribe(String topic) {
        if (client == null || !client.isConnected()) {
            return;
        }
        try {
            client.unsubscribe(topic);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /** Returns whether the message went out. */
    public boolean publish(String topic, int qos, byte[] payload) {
        if (client == null || !client.isConnected()) {
            return false;
        }
        try {
            client.publish(topic, payload, qos, false);
            return true;
        } catch (MqttException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void disConnect() throws MqttException {
        APP.app.socketid = -1;
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
    }
}
