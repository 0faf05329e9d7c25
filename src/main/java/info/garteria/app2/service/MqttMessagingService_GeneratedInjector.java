/*
 * Declares the hook that lets a component inject MqttMessagingService fields.
 */
package info.garteria.app2.service;

public interface MqttMessagingService_GeneratedInjector {
  void injectMqttMessagingService(MqttMessagingService mqttMessagingService);
}
