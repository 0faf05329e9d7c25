/*
 * Declares the hook that lets a component inject CloudShareReceiverActivity fields.
 */
package info.garteria.app2.ui;

public interface CloudShareReceiverActivity_GeneratedInjector {
  void injectCloudShareReceiverActivity(CloudShareReceiverActivity cloudShareReceiverActivity);
}
