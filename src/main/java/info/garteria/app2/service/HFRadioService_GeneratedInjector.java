/*
 * Declares the hook that lets a component inject HFRadioService fields.
 */
package info.garteria.app2.service;

public interface HFRadioService_GeneratedInjector {
  void injectHFRadioService(HFRadioService hFRadioService);
}
